/*
 * Loads one page of UserDynamicBean data for a given uid and feeds it to UserDynamicListView.
 * getUserDynamicList sends the page, the stored token and the uid under Http_Tag_User_Dynamic,
 * with this presenter as the receiver. The three-argument overrides handle replies with that tag.
 * Unlike the collect presenters, data.list is passed on as it is, with no filtering of individual
 * entries. The page number read back from params decides between full-screen states and load-more
 * results.
 */
package com.mg.aldwebsite.ui.user.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.user.UserDynamicBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.user.view.UserDynamicListView
import com.mg.aldwebsite.utils.PreferenceUtils

class UserDynamicListPresenter(mView: UserDynamicListView) : BasePresenter<UserDynamicListView>(mView) {

    fun getUserDynamicList(page: Int, uid: String) {
        var params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = uid
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Dynamic, UserDynamicBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Dynamic -> {
                var data = modelRes?.data as? UserDynamicBean
                val page = params["page"]?.toInt()
                // Only a null list counts as empty; an empty but non-null list goes to
                // loadUserDynamicListSuccess even on page 1. With a null list, page 4 gets an
                // empty list so paging ends, while page 1 or a missing page key shows
                // ContentEmpty.
                if (data?.list == null) {
                    if (page != null && page != 1) {
                        mvpView?.loadUserDynamicListSuccess(ArrayList())
                    } else {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    }
                } else {
                    mvpView.loadUserDynamicListSuccess(data.list)
                }
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Dynamic -> {
                var page = params["page"]?.toInt()
                // On the first page, -1 maps to NetEmpty and -2 to ServerErrorEmpty. On later
                // pages both codes only call loadMoreFail, and any other code reaches no view
                // call.
                when (errorCode) {
                    -1 -> {
                        if (page != null && page != 1) {
                            mvpView.loadMoreFail()
                        } else {
                            mvpView.loadDataFail(EmptyEnum.NetEmpty)
                        }
                    }
                    -2 -> {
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
}
