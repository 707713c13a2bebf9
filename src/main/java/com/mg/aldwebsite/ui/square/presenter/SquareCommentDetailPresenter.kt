/*
 * Loads a comment's detail and its paged replies, and reports to a SquareCommentDetailView. A
 * first-page response delivers the comment itself and stores its tag_time. Every later page sends
 * that stored value back as "tag_time", so later pages are requested against the moment page 1 was
 * loaded. Failures and empty results depend on the page: page 1, or a missing page, gets a
 * full-screen empty, no-network or server-error state. Later pages get an empty reply list or
 * loadMoreFail.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareReplyDetailBean
import com.solmera.data.model.square.SquareReplyListBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Square_Reply_List
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.SquareCommentDetailView
import com.mg.aldwebsite.utils.PreferenceUtils

class SquareCommentDetailPresenter(mView: SquareCommentDetailView) : BasePresenter<SquareCommentDetailView>(mView) {

    /**
     * Holds the tag_time from the last successful page-1 response. It is 0 until one arrives, so a
     * page above 1 requested before then sends "0". Each page-1 success overwrites it, so a
     * refresh moves the anchor.
     */
    private var firstPageTime = 0L

    /**
     *   获取评论详情
     */
    fun getCommentDetail(page: Int, id: String) {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        map["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        map["comment_id"] = id
        // Page 1 never sends tag_time, and the server response to page 1 is what supplies the
        // value.
        if (page > 1) {
            map["tag_time"] = firstPageTime.toString()
        }
        AppCompatRepository().doPostRequestData(map, Http_Tag_Square_Reply_List, SquareReplyListBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Square_Reply_List -> {
                val list = modelRes?.data as? SquareReplyListBean
                val page = params["page"]?.toInt()
                if (list != null) {
                    // The comment body and the anchor time are taken only from page 1. Later pages
                    // add replies only.
                    if (page != null && page == 1) {
                        mvpView.loadCommentDetailSuccess(list.comment)
                        firstPageTime = list.tag_time
                    }
                    // A missing or empty reply list becomes an empty list, which the view receives
                    // for any page, including page 1.
                    if (list.replyList?.data == null || list.replyList?.data?.size == 0) {
                        mvpView?.loadReplyListSuccess(ArrayList<SquareReplyDetailBean>())
                    } else {
                        mvpView?.loadReplyListSuccess(list.replyList.data)
                    }
                } else {
                    //加载时是空数据显示空页面，加载更多显示没有更多数据了
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        mvpView?.loadReplyListSuccess(ArrayList<SquareReplyDetailBean>())
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            Http_Tag_Square_Reply_List -> {
                // Unlike the topic presenter, any other error code is also handled here. It shows
                // ContentEmpty on a first load and loadMoreFail on later pages.
                when {
                    //没网
                    errorCode == -1 -> {
                        val page = params["page"]?.toInt()
                        if (page == null || page == 1) {
                            mvpView.loadDataFail(EmptyEnum.NetEmpty)
                        } else {
                            mvpView.loadMoreFail()
                        }
                    }
                    //服务器错误
                    errorCode == -2 -> {
                        val page = params["page"]?.toInt()
                        if (page == null || page == 1) {
                            mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                        } else {
                            mvpView.loadMoreFail()
                        }
                    }
                    else -> {
                        val page = params["page"]?.toInt()
                        if (page == null || page == 1) {
                            mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                        } else {
                            mvpView.loadMoreFail()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * This overload is left empty because paging needs the params passed to the other overload.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

}
