/*
 * Sends a new comment on a square article and reacts to the server's reply. addComment builds a
 * string map from the stored token and uid plus the article id, content and flags, and posts it
 * through AppCompatRepository with this presenter as the callback. The reply comes back in the
 * overload of onLoadDataSuccess that also receives the request params. That overload reads the
 * flags back from the params, so the keys written here must match the keys read there.
 */
package com.mg.aldwebsite.ui.square.presenter

import android.content.Intent

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.view.SquareCommentOperateView
import com.mg.aldwebsite.utils.PreferenceUtils

import org.greenrobot.eventbus.EventBus

class SquareCommentOperatePresenter(mView: SquareCommentOperateView) : BasePresenter<SquareCommentOperateView>(mView) {
    /**
     * 添加评论
     */
    fun addComment(articleId: String, content: String, isForward: Boolean, isAnonymity: Boolean) {
        val map = mutableMapOf<String, String>()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        map["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        map["id"] = articleId
        // The type is "5" when isAnonymity is true and "4" otherwise, which is the same mapping
        // SquareDetailPresenter uses.
        map["type"] = if (isAnonymity) "5" else "4"
        map["content"] = content
        // The flag is stored as "1" or "0" because the map holds only strings, and the success
        // handler compares params["is_forward"] with "1".
        map["is_forward"] = if (isForward) "1" else "0"

        AppCompatRepository().doPostRequestData(map, HttpHelperTag.Http_Tag_Square_Add_Comment, SquareCommentDetail::class.java, this)
    }

    /**
     * This overload is left empty because all handling needs the request params, which only the
     * three-argument overload receives.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag, modelRes: BaseApiResponse<*>?) {
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            HttpHelperTag.Http_Tag_Square_Add_Comment -> {
                // The safe cast gives null if the data is missing or is another type, and in that
                // case no view call, event or report happens.
                val detail = modelRes?.data as? SquareCommentDetail
                val isForward = params["is_forward"]

                val dynamicId = params["id"]
                if (detail != null) {
                    mvpView.operateSuccess(SquareCommentOperateView.ADD_COMMENT, detail)
                    // The success text is passed to the view through loadDataFail.
                    mvpView.loadDataFail("评论成功")

                    var intent = Intent("ACTION_EVENT_BUS_SEND_COMMENT")
                    // The id comes from the request params and not from the response.
                    intent.putExtra("PARAM_COMMENT_DYNAMIC_ID", dynamicId)
                    EventBus.getDefault().post(intent)

                    if (isForward == "1") {
                        intent = Intent("ACTION_EVENT_BUS_FORWARD")
                        EventBus.getDefault().post(intent)
                    }

                    //上报dana sdk
                    AppDanaClient.postComment(AldApplication.getInstance(), 3, params["id"])
                }
            }
            else -> {
            }
        }

    }
}
