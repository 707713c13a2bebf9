/*
 * Fetches the list of anonymous entries for the square using only the current token, and reports
 * to a SquareAnonymityListView. There is no paging, so there is only one outcome. A List in the
 * response data goes to getAnonymityListSuccess. Null or non-List data goes to
 * getAnonymityListFail, and so does any request failure under this tag, whatever the error code.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareAnonymityListBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Square_Anonymous
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.SquareAnonymityListView
import com.mg.aldwebsite.utils.PreferenceUtils

class SquareAnonymityPresenter(mView: SquareAnonymityListView) : BasePresenter<SquareAnonymityListView>(mView) {

    /**
     *  获取匿名列表
     */
    fun getAnonymityList() {
        val map = HashMap<String, String>()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(map, Http_Tag_Square_Anonymous, SquareAnonymityListBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            Http_Tag_Square_Anonymous -> {
                // The cast checks only that data is a List. An empty list still counts as success.
                val anonymityList = modelRes?.data as? List<SquareAnonymityListBean>
                if (anonymityList != null) {
                    mvpView.getAnonymityListSuccess(anonymityList)
                } else {
                    mvpView.getAnonymityListFail()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unlike the other presenters here, this one calls the fail callback whatever the error code.
     */
    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            Http_Tag_Square_Anonymous -> {
                mvpView.getAnonymityListFail()
            }
            else -> {
            }
        }
    }
}
