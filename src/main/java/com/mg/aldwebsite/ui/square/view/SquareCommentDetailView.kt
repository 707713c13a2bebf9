/*
 * Screen callbacks for a comment detail page: one delivers the comment itself and the other
 * delivers its replies, each in a separate call.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.model.square.SquareReplyDetailBean

interface SquareCommentDetailView:BaseView {
    fun loadCommentDetailSuccess(data: SquareCommentDetail)

    fun loadReplyListSuccess(list: List<SquareReplyDetailBean>)
}
