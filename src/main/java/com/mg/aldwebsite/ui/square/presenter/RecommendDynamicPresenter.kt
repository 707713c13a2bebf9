/*
 * Loads the dynamic recommendation list in pages and hands each result to
 * RecommendDynamicListView. getRecommendDynamicList posts the page number with the stored token
 * and uid and names this presenter as the callback. A successful first page saves its tag_time in
 * firstPageTime, which later page requests must send back. The response and error handlers read
 * the page number from the returned parameters, so page 1 failures become empty states and
 * later-page failures stay in the load-more flow.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareListObjectBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.RecommendDynamicListView
import com.mg.aldwebsite.utils.PreferenceUtils

class RecommendDynamicPresenter(mView : RecommendDynamicListView) : BasePresenter<RecommendDynamicListView>(mView) {
    /**
     * Zero until a first page succeeds. A new page 1 response overwrites it, so a refresh
     * re-anchors the later pages.
     */
    private var firstPageTime : Long = 0

    fun getRecommendDynamicList(page : Int) {
        val  paramMap = HashMap<String, String>()
        paramMap["page"] = page.toString()
        paramMap["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        // Token and uid are read from preferences on each call, so a changed login applies to the
        // next request.
        paramMap["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        // later pages are anchored to the time returned with the first page
        if (page > 1) {
            paramMap["tag_time"] = firstPageTime.toString()
        }
        AppCompatRepository().doPostRequestData(paramMap, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Dynamic_List, SquareListObjectBean::class.java, this)
    }

    /**
     * No-op; the parameterised overload below does all response handling.
     */
    override fun onLoadDataSuccess(apiTag : InterfaceConfig.HttpHelperTag?, modelRes : BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag : HttpHelperTag?, modelRes : BaseApiResponse<*>?, params : MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Recommend_Dynamic_List -> {
                val squareListResponse = modelRes?.data as? SquareListObjectBean
                // A missing "page" key gives null here, and null is treated like page 1 in both
                // branches below.
                val pageValue = params["page"]?.toInt()
                if (null != squareListResponse && null != squareListResponse.lists) {
                    // Only page 1 updates the anchor time; later pages leave it unchanged.
                    if (null != pageValue && 1 == pageValue) {
                        firstPageTime = squareListResponse.tag_time
                    }
                    mvpView.loadRecommendDynamicListSuccess(squareListResponse.lists)
                } else {
                    if (null == pageValue || 1 == pageValue) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        // An empty list, not an error, for later pages, so an empty tail page does
                        // not replace the content already shown.
                        mvpView?.loadRecommendDynamicListSuccess(ArrayList())
                    }
                }
            }
        }
    }

    override fun loadDataFail(apiTag : HttpHelperTag, errorCode : Int, params : Map<String, String>, errorMsg : String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Recommend_Dynamic_List -> {
                val pageValue = params["page"]?.toInt()
                // -1 gives NetEmpty and -2 gives ServerErrorEmpty on the first page; other codes
                // produce no view call here.
                if (-1 == errorCode) {
                    if (null == pageValue || 1 == pageValue) {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                } else if (-2 == errorCode) {
                    if (null == pageValue || 1 == pageValue) {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                }
            }
        }
    }
}
