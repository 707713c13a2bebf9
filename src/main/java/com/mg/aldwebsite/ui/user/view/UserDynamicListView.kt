/*
 * View contract whose single callback delivers a loaded SquareListBean list on success.
 */
package com.mg.aldwebsite.ui.user.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareListBean

interface UserDynamicListView : BaseView {
    fun  loadUserDynamicListSuccess(data:List<SquareListBean>)
}
