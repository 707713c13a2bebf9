/*
 * Reports a finished share to the server: shareSuccess posts only the current token under
 * Http_Tag_Share_Task and expects a SquareOperateBean. The success override does nothing, so this
 * class's own code never passes a result to the ShareTaskView.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareOperateBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.ShareTaskView
import com.mg.aldwebsite.utils.PreferenceUtils

class ShareTaskPresenter(mView: ShareTaskView?) : BasePresenter<ShareTaskView>(mView) {

    /**
     *   分享成功后上报分享任务
     */
    fun shareSuccess() {
        val map = HashMap<String, String>()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Share_Task, SquareOperateBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

}
