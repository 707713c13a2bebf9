/*
 * Builds SquareDetailActivity's comment adapter with callbacks that route back to the activity:
 * expanding a comment's details, or toggling its praise through mUserOperatePresenter.
 */
package com.mg.aldwebsite.ui.square.presentation

import com.mg.aldwebsite.ui.square.adapter.SquareCommentAdapter

internal class SquareDetailActivityMCommentAdapterInitializer (private val activity: SquareDetailActivity) : () -> SquareCommentAdapter {
    override fun invoke(): SquareCommentAdapter {
        return SquareCommentAdapter(
            { commentId -> activity.expandCommentDetail(commentId) },
            { commentId, itemUid, isPraised ->
                if (isPraised) {//取消点赞
                    // A true isPraised means the comment is already praised, so the tap cancels
                    // it.
                    activity.mUserOperatePresenter.cancelPraiseComment(commentId, itemUid)
                } else {//点赞
                    activity.mUserOperatePresenter.praiseComment(commentId, itemUid)
                }
            },
            activity.isAnonymity
        )
    }
}
