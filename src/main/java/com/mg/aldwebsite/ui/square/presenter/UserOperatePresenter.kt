/*
 * Sends follow, collect, like and delete requests for the current user, and turns each successful
 * response into view callbacks and, for some operations, EventBus broadcasts and analytics calls.
 * Each public method builds a string map that starts with the stored token, then hands it to a new
 * AppCompatRepository along with a tag naming the endpoint and this presenter as the callback. On
 * success, onLoadDataSuccess switches on that tag and reads the identifier back from the params
 * map. The key each request writes must therefore match the key its success branch reads. The
 * class holds no fields of its own.
 */
package com.mg.aldwebsite.ui.square.presenter

import android.content.Intent
import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareOperateBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.utils.PreferenceUtils
import org.greenrobot.eventbus.EventBus

class UserOperatePresenter(mView: UserOperateView) : BasePresenter<UserOperateView>(mView) {

    /**
     * Stores the target user under follow_uid, the key the matching success branch reads to tell
     * the view which user changed and to fill the broadcast extra.
     */
    fun attention(uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["follow_uid"] = uid
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Attention, SquareOperateBean::class.java, this)
    }

    /**
     * Sends the same payload as attention; only the tag differs, which selects both the endpoint
     * and the success branch.
     */
    fun cancelAttention(uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["follow_uid"] = uid
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Attention_Cancel, SquareOperateBean::class.java, this)
    }


    /**
     * Passes type "5" to collect. With id "88" the request carries data "5:88" and id "88".
     */
    fun collectTopic(id: String) {
        collect("5", id)
    }

    fun cancelCollectTopic(id: String) {
        cancelCollect("5", id)
    }

    /**
     * Uses type "4", so with id "88" the data entry is "4:88". The id key is the same as for
     * topics, so the view cannot tell the two apart from the id alone.
     */
    fun collectDynamic(id: String) {
        collect("4", id)
    }

    fun cancelCollectDynamic(id: String) {
        cancelCollect("4", id)
    }

    /**
     * Adds the user's uid beside the token, and type "1" with the post id under artId. The success
     * branch reads artId back to report which post was liked.
     */
    fun praiseDynamic(id: String, item_uid: String, isAnonymity: Boolean = false) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params.put("type", "1")
        params.put("artId", id)
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Praise, SquareOperateBean::class.java, this)
    }

    /**
     * Builds the same map as praiseDynamic; the cancel tag alone routes the request and its
     * success handling.
     */
    fun cancelPraiseDynamic(id: String, item_uid: String, isAnonymity: Boolean = false) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params.put("type", "1")
        params.put("artId", id)
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Praise_Cancel, SquareOperateBean::class.java, this)
    }


    /**
     * Comment likes use type "2", reply likes use type "3", and both put the target id under
     * artId.
     */
    fun praiseComment(id: String, item_uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params["type"] = "2"
        params["artId"] = id
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Comment_Praise, SquareOperateBean::class.java, this)
    }

    fun praiseReply(id: String, item_uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params["type"] = "3"
        params["artId"] = id
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Reply_Praise, SquareOperateBean::class.java, this)
    }

    fun cancelPraiseComment(id: String, item_uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params["type"] = "2"
        params["artId"] = id
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Comment_Praise_Cancel, SquareOperateBean::class.java, this)
    }

    fun cancelPraiseReply(id: String, item_uid: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        params["type"] = "3"
        params["artId"] = id
        params.put("item_uid", item_uid)
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Reply_Praise_Cancel, SquareOperateBean::class.java, this)
    }


    /**
     * Sends the raw id beside the combined "type:id" entry. The success branch reads only the id
     * key, so the view gets the bare id back.
     */
    private fun collect(type: String, id: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["data"] = "$type:$id"
        params["id"] = id
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect, SquareOperateBean::class.java, this)
    }

    private fun cancelCollect(type: String, id: String) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["data"] = "$type:$id"
        params["id"] = id
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_Cancel, SquareOperateBean::class.java, this)
    }

    /**
     * A public overload that differs from the private single-id cancelCollect by its List
     * parameter. It writes no id key, so its success branch reports an empty string. An empty list
     * sends an empty data value.
     */
    fun cancelCollect(type: String, ids: List<String>) {
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        // entries are "type:id", separated by "|"
        var data = ""
        for (i in ids.indices) {
            // The separator goes only before the second and later entries. For type "4" and ids
            // ["7","9"] the result is "4:7|4:9", with no leading or trailing pipe.
            if (i > 0)
                data += "|"
            data += ("$type:${ids[i]}")
        }
        params["data"] = data
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_Cancel_More, SquareOperateBean::class.java, this)
    }

    /**
     * Only the token and artId are sent. The success branch echoes artId to the view as the
     * deleted post.
     */
    fun deleteDynamic(artId:String){
        val params = HashMap<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["artId"] = artId
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Delete, SquareOperateBean::class.java, this)
    }

    /**
     * Runs the base handling first, then dispatches on the tag. Every branch expects params to
     * hold the key its request wrote; if the key is missing, params.get yields null for that
     * argument.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Attention -> {
                getMvpView().loadDataFail("关注成功")
                // The view is updated before the EventBus post, so this screen reflects the change
                // before other subscribers do.
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_ATTENTION, params.get("follow_uid"))
                // The Intent serves only as an EventBus event object. Subscribers tell events
                // apart by the action string and read the user from PARAM_FOLLOW_UID.
                val intent = Intent("ACTION_EVENT_BUS_USER_ATTENTION")
                intent.putExtra("PARAM_FOLLOW_UID", params.get("follow_uid"))
                EventBus.getDefault().post(intent)
                AppDanaClient.postAttention(AldApplication.getInstance(),3,params.get("follow_uid"))
            }
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Attention_Cancel -> {
                getMvpView().loadDataFail("取消关注成功")
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_ATTENTION_CANCEL, params.get("follow_uid"))
                val intent = Intent("ACTION_EVENT_BUS_USER_ATTENTION_CANCEL")
                intent.putExtra("PARAM_FOLLOW_UID", params.get("follow_uid"))
                EventBus.getDefault().post(intent)
            }

            // Collect success sends no broadcast, so only the view that made the request learns of
            // it.
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_COLLECT, params.get("id"))
                getMvpView().loadDataFail("收藏成功")
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_Cancel -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_COLLECT_CANCEL, params.get("id"))
                getMvpView().loadDataFail("取消收藏成功")
                // This event carries no extra, so subscribers learn only that some collection was
                // removed, not which one.
                EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_CANCEL_ATTENTION"))
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_Cancel_More -> {
                // The batch request carries no single id, so the view receives "" and has to treat
                // it as covering the whole batch.
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_COLLECT_CANCEL, "")
                EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_CANCEL_ATTENTION"))
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Praise -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_DYNAMIC_PRAISE, params.get("artId"))
                // Only liking a post is reported to AppDanaClient; cancelling a like is not.
                AppDanaClient.postLike(AldApplication.getInstance(),3,params.get("artId"))
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Praise_Cancel -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL, params.get("artId"))
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Comment_Praise -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_COMMENT_PRAISE, params.get("artId"))
                // Other screens receive the liked comment's id under PARAM_COMMENT_ID, taken from
                // the artId the request sent.
                val intent = Intent("ACTION_EVENT_BUS_PRAISE_COMMENT")
                intent.putExtra("PARAM_COMMENT_ID",params.get("artId"))
                EventBus.getDefault().post(intent)
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Comment_Praise_Cancel -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_COMMENT_PRAISE_CANCEL, params.get("artId"))
                val intent = Intent("ACTION_EVENT_BUS_CANCEL_PRAISE_COMMENT")
                intent.putExtra("PARAM_COMMENT_ID",params.get("artId"))
                EventBus.getDefault().post(intent)
            }

            // Reply likes and their cancellations reach only the requesting view; no event is
            // posted.
            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Reply_Praise -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_REPLY_PRAISE, params.get("artId"))
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Reply_Praise_Cancel -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_REPLY_PRAISE_CANCEL, params.get("artId"))
            }

            // After a delete the view gets the artId so it can drop that post.
            InterfaceConfig.HttpHelperTag.Http_Tag_Square_Dynamic_Delete -> {
                getMvpView().operateUserSuccess(UserOperateView.OPERATE_DELETE_DYNAMIC, params.get("artId"))
            }
            else -> {
            }
        }


    }

    /**
     * Responses delivered through this two-argument overload are ignored. Only the overload with
     * params produces view callbacks or events.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag, modelRes: BaseApiResponse<*>) {

    }

}
