/*
 * Loads the attention list page by page and routes each response or error back to
 * AttentionListView. getAttentionList sends a POST request with this presenter as the callback, so
 * results come back through the three-argument onLoadDataSuccess or through loadDataFail. The
 * firstPageTime field links these calls: a successful page 1 stores the server's tag_time, and
 * each later page request sends it back. First-page outcomes switch the view to an empty state;
 * later-page outcomes deliver an empty list or report a load-more failure.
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
import com.mg.aldwebsite.ui.square.view.AttentionListView
import com.mg.aldwebsite.utils.PreferenceUtils

class AttentionListPresenter(mView: AttentionListView) : BasePresenter<AttentionListView>(mView) {
    /**
     * Holds tag_time from the last successful page 1. It stays 0 until then, so a page 2 request
     * sent before any page 1 success carries "0".
     */
    private var firstPageTime : Long = 0

    fun getAttentionList(page : Int) {
        val  paramMap = HashMap<String, String>()
        paramMap["page"] = page.toString()
        paramMap["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        paramMap["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        // later pages are anchored to the time returned with the first page
        if (page > 1) {
            paramMap["tag_time"] = firstPageTime.toString()
        }
        // A new repository is built for each request.
        AppCompatRepository().doPostRequestData(paramMap, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Attention_List, SquareListObjectBean::class.java, this)
    }

    /**
     * Does nothing; results are handled in the overload that also receives the request parameters,
     * which are needed to tell page 1 from later pages.
     */
    override fun onLoadDataSuccess(apiTag : HttpHelperTag?, modelRes : BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag : HttpHelperTag?, modelRes : BaseApiResponse<*>?, params : MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Attention_List -> {
                val squareListResponse = modelRes?.data as? SquareListObjectBean
                // Null when the returned parameters lack "page"; such responses are treated like
                // page 1.
                val pageValue = params["page"]?.toInt()
                if (null != squareListResponse && null != squareListResponse.lists) {
                    if (null != pageValue && 1 == pageValue) {
                        // Example: page 1 returns tag_time 5000, so a later getAttentionList(2)
                        // sends tag_time "5000".
                        firstPageTime = squareListResponse.tag_time
                    }
                    mvpView.loadAttentionListSuccess(squareListResponse.lists)
                } else {
                    if (null == pageValue || 1 == pageValue) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        mvpView?.loadAttentionListSuccess(ArrayList())
                    }
                }
            }
        }
    }

    override fun loadDataFail(apiTag : HttpHelperTag, errorCode : Int, params : Map<String, String>, errorMsg : String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when(apiTag) {
            HttpHelperTag.Http_Tag_Square_Attention_List -> {
                val pageValue = params["page"]?.toInt()
                // Only -1 (network) and -2 (server) reach the view; any other code gets no view
                // call here beyond the base class handling.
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
