/*
 * Shows a paged list of recommended topics and lets the user collect or uncollect each one.
 * loadData asks RecommendTopicPresenter for the current page, and loadRecommendTopicListSuccess
 * hands the result with mAdapter to processLoadDataAdapter. Adapter taps go to
 * UserOperatePresenter, and its success callback updates the matching row by id. Login-change and
 * cancel-attention events from EventBus only set a flag, so the refresh runs on the next onResume.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.solmera.data.model.square.SquareTopicBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareTopicAdapter
import com.mg.aldwebsite.ui.square.presenter.RecommendTopicPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.RecommendTopicListView
import com.mg.aldwebsite.ui.square.view.UserOperateView
import kotlinx.android.synthetic.main.fragment_square_recommend_topic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendTopicFragment : BaseLoadFragment(), RecommendTopicListView, UserOperateView {

    private val mListPresenter: RecommendTopicPresenter by lazy { RecommendTopicPresenter(this) }
    internal val mUserOperatePresenter: UserOperatePresenter by lazy { UserOperatePresenter(this) }

    private val mAdapter: SquareTopicAdapter by lazy {
        // The flag is the topic's current state: a collected topic (true) is uncollected, any
        // other is collected; the row's state is updated later in operateUserSuccess.
        SquareTopicAdapter { id, isCollect ->
            if (isCollect) {
                mUserOperatePresenter.cancelCollectTopic(id)
            } else {
                mUserOperatePresenter.collectTopic(id)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_square_recommend_topic

    override fun loadData() {
        // page is inherited from BaseLoadFragment, so this one call serves the first load and
        // every later page.
        mListPresenter.getRecommendTopicList(page)
    }

    override fun findViews() {

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        setRefreshEnable(true)

        mLayoutSearch.setOnClickListener {
            startActivity(Intent(activity, RecommendTopicSearchActivity::class.java))
        }
    }

    override fun loadRecommendTopicListSuccess(data: List<SquareTopicBean>) {

        // On later pages, skip topics the adapter already shows
        val adapterData = if (page > 1) {
            // Example: if page 2 returns topics A, B and C and A is already shown, only B and C
            // are passed on.
            val newTopics = data.filter { !mAdapter.isContains(it) }
            ArrayList<SquareTopicBean>().apply { addAll(newTopics) }
        } else {
            ArrayList<SquareTopicBean>().apply { addAll(data) }
        }

        processLoadDataAdapter(adapterData, mAdapter)
    }

    override fun getRecyclerView() = mRecyclerView

    override fun operateUserSuccess(operate: Int, id: String?) {
        when (operate) {
            UserOperateView.OPERATE_COLLECT -> {
                // A null id is ignored, so no row changes.
                id?.let { mAdapter.collect(it) }
            }

            UserOperateView.OPERATE_COLLECT_CANCEL -> {
                id?.let { mAdapter.cancelCollect(it) }
            }

            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps onMessageEvent receiving events
        // while the fragment is stopped or in the background.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set by onMessageEvent and cleared in onResume, so several events received while away cause a
     * single refresh once the fragment resumes.
     */
    private var isNeedAutoRefresh = false

    override fun onResume() {
        super.onResume()

        if (isNeedAutoRefresh) {
            isNeedAutoRefresh = false
            autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {

        // Intents without an action are ignored.
        event.action ?: return

        when (event.action) {
            "ACTION_EVENT_BUS_LOGIN_CHANGE" -> {
                isNeedAutoRefresh = true
            }

            "ACTION_EVENT_BUS_CANCEL_ATTENTION" -> {
                isNeedAutoRefresh = true
            }

            else -> Unit

        }
    }
}
