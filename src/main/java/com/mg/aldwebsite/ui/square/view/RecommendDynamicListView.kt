/*
 * Screen callback that receives a loaded list of recommended dynamic square entries.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface RecommendDynamicListView:BaseView {
    fun loadRecommendDynamicListSuccess(data: List<SquareListBean>)
}
