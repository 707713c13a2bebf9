/*
 * Screen callbacks for a square post detail page, which deliver the post and its comment list
 * through separate calls.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.model.square.SquareListBean

interface SquareDetailView: BaseView {

    fun loadSquareDetailSuccess(data: SquareListBean)

    fun loadSquareDetailCommentListSuccess(list: List<SquareCommentDetail>)

}
