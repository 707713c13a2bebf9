/*
 * Requests invite info for the stored login token and passes the result to InviteInfoView.
 * loadInviteInfo starts the request, and the response comes back through the BasePresenter
 * callbacks, matched by the Http_Tag_Invite_Info tag. A response whose data is an InviteInfoBean
 * with a non-empty cdk shows the invite info. Missing data, a different data type or an empty cdk
 * is reported as no permission, and a failed request shows a server-error empty state.
 */
package com.mg.aldwebsite.ui.invite.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.invite.InviteInfoBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.invite.view.InviteInfoView
import com.mg.aldwebsite.utils.PreferenceUtils

class InviteInfoPresenter(val mView: InviteInfoView) : BasePresenter<InviteInfoView>(mView) {
    fun loadInviteInfo() {
        val params = mutableMapOf<String, String>()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Invite_Info, InviteInfoBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Invite_Info -> {
                // The safe cast yields null when data is absent or is not an InviteInfoBean, so
                // both cases fall to loadNoPermission.
                val inviteInfoBean = modelRes?.data as? InviteInfoBean
                if (inviteInfoBean != null && !inviteInfoBean.cdk.isNullOrEmpty()) {
                    mView.loadInviteInfoSuccess(inviteInfoBean)
                } else {
                    mView.loadNoPermission()
                }
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>?, errorMsg: String?) {
        // The base failure handling runs for every tag, but the view is only notified for the
        // invite-info tag.
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Invite_Info -> mView.loadDataFail(EmptyEnum.ServerErrorEmpty)
        }
    }
}
