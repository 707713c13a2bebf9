/*
 * Receives either the loaded invite info or a no-permission result.
 */
package com.mg.aldwebsite.ui.invite.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.invite.InviteInfoBean

interface InviteInfoView:BaseView {
    fun loadInviteInfoSuccess(data: InviteInfoBean)

    fun loadNoPermission()
}
