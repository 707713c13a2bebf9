/*
 * Screen callback that reports a finished comment operation by code, with the resulting comment if
 * there is one; ADD_COMMENT is the only defined code.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareCommentDetail

interface SquareCommentOperateView :BaseView{

    fun operateSuccess(operate: Int,commentBean: SquareCommentDetail?)

    companion object {
        const val ADD_COMMENT = 1
    }
}
