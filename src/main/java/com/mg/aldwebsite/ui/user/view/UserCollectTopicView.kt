/*
 * View contract whose success callback hands over a list of SquareTopicBean items.
 */
package com.mg.aldwebsite.ui.user.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareTopicBean

interface UserCollectTopicView :BaseView{
    fun getCollectTopicListSuccess(data:List<SquareTopicBean>)
}
