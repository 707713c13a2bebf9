/*
 * Loads the signed-in user's message details and hands them to the MessageView given at
 * construction. getMessageDetail posts token and uid under the message tag with this presenter as
 * the callback. On success, onLoadDataSuccess checks the tag, casts the payload and passes it on.
 */
package com.mg.aldwebsite.ui.app.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.user.UserMessageBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.app.view.MessageView
import com.mg.aldwebsite.utils.PreferenceUtils

class MessagePresenter(mView: MessageView) : BasePresenter<MessageView>(mView){

    fun getMessageDetail() {
        val params : MutableMap<String, String> = mutableMapOf()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Message, UserMessageBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        apiTag?.let {
            when(it) {
                InterfaceConfig.HttpHelperTag.Http_Tag_User_Message -> {
                    val bean = modelRes?.data as? UserMessageBean
                    bean?.let {
                        // A null payload, or one of another type, is dropped here, so the view
                        // gets no call at all.
                        getMvpView().getMessageDetailSuccess(it)
                    }
                }
                else -> {}
            }
        }
    }
}
