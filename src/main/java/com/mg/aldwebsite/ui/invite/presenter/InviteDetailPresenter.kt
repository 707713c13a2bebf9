/*
 * Loads one page of the invite list and maps the reply or the error to view callbacks. The page
 * number travels in params and is read back from them in both callbacks. On page 1 the presenter
 * also delivers the summary, and an empty or failed result shows an empty state. On a later page a
 * missing list becomes an empty list, and an error becomes loadMoreFail.
 */
package com.mg.aldwebsite.ui.invite.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.invite.InviteDetailBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Invite_Detail
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.invite.view.InviteDetailView
import com.mg.aldwebsite.utils.PreferenceUtils

import java.util.HashMap

/**
 * 邀请Presenter
 **/
class InviteDetailPresenter(val mView: InviteDetailView) : BasePresenter<InviteDetailView>(mView) {
    fun loadInviteDetail(page: Int) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(params, Http_Tag_Invite_Detail, InviteDetailBean::class.java, this)
    }

    override fun onLoadDataSuccess(
        apiTag: HttpHelperTag?,
        modelRes: BaseApiResponse<*>?
    ) {
    }

    override fun onLoadDataSuccess(
        apiTag: HttpHelperTag?,
        modelRes: BaseApiResponse<*>?,
        params: Map<String, String>
    ) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Invite_Detail -> {
                val data = modelRes?.data as? InviteDetailBean
                // Yields null if "page" is absent; a non-numeric value would throw
                // NumberFormatException.
                val page = params["page"]?.toInt()
                if (data != null && data.list != null) {
                    mvpView.loadInviteListSuccess(data.list)
                    // Only the first page passes the whole bean to loadInviteDetailInfo; later
                    // pages deliver just the list.
                    if (page == 1) {
                        mvpView.loadInviteDetailInfo(data)
                    }
                } else if (page != null && page != 1) {
                    mvpView?.loadInviteListSuccess(mutableListOf())
                } else {
                    mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                }
            }
        }
    }

    override fun loadDataFail(
        apiTag: HttpHelperTag,
        errorCode: Int,
        params: Map<String, String>,
        errorMsg: String?
    ) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            Http_Tag_Invite_Detail -> {
                // Code -1 maps to NetEmpty and code -2 to ServerErrorEmpty, but only on the first
                // page; a later page gets loadMoreFail. Any other code produces no view callback
                // here.
                if (errorCode == -1) {
                    val page = params["page"]?.toInt()
                    if (page != null && page != 1) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    }
                } else if (errorCode == -2) {
                    val page = params["page"]?.toInt()
                    if (page != null && page != 1) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    }
                }
            }
        }
    }
}
