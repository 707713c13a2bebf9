/*
 * Fetches recommended users for the signed-in user and reports the outcome to a RecommendView.
 * getRecommendUser posts token and uid under the recommend tag with this presenter as the
 * callback. A success with a list payload calls getRecommendSuccess. A load failure or a payload
 * that is not a list both call getRecommendFail, so the view has a single failure path.
 */
package com.mg.aldwebsite.ui.app.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.user.UserInfoBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.app.view.RecommendView
import com.mg.aldwebsite.utils.PreferenceUtils

class RecommendPresenter(mView: RecommendView) : BasePresenter<RecommendView>(mView) {

    fun getRecommendUser() {
        val params : MutableMap<String, String> = mutableMapOf()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Recommend, UserInfoBean::class.java, this)
    }

    /**
     * Every failure on the recommend tag goes to getRecommendFail, whatever the error code, after
     * the base class handling.
     */
    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when(apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Recommend -> {
                getMvpView().getRecommendFail()
            }
            else -> {}
        }
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        apiTag?.let {
            when (apiTag) {
                InterfaceConfig.HttpHelperTag.Http_Tag_User_Recommend -> {
                    // Because of type erasure this only checks that the data is a List, not that
                    // its elements are UserInfoBean.
                    val bean = modelRes?.data as? List<UserInfoBean>
                    if (bean != null) {
                        getMvpView().getRecommendSuccess(bean)
                    } else {
                        // A null data field, or data that is not a list, is reported the same way
                        // as a request failure.
                        getMvpView().getRecommendFail()
                    }
                }
                else -> {
                }
            }
        }
    }
}
