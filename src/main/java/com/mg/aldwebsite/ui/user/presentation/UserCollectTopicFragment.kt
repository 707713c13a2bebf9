/*
 * Shows the user's collected topics as a paged list, with a per-item collect toggle and an edit
 * mode for removing several collections at once. The list presenter fetches one page per loadData
 * call, and getCollectTopicListSuccess merges each result into the adapter. The adapter reports
 * how many items are checked through onCheckNumber, which sets checkNumber. That observer enables
 * the bottom button and updates isCheck, whose observer swaps the select-all icon and label. A
 * successful collect-cancel calls refreshData to reload the list.
 */
package com.mg.aldwebsite.ui.user.presentation

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.solmera.data.model.square.SquareTopicBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.ui.user.adapter.CollectTopicAdapter
import com.mg.aldwebsite.ui.user.presenter.UserCollectTopicPresenter
import com.mg.aldwebsite.ui.user.view.UserCollectTopicView

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_user_collect_topic.*

class UserCollectTopicFragment:BaseLoadFragment(), UserCollectTopicView,CollectTopicAdapter.OnItemClickListener,UserOperateView{
    private val mListPresenter:UserCollectTopicPresenter by lazy { UserCollectTopicPresenter(this) }
    internal val mUserOperatePresenter:UserOperatePresenter by lazy { UserOperatePresenter(this) }
    internal val mAdapter: CollectTopicAdapter by lazy {
        // The callback gets the item id and its current collect state, so an item already
        // collected is cancelled and any other is collected.
        CollectTopicAdapter(false,{id,isCollect ->
            if (isCollect){
                mUserOperatePresenter.cancelCollectTopic(id)
            }else{
                mUserOperatePresenter.collectTopic(id)
            }
        },this)
    }
    // The observer runs after every assignment, so the icon and label always follow the latest
    // value.
    private var  isCheck:Boolean by Delegates.observable(false){_,_,new ->
        if (new){
            mImageChecked.setImageResource(R.drawable.checkbox_s)
            mTextCheckedAll.text = "取消全选"
        }else{
            mImageChecked.setImageResource(R.drawable.checkbox_n)
            mTextCheckedAll.text = "全选"
        }
    }
    // 选中发布的总数
    private var checkNumber:Int by Delegates.observable(0){_,_,new ->
        if (new == 0){
            mTextCheckButton.setBackgroundResource(R.color.text_color_C9C9C9)
            // With no checked items the button is grey and its click listener is removed, so taps
            // do nothing.
            mTextCheckButton.setOnClickListener(null)
        }else{
            mTextCheckButton.setBackgroundResource(R.color.ald_login_button_red)
            mTextCheckButton.setOnClickListener {
                // Sends the ids the adapter currently has checked.
                mUserOperatePresenter.cancelCollect("5",mAdapter.getCheckArray())
            }
        }
        // For example, 3 checked out of 3 items sets isCheck to true; with an empty list, new>0
        // keeps it false.
        this.isCheck = new == mAdapter.data.size && new>0


    }

    override fun findViews() {
        // Passes the opposite of the current state, so a second tap clears all checks.
        mImageChecked.setOnClickListener { mAdapter.operateCheckAllClick(!isCheck) }
        mTextCheckedAll.setOnClickListener { mAdapter.operateCheckAllClick(!isCheck) }
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        setRefreshEnable(true)
    }

    override fun loadData() {
        mListPresenter.getCollectTopicList(page)
    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun getCollectTopicListSuccess(data: List<SquareTopicBean>) {
        val list = mutableListOf<SquareTopicBean>()
        // Later pages drop items the adapter already holds, while the first page replaces the
        // list, so the checked count resets to 0.
        if (page > 1){
            list.addAll(data.filterNot { mAdapter.isContains(it) })
        }else{
            list.addAll(data)
            checkNumber = 0
        }
        processLoadDataAdapter(list,mAdapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_collect_topic
    }


    fun showEdit(isShow:Boolean){
        mAdapter.setEditModels(isShow)
        // The edit bar appears only when entering edit mode with at least one item.
        if (isShow){
            if (mAdapter.data.isNotEmpty()) {
                ll_bottom_edit.visibility = View.VISIBLE
                mTextCheckedAll.text = "全选"
            }else{
                ll_bottom_edit.visibility = View.GONE
            }
        }else{
            ll_bottom_edit.visibility = View.GONE
        }
    }

    override fun onCheckNumber(number: Int) {
        checkNumber = number
    }

    override fun operateUserSuccess(operate: Int, targetsId: String?) {
        // Other operate codes are ignored here.
        if (operate == UserOperateView.OPERATE_COLLECT_CANCEL ){
            refreshData()
        }
    }

}
