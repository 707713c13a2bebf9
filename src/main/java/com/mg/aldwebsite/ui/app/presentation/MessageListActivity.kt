/*
 * Shows one of three message lists, forwards, comments or likes, chosen by the type extra that
 * showClass puts on the intent. findViews reads the type and sets the title before the adapter is
 * first touched. The list presenter fetches pages for that type and hands them back through
 * loadForwardListSuccess. Praise taps from rows go to the user-operate presenter, whose success
 * callback patches the matching row in the adapter.
 */
package com.mg.aldwebsite.ui.app.presentation

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.app.adapter.MessageSquareAdapter
import com.mg.aldwebsite.ui.app.presenter.MessageListPresenter
import com.mg.aldwebsite.ui.app.view.MessageListView
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.UserOperateView
import kotlinx.android.synthetic.main.activity_message_forward.*

class MessageListActivity : BaseLoadActivity(), MessageSquareAdapter.OnItemClickListener,
    MessageListView, UserOperateView {
    private val mListPresenter by lazy { MessageListPresenter(this) }
    private val mUserOperatePresenter by lazy { UserOperatePresenter(this) }

    // The lazy block reads type on first access, so it must not be touched before findViews
    // assigns type from the intent, or the adapter would be built with the default forward type.
    private val mAdapter by lazy { MessageSquareAdapter(this, type, type == LIST_TYPE_FORWARD) }

    private var type = LIST_TYPE_FORWARD

    override fun getLayoutId(): Int = R.layout.activity_message_forward

    override fun loadData() {
        mListPresenter.getMessageList(page, type)
    }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView

    override fun findViews() {
        type = intent.getIntExtra("type", LIST_TYPE_FORWARD)
        // An unrecognised type sets no title, leaving whatever the layout shows.
        when (type) {
            LIST_TYPE_FORWARD -> {
                mTextTitle.text = getString(R.string.user_message_forward_mine)
            }
            LIST_TYPE_COMMENT -> {
                mTextTitle.text = getString(R.string.user_message_comment_mine)
            }
            LIST_TYPE_LIKE -> {
                mTextTitle.text = getString(R.string.like)
            }
        }

        mLayoutBack.setOnClickListener {
            finish()
        }

        // Rows are stacked vertically and change animations are switched off, so rebinding a row
        // after a praise toggle updates it in place without the default cross-fade.
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        (mRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mRecyclerView.adapter = mAdapter
    }

    override fun loadForwardListSuccess(data: List<SquareListBean>) {
        processLoadDataAdapter(data, mAdapter)
    }

    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        // isPraise is the row's current state, so a praised item is unpraised and an unpraised one
        // is praised.
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    override fun operateUserSuccess(operate: Int, id: String?) {
        // A null id or any other operate code leaves the list unchanged.
        when (operate) {
            // praise
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> {
                id?.let { mAdapter.praise(it) }
            }
            // cancel praise
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> {
                id?.let { mAdapter.cancelPraise(it) }
            }
        }
    }

    companion object {
        const val LIST_TYPE_FORWARD = 1
        const val LIST_TYPE_COMMENT = 2
        const val LIST_TYPE_LIKE = 3

        fun showClass(context: Context, type: Int) {
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
