/*
 * Fetches one page of the signed-in user's collected items and turns the reply into calls on
 * UserCollectDynamicView. getCollectDynamicList builds the request and passes this presenter to
 * AppCompatRepository as the receiver. The three-argument onLoadDataSuccess and loadDataFail
 * overrides then act on replies tagged Http_Tag_User_Collect_List, unwrapping each entry to its
 * SquareListBean content. Both overrides read the page number back out of params. Page 1 therefore
 * drives full-screen empty states, while later pages only append items or report a load-more
 * failure.
 */
package com.mg.aldwebsite.ui.user.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.DynamicListBean
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.model.user.UserCollectDynamicBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.user.view.UserCollectDynamicView
import com.mg.aldwebsite.utils.PreferenceUtils

class UserCollectDynamicPresenter(val mView: UserCollectDynamicView) : BasePresenter<UserCollectDynamicView>(mView) {

    public fun getCollectDynamicList(page: Int) {
        var params: MutableMap<String, String> = HashMap()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["page"] = page.toString()
        // The topic presenter sends the same tag with type "5", so this value is what separates
        // the two requests.
        params["type"] = "4"
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_List, UserCollectDynamicBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Collect_List -> {
                var data = modelRes?.data as? UserCollectDynamicBean
                var page = params["page"]?.toInt()
                // A missing list or dataX falls through to the empty handling below. A dataX that
                // is present but empty still counts as success and sends an empty list, even on
                // page 1.
                if (data?.list?.dataX != null) {
                    var list = ArrayList<SquareListBean>()
                    for (collectData in data.list.dataX) {
                        // Entries without content are dropped, so 10 entries with 2 null contents
                        // send 8 items to the view.
                        if (collectData.content != null) {
                            list.add(collectData.content)
                        }
                    }
                    mvpView.getCollectDynamicListSuccess(list)
                    return
                }
                // For page 3 with no data, the view gets an empty list, which ends paging without
                // replacing the items already shown with an empty screen. A missing page key is
                // treated like page 1.
                if (page != null && page != 1) {
                    mvpView?.getCollectDynamicListSuccess(ArrayList())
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
                // Codes other than -1 and -2 reach no view call here. For -1 and -2, page 1 shows
                // a full-screen state (NetEmpty or ServerErrorEmpty), while later pages only call
                // loadMoreFail.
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
