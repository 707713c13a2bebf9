/*
 * Shows the user's system messages as a paged list and lets a tap on an item mark it read.
 * `findViews` sets the title, the back button and the RecyclerView. `loadData` asks the presenter
 * for the current `page`, and the presenter answers through the two view callbacks. A loaded page
 * goes to the base class's `processLoadDataAdapter`. A read confirmation is passed to the adapter
 * by id.
 */
package com.mg.aldwebsite.ui.app.presentation

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.app.adapter.MessageSystemAdapter
import com.mg.aldwebsite.ui.app.presenter.MessageSystemListPresenter
import com.mg.aldwebsite.ui.app.view.MessageSystemListView
import com.solmera.data.model.user.UserSystemMessageBean
import kotlinx.android.synthetic.main.activity_message_forward.*

class MessageSystemListActivity : BaseLoadActivity(),
        MessageSystemListView {

    // Created on first use with this activity as its view, so list and read results come back
    // through `loadSystemListSuccess` and `onReadSuccess`.
    internal val mListPresenter: MessageSystemListPresenter by lazy {
        MessageSystemListPresenter(this)
    }

    private val mAdapter: MessageSystemAdapter by lazy {
        // The adapter's click lambda hands the tapped value to `read`; the adapter is updated only
        // later, when `onReadSuccess` returns an id.
        MessageSystemAdapter {
            mListPresenter.read(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_forward
    }

    override fun findViews() {
        mTextTitle.text = getString(R.string.user_system_message)
        mLayoutBack.setOnClickListener {
            finish()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun loadData() {
        // `page` comes from `BaseLoadActivity`, which decides when this is called for the first
        // page or for a later one.
        mListPresenter.getSystemMessageList(page)
    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun loadSystemListSuccess(data: List<UserSystemMessageBean.ListBean.DataBean>) {
        processLoadDataAdapter(data, mAdapter)
    }

    override fun onReadSuccess(id: String?) {
        // A null id is ignored, so nothing in the list is refreshed.
        id?.let {
            mAdapter.readRefresh(id)
        }
    }

}
