/*
 * Sends a gift claim request with the gift id and the stored token, then turns the reply into a
 * view callback. A GiftGetBean that contains a gift yields getGiftSuccess(gift id, cdk). Any other
 * reply to this tag yields the fixed failure message "礼包领取失败".
 */
package com.mg.aldwebsite.ui.invite.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.gift.GiftGetBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Gift_Get
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.invite.view.GiftGetView
import com.mg.aldwebsite.utils.PreferenceUtils

import java.util.HashMap

/**
 * 获取礼包
 **/
class GiftGetPresenter(val mView: GiftGetView) : BasePresenter<GiftGetView>(mView) {
    fun getGift(id: String) {
        val params = HashMap<String, String>()
        params["gift_id"] = id
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(params, Http_Tag_Gift_Get, GiftGetBean::class.java, this)
    }

    /**
     * Empty; this tag's handling sits in the overload below, which also receives params.
     */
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
            Http_Tag_Gift_Get -> {
                // as? yields null for a missing or differently typed payload, and that falls into
                // the failure branch.
                val data = modelRes?.data as? GiftGetBean
                if (data != null && data.gift != null) {
                    mvpView.getGiftSuccess(data.gift.id.toString(), data.cdk)
                } else {
                    mvpView.loadDataFail("礼包领取失败")
                }
            }
        }
    }

    override fun loadDataFail(errorMsg: String?) {
        super.loadDataFail(errorMsg)
    }
}
