/*
 * Lets the user search topics by keyword and collect or uncollect the results. Nothing loads on
 * open: loadData only shows the content view. Pressing the keyboard's search action resets page to
 * 1, sends the typed text to RecommendTopicPresenter.searchTopicList and hides the keyboard.
 * Results go with mAdapter to processLoadDataAdapter, and collect taps follow the same
 * presenter-to-adapter path as the recommended list.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import com.solmera.data.model.square.SquareTopicBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareTopicAdapter
import com.mg.aldwebsite.ui.square.presenter.RecommendTopicPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.RecommendTopicListView
import com.mg.aldwebsite.ui.square.view.UserOperateView
import kotlinx.android.synthetic.main.fragment_square_topic_search.*

class RecommendTopicSearchFragment : BaseLoadFragment(), RecommendTopicListView, UserOperateView {

    private val mListPresenter: RecommendTopicPresenter by lazy { RecommendTopicPresenter(this) }
    internal val mUserOperatePresenter: UserOperatePresenter by lazy { UserOperatePresenter(this) }

    private val mAdapter: SquareTopicAdapter by lazy {
        // true means the topic is already collected, so the tap uncollects it.
        SquareTopicAdapter { id, isCollect ->
            if (isCollect) {
                mUserOperatePresenter.cancelCollectTopic(id)
            } else {
                mUserOperatePresenter.collectTopic(id)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_square_topic_search

    override fun loadData() {

        showContentView()

    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun findViews() {

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter

        mEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Each new search starts again from the first page.
                page = 1
                mListPresenter.searchTopicList(page, mEditText.text.toString())
                hideKeyBoard()
            }

            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            false
        }
    }

    override fun loadRecommendTopicListSuccess(data: List<SquareTopicBean>) {
        // Unlike the recommended list, no filtering of already-shown topics happens here.
        processLoadDataAdapter(data, mAdapter, false, null, false)
    }

    override fun operateUserSuccess(operate: Int, id: String?) {
        when (operate) {
            UserOperateView.OPERATE_COLLECT -> {
                id?.let { mAdapter.collect(it) }
            }

            UserOperateView.OPERATE_COLLECT_CANCEL -> {
                id?.let { mAdapter.cancelCollect(it) }
            }

            else -> Unit
        }
    }
}
