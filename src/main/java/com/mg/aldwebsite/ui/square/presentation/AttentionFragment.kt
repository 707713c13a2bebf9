/*
 * Shows a paged feed of square posts in a RecyclerView, loading pages through
 * AttentionListPresenter and passing each result to the base class's processLoadDataAdapter. Taps
 * on an item's collect, praise and follow controls go to UserOperatePresenter, and the adapter's
 * item state changes only in the success callback. Attention and login events from EventBus set a
 * flag that triggers one automatic refresh the next time the fragment becomes visible. The
 * subscription lasts from onCreate to onDestroy.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter
import com.mg.aldwebsite.ui.square.presenter.AttentionListPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.AttentionListView
import com.mg.aldwebsite.ui.square.view.UserOperateView

import kotlinx.android.synthetic.main.fragment_square_attention_2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AttentionFragment : BaseLoadFragment(), AttentionListView, SquareListItemAdapter.OnItemClickListener, UserOperateView {

    /**
     * Set by onMessageEvent and cleared in onSupportVisible, so several events before the fragment
     * is shown still cause only one refresh.
     */
    private var isNeedAutoRefresh = false

    private val mListPresenter by lazy { AttentionListPresenter(this) }
    private val mAdapter by lazy { SquareListItemAdapter(this) }
    private val mUserOperatePresenter by lazy { UserOperatePresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_square_attention_2
    }

    override fun findViews() {
        mImageCreate.setOnClickListener {
            SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_DYNAMIC)
        }
        val layoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = layoutManager
        (mRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mRecyclerView.adapter = mAdapter
        setRefreshEnable(true)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The go-to-top button appears once the first visible row is index 6 or later,
                // meaning six rows have scrolled off; at index 5 it stays hidden.
                if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                    mImageGoTop.visibility = View.VISIBLE
                } else {
                    mImageGoTop.visibility = View.GONE
                }
            }
        })
        mImageGoTop.setOnClickListener {
            mRecyclerView.scrollToPosition(0)
        }
    }

    override fun loadData() {
        mListPresenter.getAttentionList(page)
    }

    override fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    override fun loadAttentionListSuccess(data: List<SquareListBean>) {
        val mList = arrayListOf<SquareListBean>()
        // For later pages, posts the adapter already holds are dropped so a post that shifted
        // between pages is not shown twice; page 1 passes through whole. Example: page 2 returns
        // five posts, two already listed, so only three reach processLoadDataAdapter.
        if (page > 1) {
            mList.addAll(data.filter {
                !mAdapter.isContains(it)
            })
        } else {
            mList.addAll(data)
        }
        processLoadDataAdapter(mList, mAdapter)
    }

    override fun onCollect(id: String, isCollect: Boolean) {
        // isCollect is the item's current state, so true cancels the collect and false adds it.
        if (isCollect) {
            mUserOperatePresenter.cancelCollectDynamic(id)
        } else {
            mUserOperatePresenter.collectDynamic(id)
        }
    }

    override fun onFollow(uid: String) {
        mUserOperatePresenter.attention(uid)
    }

    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        // isPraise is the current state, so true withdraws the praise and false adds it; item_uid
        // goes along with the post id.
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    override fun operateUserSuccess(operate: Int, id: String?) {
        // A null id or an operate code not listed here leaves the adapter unchanged.
        when (operate) {
            UserOperateView.OPERATE_COLLECT -> id?.let { mAdapter.collect(it) }
            UserOperateView.OPERATE_COLLECT_CANCEL -> id?.let { mAdapter.cancelCollect(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> id?.let { mAdapter.praise(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> id?.let { mAdapter.cancelPraise(it) }
            UserOperateView.OPERATE_ATTENTION -> id?.let { mAdapter.followSuccess(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isNeedAutoRefresh) {
            // The flag is cleared before refreshing so the refresh runs once per batch of events.
            isNeedAutoRefresh = false
            autoRefresh()
        }
    }

    // Follow or login changes mark the list for a refresh the next time it becomes visible
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // An Intent with no action is ignored, and actions other than those listed have no effect.
        when (event.action ?: return) {
            "ACTION_EVENT_BUS_USER_ATTENTION", "ACTION_EVENT_BUS_CANCEL_ATTENTION", "ACTION_EVENT_BUS_LOGIN_CHANGE", "ACTION_EVENT_BUS_USER_ATTENTION_CANCEL" -> {
                isNeedAutoRefresh = true
            }
        }
    }

}
