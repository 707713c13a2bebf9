/*
 * Shows a paged list of anonymous recommended posts, loading each page through
 * RecommendAnonymityPresenter and passing results to BaseLoadFragment's processLoadDataAdapter.
 * Collect and praise taps from the adapter go to UserOperatePresenter, whose success callback
 * updates the matching adapter item by id. The fragment listens on the default EventBus from
 * onCreate to onDestroy. A send-anonymity or login-change Intent only sets a flag, and the next
 * onResume runs one autoRefresh.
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
import com.mg.aldwebsite.ui.square.presenter.RecommendAnonymityPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.RecommendAnonymityListView
import com.mg.aldwebsite.ui.square.view.UserOperateView

import kotlinx.android.synthetic.main.fragment_square_recommend_dynamic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 推荐匿名列表
 */
@Suppress("LocalVariableName")
class RecommendAnonymityFragment : BaseLoadFragment(), RecommendAnonymityListView, SquareListItemAdapter.OnItemClickListener,
    UserOperateView {


    private val mAdapter: SquareListItemAdapter by lazy {
        // The fragment itself is passed as the item click listener, so collect and praise taps
        // come back to onCollect and onPraise.
        SquareListItemAdapter(this, false, false, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_square_recommend_dynamic
    }

    private val mListPresenter: RecommendAnonymityPresenter by lazy {
        RecommendAnonymityPresenter(this)
    }

    //用户操作(收藏 点赞)
    private val mUserOperatePresenter: UserOperatePresenter by lazy {
        UserOperatePresenter(this)
    }

    override fun loadData() {
        // page is kept by BaseLoadFragment, so this call requests whichever page the base class is
        // currently on.
        mListPresenter.getRecommendAnonymityList(page)
    }

    override fun findViews() {
        mImageCreate.setOnClickListener {
            SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_ANONYMITY)
        }
        val layoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = layoutManager
        (mRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mRecyclerView.adapter = mAdapter
        setRefreshEnable(true)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The go-top button appears once the first visible position is 6 or more; at
                // position 5 it is hidden again.
                if (mFirstVisibleItemPosition >= 6) {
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

    override fun loadRecommendAnonymityListSuccess(data: List<SquareListBean>) {
        val mTempList = ArrayList<SquareListBean>()
        // From page 2 on, posts already in the adapter are dropped. For example, if a page returns
        // three posts and one is already shown, only two are passed on. Page 1 keeps every post.
        if (page > 1) {
            //为保证每条数据只出现一次 先获取adapter中的数据,不包含才进行加载
            mTempList.addAll(data.filter { !mAdapter.isContains(it) })
        } else {
            mTempList.addAll(data)
        }
        processLoadDataAdapter(mTempList, mAdapter)
    }

    override fun onFollow(uid: String) {

    }

    override fun onCollect(id: String, isCollect: Boolean) {
        // isCollect is the item's current state, so true means the tap undoes an existing collect.
        if (isCollect) {
            mUserOperatePresenter.cancelCollectDynamic(id)
        } else {
            mUserOperatePresenter.collectDynamic(id)
        }
    }


    override fun operateUserSuccess(operate: Int, id: String?) {
        //3:收藏 4:取消收藏 5:点赞 6:取消点赞
        when (operate) {

            UserOperateView.OPERATE_COLLECT -> {
                id?.let {
                    mAdapter.collect(it)
                }
            }
            UserOperateView.OPERATE_COLLECT_CANCEL -> {
                id?.let {
                    mAdapter.cancelCollect(it)
                }
            }
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> {
                id?.let {
                    mAdapter.praise(it)
                }
            }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> {
                id?.let {
                    mAdapter.cancelPraise(it)
                }
            }
        }
    }

    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        //推荐列表中的操作, 第三个参数传入 true
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid, true)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid, true)

        }
    }

    /**
     * Gives BaseLoadFragment access to this fragment's list.
     */
    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration in onCreate is paired with unregistration in onDestroy, so events also
        // arrive while the fragment is paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var isNeedAutoRefresh = false
    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so any number of queued events causes only one
        // refresh.
        if (isNeedAutoRefresh) {
            isNeedAutoRefresh = false
            autoRefresh()
        }
    }

    @Suppress("NON_EXHAUSTIVE_WHEN", "NON_EXHAUSTIVE_WHEN")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // Both actions only defer a refresh to the next onResume. Any other Intent action is
        // ignored.
        when (event.action) {
            "ACTION_EVENT_BUS_SEND_ANONYMITY" -> {
                isNeedAutoRefresh = true
            }
            "ACTION_EVENT_BUS_LOGIN_CHANGE" -> {
                isNeedAutoRefresh = true
            }
        }
    }
}
