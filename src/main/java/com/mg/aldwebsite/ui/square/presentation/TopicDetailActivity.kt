/*
 * Shows the posts for one topic, named by the "topic" extra that showClass puts in the launch
 * intent, as a paged list. findViews reads the topic and sets up the list and buttons, and
 * loadData asks TopicDetailListPresenter for the current page. The result comes back through
 * loadTopicDetailListSuccess, which hands new rows to the adapter. Taps on collect, follow and
 * praise go from the adapter to UserOperatePresenter, and the adapter row changes only after
 * operateUserSuccess reports success. EventBus login-change and send-dynamic events set a flag
 * that triggers one refresh on the next onResume.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter
import com.mg.aldwebsite.ui.square.presenter.TopicDetailListPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.TopicDetailListView
import com.mg.aldwebsite.ui.square.view.UserOperateView

import kotlinx.android.synthetic.main.activity_square_topic_detail_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题详情页
 */
class TopicDetailActivity : BaseLoadActivity(), TopicDetailListView, SquareListItemAdapter.OnItemClickListener,
    UserOperateView {

    private val mListPresenter by lazy { TopicDetailListPresenter(this) }

    private val mUserOperatePresenter by lazy {
        UserOperatePresenter(this)
    }

    private val mAdapter by lazy {
        SquareListItemAdapter(this)
    }

    /**
     * Stays empty when the launch intent carries no "topic" extra.
     */
    private var topic = ""

    /**
     * Set by onMessageEvent and cleared in onResume, so a refresh waits until the page is showing
     * again.
     */
    private var isNeedAutoRefresh = false

    companion object {
        fun showClass(mContext: Context, topic: String) {
            val intent = Intent(mContext, TopicDetailActivity::class.java)
            intent.putExtra("topic", topic)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (mContext !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_square_topic_detail_list

    override fun loadData() {
        mListPresenter.getTopicDetailList(page, topic)
    }

    override fun getRecyclerView() = mRecyclerView

    override fun findViews() {
        topic = intent.getStringExtra("topic") ?: ""
        // The topic is read before this call, so the read report and the title both use the value
        // from the intent.
        AppDanaClient.postRead(this, 4, topic)
        mTextTitle.text = topic

        mLayoutBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        (mRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mRecyclerView.adapter = mAdapter

        mImageCreate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_DYNAMIC, topic = topic)
            }
        })

        setRefreshEnable(true)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The go-top button shows once the first visible row is at index 6 or more, which
                // is the seventh row.
                if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                    mImageGoTop.visibility = View.VISIBLE
                } else {
                    mImageGoTop.visibility = View.GONE
                }
            }
        })

        mImageGoTop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mRecyclerView.scrollToPosition(0)
            }
        })
    }

    override fun loadTopicDetailListSuccess(data: List<SquareListBean>) {
        val newData = mutableListOf<SquareListBean>()
        // From page 2 on, posts the adapter already holds are dropped so a post is not listed
        // twice. Page 1 passes every post through.
        if (page > 1) {
            data.forEach {
                if (!mAdapter.isContains(it)) {
                    newData.add(it)
                }
            }
        } else {
            newData.addAll(data)
        }

        processLoadDataAdapter(newData, mAdapter)
    }

    override fun onCollect(id: String, isCollect: Boolean) {

        // isCollect is the row's current state, so a tap asks for the opposite. A collected post
        // is uncollected.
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

        // Like onCollect, isPraise is the current state, so a praised post gets its praise
        // cancelled.
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    override fun operateUserSuccess(operate: Int, id: String?) {
        // The adapter changes only for these five codes and only when id is non-null. Any other
        // code is ignored.
        when (operate) {
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> id?.let { mAdapter.praise(it) }
            UserOperateView.OPERATE_COLLECT -> id?.let { mAdapter.collect(it) }
            UserOperateView.OPERATE_ATTENTION -> id?.let { mAdapter.followSuccess(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> id?.let { mAdapter.cancelPraise(it) }
            UserOperateView.OPERATE_COLLECT_CANCEL -> id?.let { mAdapter.cancelCollect(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //EventBus注册
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        //EventBus解除注册
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (isNeedAutoRefresh) {
            // The flag is cleared before refreshing, so several events received while away cause
            // just one refresh.
            isNeedAutoRefresh = false
            autoRefresh()
        }
    }

    //eventBus的接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {

        // Intents with any other action are ignored.
        when (event.action) {
            "ACTION_EVENT_BUS_LOGIN_CHANGE", "ACTION_EVENT_BUS_SEND_DYNAMIC" -> {
                isNeedAutoRefresh = true
            }
        }
    }
}
