/*
 * Screen callback that reports a successful user action by its integer code, together with an
 * optional id string.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView

interface UserOperateView :BaseView{
    fun operateUserSuccess(operate: Int,id :String?)

    companion object {

        // Codes come in pairs: each odd value from 1 to 9 is an action and the even value after it
        // undoes that action, while 11 stands alone.
        const val OPERATE_ATTENTION = 1
        const val OPERATE_ATTENTION_CANCEL = 2
        const val OPERATE_COLLECT = 3
        const val OPERATE_COLLECT_CANCEL = 4
        const val OPERATE_DYNAMIC_PRAISE = 5
        const val OPERATE_DYNAMIC_PRAISE_CANCEL = 6
        const val OPERATE_COMMENT_PRAISE = 7
        const val OPERATE_COMMENT_PRAISE_CANCEL = 8
        const val OPERATE_REPLY_PRAISE = 9
        const val OPERATE_REPLY_PRAISE_CANCEL = 10

        const val OPERATE_DELETE_DYNAMIC = 11
    }
}
