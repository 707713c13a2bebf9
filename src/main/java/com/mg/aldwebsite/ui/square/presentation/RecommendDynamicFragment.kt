/*
 * Shows a paged feed of recommended dynamics and sends each item's collect, follow and praise taps
 * to a user-operation presenter. The list presenter fetches the current page and returns results
 * through loadRecommendDynamicListSuccess. The operation presenter reports through
 * operateUserSuccess, and only then does the adapter change its item state. EventBus intents
 * either patch follow state in the adapter directly or mark the list for a refresh that runs on
 * the next resume.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter
import com.mg.aldwebsite.ui.square.presenter.RecommendDynamicPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.RecommendDynamicListView
import com.mg.aldwebsite.ui.square.view.UserOperateView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendDynamicFragment : BaseLoadFragment(), RecommendDynamicListView, SquareListItemAdapter.OnItemClickListener, UserOperateView {

    /*Adapter*/
    private val mAdapter: SquareListItemAdapter by lazy { SquareListItemAdapter(this) }

    /*Presenter*/
    private val mListPresenter: RecommendDynamicPresenter by lazy { RecommendDynamicPresenter(this) }
    private val mUserOperatePresenter: UserOperatePresenter by lazy { UserOperatePresenter(this) }


    /**
     * Set by EventBus messages and cleared in onResume, so a refresh requested while the fragment
     * is in the background waits until it is shown again.
     */
    private var isNeedAutoRefresh = false

    override fun getLayoutId(): Int = R.layout.fragment_square_recommend_dynamic

    override fun getRecyclerView(): RecyclerView? {
        return view.findViewById(R.id.mRecyclerView)
    }

    /*初始化组件*/
    override fun findViews() {
        val layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager

        (view.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        view.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        //发布动态点击事件
        view.findViewById<ImageView>(R.id.mImageCreate).setOnClickListener {
            SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_DYNAMIC)
        }

        setRefreshEnable(true)

        view.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = layoutManager.findFirstVisibleItemPosition()
                // For example, first visible position 5 hides the go-top button and position 6
                // shows it.
                if (position >= 6) {
                    view.findViewById<ImageView>(R.id.mImageGoTop).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.mImageGoTop).visibility = View.GONE
                }
            }
        })

        // Jumps without smooth scrolling, so the onScrolled callback above then hides the button
        // again.
        view.findViewById<ImageView>(R.id.mImageGoTop).setOnClickListener { view.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0) }

    }


    override fun loadData() {
        mListPresenter.getRecommendDynamicList(page)
    }


    override fun loadRecommendDynamicListSuccess(data: List<SquareListBean>) {
        val newData = arrayListOf<SquareListBean>()
        // Later pages are filtered against items the adapter already holds; page 1 is taken whole.
        // For example, page 2 returning 10 items, 3 already shown, passes 7 on.
        if (page > 1) {
            //去重
            data.filter { !mAdapter.isContains(it) }.forEach { newData.add(it) }
        } else {
            newData.addAll(data)
        }
        processLoadDataAdapter(newData, mAdapter)
    }


    /**
     * isCollect is the item's current state, so true sends a cancel and false sends a collect.
     */
    override fun onCollect(id: String, isCollect: Boolean) {
        if (isCollect) {
            mUserOperatePresenter.cancelCollectDynamic(id)
        } else {
            mUserOperatePresenter.collectDynamic(id)
        }
    }

    override fun onFollow(uid: String) {
        mUserOperatePresenter.attention(uid)
    }

    /**
     * item_uid is passed through to the presenter alongside the dynamic id; as with collect, a
     * true flag sends the cancel call.
     */
    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    /**
     * Codes not listed leave the adapter unchanged, and a null id is ignored.
     */
    override fun operateUserSuccess(operate: Int, id: String?) {
        when (operate) {
            UserOperateView.OPERATE_ATTENTION -> {
                id?.let { mAdapter.followSuccess(it) }
            }

            UserOperateView.OPERATE_COLLECT -> {
                id?.let { mAdapter.collect(it) }
            }
            UserOperateView.OPERATE_COLLECT_CANCEL -> {
                id?.let { mAdapter.cancelCollect(it) }
            }

            UserOperateView.OPERATE_DYNAMIC_PRAISE -> {
                id?.let { mAdapter.praise(it) }
            }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> {
                id?.let { mAdapter.cancelPraise(it) }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events are still received while
        // the fragment is paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (isNeedAutoRefresh) {
            isNeedAutoRefresh = false
            autoRefresh()
        }
    }

    /**
     * MAIN delivery runs the adapter calls below on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        when (event.action) {
            "ACTION_EVENT_BUS_LOGIN_CHANGE" -> isNeedAutoRefresh = true
            "ACTION_EVENT_BUS_SEND_DYNAMIC" -> isNeedAutoRefresh = true //发布动态
            "ACTION_EVENT_BUS_FORWARD" -> isNeedAutoRefresh = true //转发
            "ACTION_EVENT_BUS_CANCEL_ATTENTION" -> isNeedAutoRefresh = true //取消关注

            "ACTION_EVENT_BUS_USER_ATTENTION" -> {
                //关注
                val uid = event.getStringExtra("PARAM_FOLLOW_UID") ?: ""
                // A missing extra becomes "" and is skipped, as is an empty one.
                if (uid != "") {
                    mAdapter.attention(uid)
                }
            }

            "ACTION_EVENT_BUS_USER_ATTENTION_CANCEL" -> {
                //取消关注
                val uid = event.getStringExtra("PARAM_FOLLOW_UID") ?: ""
                if (uid != "") {
                    mAdapter.cancelAttention(uid)
                }
            }
        }
    }

}
