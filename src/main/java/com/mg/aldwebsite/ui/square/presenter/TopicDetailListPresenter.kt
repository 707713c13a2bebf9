/*
 * Loads one topic's dynamics page by page and tells the view whether a page arrived, was empty or
 * failed. getTopicDetailList posts the page, the topic without '#' and, from page 2 on, the
 * tag_time stored from page 1. The success handler stores that time and sorts results by page. The
 * failure handler chooses the empty state for page 1 and a load-more failure for later pages.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareListObjectBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.*
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.TopicDetailListView
import com.mg.aldwebsite.utils.PreferenceUtils

import java.util.HashMap

class TopicDetailListPresenter(mView: TopicDetailListView) : BasePresenter<TopicDetailListView>(mView) {

    /**
     * Filled only by a successful page 1; a later page requested before that sends "0".
     */
    private var firstPageTime: Long = 0 //第一次刷字段，加载更多时需要用到

    /**
     * 动态话题详情列表
     */
    fun getTopicDetailList(page: Int, topic: String) {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())

        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        params["topic"] = topic.filter { it != '#' }
        // Pages after the first send the time captured from page 1, so page 2 is requested with
        // the same tag_time that page 1 returned.
        if (page > 1) params["tag_time"] = firstPageTime.toString()
        AppCompatRepository().doPostRequestData(
            params,
            Http_Tag_Square_Recommend_Topic_Detail_List,
            SquareListObjectBean::class.java,
            this
        )
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Square_Recommend_Topic_Detail_List -> {
                val data: SquareListObjectBean? = modelRes?.data as? SquareListObjectBean
                val page = params["page"]?.toInt()
                // With a list, page 1 also refreshes firstPageTime. With no list, a later page
                // gets an empty list to end load-more, while page 1 or a missing page shows
                // ContentEmpty.
                if (data != null && data.lists != null) {
                    if (page != null && page == 1) {
                        firstPageTime = data.tag_time
                    }
                    mvpView.loadTopicDetailListSuccess(data.lists)
                } else if (page != null && page != 1) {
                    mvpView?.loadTopicDetailListSuccess(arrayListOf())
                } else {
                    mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                }
            }
        }
    }

    override fun loadDataFail(apiTag: HttpHelperTag, errorCode: Int, params: Map<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            Http_Tag_Square_Recommend_Topic_Detail_List -> {
                // Code -1 maps to NetEmpty and -2 to ServerErrorEmpty. On a later page either code
                // calls loadMoreFail instead, so page 3 failing with -1 keeps the current list.
                // Other codes get no handling here beyond the super call.
                if (errorCode == -1) {
                    val page = params["page"]?.toInt()
                    page?.let {
                        if (page != 1) mvpView.loadMoreFail() else mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    } ?: kotlin.run {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    }
                } else if (errorCode == -2) {
                    val page = params["page"]?.toInt()
                    page?.let {
                        if (page != 1) mvpView.loadMoreFail() else mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    } ?: kotlin.run {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    }
                }
            }
        }
    }

    /**
     * Left empty; results are handled only in the overload that receives the params.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?) {}
}
