/*
 * Loads paged lists of the user's forward, comment or like messages and passes the results to
 * `MessageListView`. `getMessageList` picks the request tag from `type` and sends the page number
 * with token and uid. For later pages it also sends the `tag_time` saved from the last page-1
 * response. `onLoadDataSuccess` stores that time when page 1 arrives and sends every kind of list
 * to `loadForwardListSuccess`. `loadDataFail` turns error codes -1 and -2 into either a load-more
 * failure or a full-screen empty state, depending on the page.
 */
package com.mg.aldwebsite.ui.app.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.model.square.SquareListObjectBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.app.view.MessageListView
import com.mg.aldwebsite.utils.PreferenceUtils

/**
 * 消息列表数据请求
 */
class MessageListPresenter(mView: MessageListView)
    : BasePresenter<MessageListView>(mView) {

    /**
     * Starts at 0 and changes only when a page-1 response carries lists; a later page asked for
     * before that sends "0" as `tag_time`.
     */
    private var firstPageTime = 0L

    override fun onLoadDataSuccess(
            apiTag: InterfaceConfig.HttpHelperTag?,
            modelRes: BaseApiResponse<*>?,
            params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            // Forward and like responses share this branch; the comment branch below uses the same
            // logic under its own tag.
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Forward,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Like -> {
                val data = modelRes?.data as? SquareListObjectBean
                // The page number is read back from the request parameters; it is null if the key
                // is missing.
                val page = params["page"]?.toInt()
                // Page 1 with lists saves `tag_time` and shows the items. Page 3 with no data
                // gives an empty list, so the view can end loading more. Page 1 with no data shows
                // the content-empty state.
                if (data != null && data.lists != null) {
                    if (page == 1) {
                        firstPageTime = data.tag_time
                    }
                    mvpView.loadForwardListSuccess(data.lists)
                } else if (page != null && page != 1) {
                    mvpView?.loadForwardListSuccess(ArrayList<SquareListBean>())
                } else {
                    mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                }
            }

            // Same handling as forward and like: lists of comment messages are also delivered
            // through `loadForwardListSuccess`.
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Comment -> {
                val data = modelRes?.data as? SquareListObjectBean
                val page = params["page"]?.toInt()
                if (data != null && data.lists != null) {
                    if (page == 1) {
                        firstPageTime = data.tag_time
                    }
                    mvpView.loadForwardListSuccess(data.lists)
                } else if (page != null && page != 1) {
                    mvpView?.loadForwardListSuccess(ArrayList<SquareListBean>())
                } else {
                    mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                }
            }
        }
    }

    /**
     * 加载消息列表
     */
    fun getMessageList(page: Int, type: Int) {
        val paramsMap = HashMap<String, String>()
        paramsMap["page"] = page.toString()
        paramsMap["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        paramsMap["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        // Page 1, or any value below it, is sent without `tag_time`, so a refresh starts from the
        // server's current position.
        if (page > 1) {
            paramsMap["tag_time"] = firstPageTime.toString()
        }
        // Only 1, 2 and 3 are handled; any other type sends no request and the view gets no
        // callback.
        when (type) {
            1 -> {
                AppCompatRepository().doPostRequestData(paramsMap,
                        InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Forward,
                        SquareListObjectBean::class.java,
                        this)
            }

            2 -> {
                AppCompatRepository().doPostRequestData(paramsMap,
                        InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Comment,
                        SquareListObjectBean::class.java,
                        this)
            }

            3 -> {
                AppCompatRepository().doPostRequestData(paramsMap,
                        InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Like,
                        SquareListObjectBean::class.java,
                        this)
            }
        }
    }

    /**
     * Responses arrive through the overload with `params`, so this one is left empty.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }


    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int,
                              params: Map<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Forward,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Comment,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Like -> {
                // Only -1 and -2 reach the view. -1 becomes `NetEmpty` and -2 becomes
                // `ServerErrorEmpty` on the first page; both become `loadMoreFail` on later pages.
                // Other codes are left to the base class alone.
                if (errorCode == -1) {
                    // `let` runs on the nullable result, so a missing page counts as the first
                    // page and shows the full-screen state.
                    if (params["page"]?.toInt().let { it != null && it != 1 }) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    }
                } else if (errorCode == -2) {
                    if (params["page"]?.toInt().let { it != null && it != 1 }) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    }
                }
            }
        }
    }

}
