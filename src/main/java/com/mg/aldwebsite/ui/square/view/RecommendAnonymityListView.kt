/*
 * Screen callback that receives a loaded list of recommended anonymous square entries.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface RecommendAnonymityListView:BaseView {
    fun loadRecommendAnonymityListSuccess(data: List<SquareListBean>)
}
