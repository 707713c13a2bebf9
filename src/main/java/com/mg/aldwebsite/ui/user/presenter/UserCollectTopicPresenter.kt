/*
 * Fetches one page of the user's collected items with type "5" and turns the reply into
 * UserCollectTopicView calls. getCollectTopicList sends the token, page and type under
 * Http_Tag_User_Collect_List, with this presenter as the receiver. The three-argument success and
 * failure overrides handle that tag, and each collected entry is unwrapped to its SquareTopicBean
 * content. The page number read from params separates first-page empty states from load-more
 * results.
 */
package com.mg.aldwebsite.ui.user.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareTopicBean
import com.solmera.data.model.user.UserCollectTopicBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.user.view.UserCollectTopicView
import com.mg.aldwebsite.utils.PreferenceUtils

class UserCollectTopicPresenter(val mView: UserCollectTopicView) : BasePresenter<UserCollectTopicView>(mView) {

    public fun getCollectTopicList(page: Int) {
        var params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["page"] = page.toString()
        // This shares the request tag with the dynamic-collect presenter; only this type value and
        // the UserCollectTopicBean class differ.
        params["type"] = "5"
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_List, UserCollectTopicBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_List -> {
                var data = modelRes?.data as? UserCollectTopicBean
                var page = params["page"]?.toInt()
                // A null list or dataX skips to the page check below. A non-null dataX whose
                // contents are all null still yields an empty success list, even on page 1.
                if (data?.list?.dataX != null) {
                    var list = ArrayList<SquareTopicBean>()
                    for (collectData in data.list.dataX) {
                        if (collectData.content != null) {
                            list.add(collectData.content)
                        }
                    }
                    mvpView.getCollectTopicListSuccess(list)
                    return
                }
                // Page 2 or later with no data sends an empty list so the view stops paging, while
                // page 1 or a missing page key shows ContentEmpty.
                if (page != null && page != 1) {
                    mvpView?.getCollectTopicListSuccess(ArrayList())
                    return
                }
                mvpView.loadDataFail(EmptyEnum.ContentEmpty)
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_List -> {
                var page = params["page"]?.toInt()
                when (errorCode) {
                    -1 -> {
                        // The early returns keep a later page from also calling loadDataFail.
                        // Error codes other than -1 and -2 produce no view call.
                        if (page != null && page != 1) {
                            mvpView.loadMoreFail()
                            return
                        }
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    }
                    -2 -> {
                        if (page != null && page != 1) {
                            mvpView.loadMoreFail()
                            return
                        }
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    }
                }
            }
        }
    }
}
