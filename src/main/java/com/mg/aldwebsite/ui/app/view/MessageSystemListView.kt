/*
 * View callbacks for a loaded system-message list and a successful read of msgId, which may be
 * null.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.user.UserSystemMessageBean

interface MessageSystemListView : BaseView {

    fun loadSystemListSuccess(data: List<UserSystemMessageBean.ListBean.DataBean>)

    fun onReadSuccess(msgId: String?)

}
