/*
 * Asks the server whether the signed-in user has new messages and broadcasts the answer on the
 * default EventBus rather than through a view. messageRemind posts the stored token and uid under
 * the remind tag with this presenter as the callback. The repository then calls onLoadDataSuccess,
 * which reduces the reply to a yes/no flag and posts it inside an Intent that subscribers match by
 * its action string.
 */
package com.mg.aldwebsite.ui.app.presenter

import android.content.Intent

import com.solmera.data.base.BasePresenter
import com.solmera.data.base.BaseView
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.user.UserMessagePollBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.utils.PreferenceUtils

import org.greenrobot.eventbus.EventBus

class MessagePollPresenter: BasePresenter<BaseView>(){

    fun messageRemind() {
        val params : MutableMap<String, String> = mutableMapOf()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Remind, UserMessagePollBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        apiTag?.let {
            when(it) {
                InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Remind -> {
                    val bean = modelRes?.data as? UserMessagePollBean
                    // Elvis binds tighter than the comparison, so this reads as (message ?: 0) >
                    // 0: a missing bean or count gives false, and a count of 3 gives true.
                    val messageNew = bean?.message?:0 > 0

                    val intent = Intent("ACTION_EVENT_BUS_USER_MESSAGE_NEW")
                    intent.putExtra("PARAM_MESSAGE_NEW", messageNew)
                    EventBus.getDefault().post(intent)
                }
                else -> {}
            }
        }
    }
}
