/*
 * Loads the anonymous recommendation list page by page and passes the outcome to
 * RecommendAnonymityListView. Each getRecommendAnonymityList call posts the page, the stored token
 * and uid, and an anonymous flag of "1", with this presenter as the callback. The response handler
 * records the tag_time of a successful first page in firstPageTime, and every later page request
 * sends that value back. loadDataFail turns the error codes -1 and -2 into a full-screen empty
 * state for page 1, or into a load-more failure for later pages.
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
import com.mg.aldwebsite.ui.square.view.RecommendAnonymityListView
import com.mg.aldwebsite.utils.PreferenceUtils

class RecommendAnonymityPresenter(mView : RecommendAnonymityListView) : BasePresenter<RecommendAnonymityListView>(mView) {
    /**
     * Shared between calls: written only when page 1 succeeds with a non-null list, and read by
     * each request for page 2 or later.
     */
    private var firstPageTime : Long = 0

    fun getRecommendAnonymityList(page : Int) {
        val  paramMap = HashMap<String, String>()
        paramMap["page"] = page.toString()
        paramMap["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        paramMap["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        // Sent on every request as the string "1".
        paramMap["anonymous"] = 1.toString()
        // later pages are anchored to the time returned with the first page
        if (page > 1) {
            paramMap["tag_time"] = firstPageTime.toString()
        }
        AppCompatRepository().doPostRequestData(paramMap, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Anonymity_List, SquareListObjectBean::class.java, this)
    }

    /**
     * Left empty; this presenter reacts only to the overload that carries the request parameters.
     */
    override fun onLoadDataSuccess(apiTag : InterfaceConfig.HttpHelperTag?, modelRes : BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag : HttpHelperTag?, modelRes : BaseApiResponse<*>?, params : MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Recommend_Anonymity_List -> {
                val squareListResponse = modelRes?.data as? SquareListObjectBean
                val pageValue = params["page"]?.toInt()
                // A null list, or data that is not a SquareListObjectBean, counts as no content.
                if (null != squareListResponse && null != squareListResponse.lists) {
                    if (null != pageValue && 1 == pageValue) {
                        firstPageTime = squareListResponse.tag_time
                    }
                    mvpView.loadRecommendAnonymityListSuccess(squareListResponse.lists)
                } else {
                    // With no content, page 1 (or a missing page number) shows the content-empty
                    // state. Later pages get an empty list, so the view treats them as a
                    // successful but empty load.
                    if (null == pageValue || 1 == pageValue) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        mvpView?.loadRecommendAnonymityListSuccess(ArrayList())
                    }
                }
            }
        }
    }

    override fun loadDataFail(apiTag : HttpHelperTag, errorCode : Int, params : Map<String, String>, errorMsg : String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Recommend_Anonymity_List -> {
                val pageValue = params["page"]?.toInt()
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
