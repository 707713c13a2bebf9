/*
 * Hosts a single CommentDetailFragment and passes it the comment id, anonymity flag and post id
 * that showClass put into the launching Intent. The activity loads no data of its own and exposes
 * no list, so that work is left to the fragment.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView

import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity

class CommentDetailActivity : BaseLoadActivity() {

    private var isAnonymity = false
    private var commentId = ""
    private var dynamicId = ""

    companion object {
        /**
         * dynamicId defaults to an empty string, so callers without a post id may leave it out.
         */
        fun showClass(context: Context, commentId: String, isAnonymity: Boolean, dynamicId: String = "") {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("commentId", commentId)
            intent.putExtra("isAnonymity", isAnonymity)
            intent.putExtra("dynamicId", dynamicId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_square_comment_detail
    }

    override fun findViews() {
        // Missing extras fall back to empty strings and false, so the fragment never receives
        // null.
        commentId = intent.getStringExtra("commentId") ?: ""
        dynamicId = intent.getStringExtra("dynamicId") ?: ""
        isAnonymity = intent.getBooleanExtra("isAnonymity", false)
        showCommentDetailFragment()
    }

    private fun showCommentDetailFragment() {
        // commitAllowingStateLoss lets the replacement go through even after state has been saved,
        // but the change can be lost if the activity is later restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mLayoutFragment, CommentDetailFragment.newInstance(commentId, isAnonymity, dynamicId))
            .setReorderingAllowed(true)
            .commitAllowingStateLoss()
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }
}
