/*
 * Callback that reports a claimed gift's id and its returned cdk.
 */
package com.mg.aldwebsite.ui.invite.view

import com.solmera.data.base.BaseView

interface GiftGetView:BaseView{
    fun getGiftSuccess(giftId: String, cdk: String)
}
