/*
 * View callback that receives one loaded UserMessageBean detail.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.user.UserMessageBean

interface MessageView : BaseView {

    fun getMessageDetailSuccess(data: UserMessageBean)

}
