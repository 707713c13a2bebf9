/*
 * Screen callback that reports a finished reply operation by code, with the resulting reply if
 * there is one; ADD_REPLY is the only defined code.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareReplyDetailBean

interface SquareReplyOperateView :BaseView{

    fun operateSuccess(operate: Int,commentBean: SquareReplyDetailBean?)

    companion object {
        const val ADD_REPLY = 1
    }
}
