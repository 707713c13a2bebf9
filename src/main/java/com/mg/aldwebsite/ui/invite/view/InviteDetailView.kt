/*
 * Callbacks for invite details: list entries, a nullable detail bean, and a successful gift claim.
 */
package com.mg.aldwebsite.ui.invite.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.invite.InviteDetailBean

interface InviteDetailView :BaseView{
    fun loadInviteListSuccess(data: List<InviteDetailBean.ListBean>)

    fun loadInviteDetailInfo(data: InviteDetailBean?)

    fun getGiftSuccess(giftId: String, cdk: String)

}
