/*
 * View callback that receives a loaded list of SquareListBean items.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface MessageListView : BaseView {

    fun loadForwardListSuccess(data: List<SquareListBean>)

}
