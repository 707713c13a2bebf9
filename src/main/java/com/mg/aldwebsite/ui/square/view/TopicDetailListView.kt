/*
 * Screen callback that receives a loaded list of square entries for a topic detail page.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface TopicDetailListView :BaseView{
    fun loadTopicDetailListSuccess(data: List<SquareListBean>)
}
