/*
 * Sends a reply to a comment and, when the server returns the new reply, hands it to the view and
 * broadcasts which comment it belongs to. addReply builds the request map and posts it under
 * Http_Tag_Square_Add_Reply with this presenter as callback. The three-argument onLoadDataSuccess
 * reads the comment_id back from the request's params, so listeners can match the reply to its
 * comment.
 */
package com.mg.aldwebsite.ui.square.presenter

import android.content.Intent

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareReplyDetailBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.*
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.SquareReplyOperateView
import com.mg.aldwebsite.utils.PreferenceUtils

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class SquareReplyOperatePresenter(mView: SquareReplyOperateView) : BasePresenter<SquareReplyOperateView>(mView) {
    /**
     * 添加回复
     */
    fun addReply(commentId: String, content: String, replyId: String = "0", isAnonymity: Boolean) {
        val params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())

        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        params["comment_id"] = commentId
        // A replyId of "0", the default, is sent as-is, and the anonymity flag is sent as "1" or
        // "0".
        params["reply_id"] = replyId
        params["content"] = content
        params["anonymous"] = if (isAnonymity) "1" else "0"

        AppCompatRepository().doPostRequestData(params, Http_Tag_Square_Add_Reply, SquareReplyDetailBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Square_Add_Reply -> {
                // Nothing happens when data is null or not a SquareReplyDetailBean: the view gets
                // no success call and no event is posted.
                modelRes?.data?.let {
                    val data = it as? SquareReplyDetailBean
                    val commentId: String? = params["comment_id"]

                    data?.let { detailBean ->
                        mvpView.operateSuccess(SquareReplyOperateView.ADD_REPLY, detailBean)
                        val intent = Intent("ACTION_EVENT_BUS_SEND_REPLY")
                        intent.putExtra("PARAM_COMMENT_ID", commentId)
                        EventBus.getDefault().post(intent)
                    }
                }
            }
        }
    }

    /**
     * Left empty; replies are handled only in the overload that receives the params.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag, modelRes: BaseApiResponse<*>?) {}
}
