/*
 * Callback a presenter calls to hand a screen a loaded list of square entries.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface AttentionListView :BaseView{
    fun loadAttentionListSuccess(data: List<SquareListBean>)
}
