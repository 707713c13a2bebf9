/*
 * Screen callback that reports which post operation succeeded, identified by one of the four
 * integer codes in the companion object.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView

interface SquareOperateView :BaseView{

    fun operateSuccess(operate: Int)





    companion object {

        const val OPERATE_ADD_DYNAMIC = 1
        const val OPERATE_ADD_ANONYMITY = 2
        const val OPERATE_FORWARD = 3
        const val OPERATE_REPORT = 4
    }

}
