/*
 * View contract whose success callback hands over a list of SquareListBean items.
 */
package com.mg.aldwebsite.ui.user.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface UserCollectDynamicView:BaseView {
    fun  getCollectDynamicListSuccess(data:List<SquareListBean>)
}
