/*
 * Builds and sends the square's write requests: posting a dynamic, forwarding an article and
 * reporting an item. Each method checks its input, fills a string map with the token, usually the
 * uid, and its own fields, then posts it under its own HttpHelperTag with this presenter as the
 * callback. The three-argument onLoadDataSuccess branches on that tag to notify the view, post
 * EventBus intents and, for forwards, call AppDanaClient. sendDynamic stores type before posting
 * because the success branch reads it later to pick which event to send.
 */
package com.mg.aldwebsite.ui.square.presenter

import android.content.Intent

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareOperateBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.*
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.view.SquareOperateView
import com.mg.aldwebsite.utils.PreferenceUtils

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class SquareOperatePresenter(mView: SquareOperateView) : BasePresenter<SquareOperateView>(mView) {
    /**
     * Posting mode of the latest sendDynamic call, read only when its success arrives; null until
     * sendDynamic runs.
     */
    var type: Int? = null

    /**
     * @param type 1:普通发表，2：匿名发表
     */
    fun sendDynamic(type: Int, content: String, picList: MutableList<String>?, topic: String?, anonymous: String?) {
        // Empty text is allowed only with at least one picture; a null or empty list with empty
        // text stops here without a request.
        if (content.isEmpty() && (picList == null || picList.isEmpty())) {
            mvpView.loadDataFail("请输入内容或选择图片~")
            return
        }

        val params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())

        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        // Pictures are joined with ",&," and the trailing separator is cut, so ["a","b"] gives
        // "a,&,b,&," and then "a,&,b". A non-null empty list still sends images as an empty
        // string.
        if (picList != null) {
            var images = ""
            for (pic in picList) {
                images = "$images$pic,&,"
            }
            if (images.length > 3) {
                images = images.substring(0, images.length - 3)
            }
            params["images"] = images
        }
        topic?.let {
            // The first place the topic stands in content is cut out, wherever it is. '#' is
            // stripped only from the topic field. For example, topic "#fun#" and content
            // "so #fun#hi" send topic "fun" and content "so hi".
            if (content.contains(topic)) {
                params["topic"] = topic.filter { it != '#' }
                params["content"] = content.replaceFirst(topic, "")
            } else {
                params["content"] = content
            }
        } ?: run {
            params["content"] = content
        }
        anonymous?.let {
            params["anonymous"] = anonymous
        }
        // Set just before the request so the success handler sees the mode of this post.
        this.type = type
        AppCompatRepository().doPostRequestData(params, Http_Tag_Square_Recommend_Dynamic_Add, SquareOperateBean::class.java, this)
    }

    /**
     * 转发
     * @param is_comment 1: 带评论,0:不带评论
     */
    fun forward(artId: String, content: String, picList: MutableList<String>?, is_comment: Boolean, topic: String?) {
        // A forward with a comment needs text; one without a comment passes if it has text or at
        // least one picture.
        if (is_comment) {
            if (content.isEmpty()) {
                mvpView.loadDataFail("请输入转发内容~")
                return
            }
        } else {
            if (content.isEmpty() && (picList == null || picList.isEmpty())) {
                mvpView.loadDataFail("请输入内容或选择图片~")
                return
            }
        }
        val params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())

        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        params["artId"] = artId
        params["is_comment"] = if (is_comment) "1" else "0"
        // Same topic handling as in sendDynamic: the topic is sent without '#' only when the
        // content contains it, and its first occurrence is removed from the content.
        topic?.let {
            if (content.contains(topic)) {
                params["topic"] = topic.filter { it != '#' }
                params["content"] = content.replaceFirst(topic, "")
            } else {
                params["content"] = content
            }
        } ?: run {
            params["content"] = content
        }
        // Same ",&," joining as in sendDynamic; only a null list leaves images out of the request.
        picList?.let {
            var images = ""
            for (pic in picList) {
                images = "$images$pic,&,"
            }
            if (images.length > 3) {
                images = images.substring(0, images.length - 3)
            }
            params["images"] = images
        }
        AppCompatRepository().doPostRequestData(params, Http_Tag_Square_Forward, SquareOperateBean::class.java, this)
    }

    /**
     * 举报接口
     */
    fun report(id: String, type: Int, content: String = "") {
        // Unlike the other requests, no uid is sent, and item_type is always "1"; content defaults
        // to an empty string.
        val params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["content"] = content
        params["item_type"] = "1"
        params["item_id"] = id
        params["type"] = type.toString()
        AppCompatRepository().doPostRequestData(params, Http_Tag_Square_Report, SquareOperateBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Square_Recommend_Dynamic_Add -> {
                // Any type other than 1, including null, counts as anonymous, so type 2 posts
                // ACTION_EVENT_BUS_SEND_ANONYMITY and type 1 posts ACTION_EVENT_BUS_SEND_DYNAMIC.
                if (type == null || type != 1) {
                    EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_SEND_ANONYMITY"))
                } else {
                    EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_SEND_DYNAMIC"))
                }
                mvpView.operateSuccess(SquareOperateView.OPERATE_ADD_DYNAMIC)
            }
            Http_Tag_Square_Forward -> {
                mvpView.operateSuccess(SquareOperateView.OPERATE_FORWARD)
                // artId is read back from the request's params map, so the article forwarded here
                // is the one sent in the request.
                AppDanaClient.postForward(AldApplication.getInstance(), 4, params["artId"])
                EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_FORWARD"))
            }
            Http_Tag_Square_Report -> {
                mvpView.operateSuccess(SquareOperateView.OPERATE_REPORT)
            }
        }
    }

    /**
     * This two-argument overload does nothing; every result is handled in the three-argument
     * version above.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag, modelRes: BaseApiResponse<*>) {}
}
