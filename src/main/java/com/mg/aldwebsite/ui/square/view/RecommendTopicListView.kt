/*
 * Screen callback that receives a loaded list of recommended square topics, not entries.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareTopicBean

interface RecommendTopicListView:BaseView {
    fun loadRecommendTopicListSuccess(data: List<SquareTopicBean>)
}
