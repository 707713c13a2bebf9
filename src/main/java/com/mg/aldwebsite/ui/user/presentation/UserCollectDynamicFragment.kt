/*
 * Shows the user's collected dynamics in a paged list with an edit mode for cancelling collections
 * in bulk. Pages are requested from the list presenter and merged into the adapter through
 * processLoadDataAdapter. The adapter reports its selection count through onCheckNumber. That
 * count drives checkNumber's observer, which in turn sets isCheck and updates the select-all
 * controls. Collect, praise and follow actions go through the operate presenter, and their results
 * come back in operateUserSuccess.
 */
package com.mg.aldwebsite.ui.user.presentation

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.ui.user.adapter.CollectDynamicAdapter
import com.mg.aldwebsite.ui.user.presenter.UserCollectDynamicPresenter
import com.mg.aldwebsite.ui.user.view.UserCollectDynamicView
import kotlinx.android.synthetic.main.fragment_user_collect_dynamic.*
import kotlin.properties.Delegates

/**
 * 个人中心 收藏动态
 */

class UserCollectDynamicFragment : BaseLoadFragment(), UserCollectDynamicView,
    CollectDynamicAdapter.OnItemClickListener, UserOperateView {

    private val mListPresenter by lazy { UserCollectDynamicPresenter(this) }

    private val mAdapter by lazy { CollectDynamicAdapter(this) }

    private val mUserOperatePresenter by lazy { UserOperatePresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_collect_dynamic
    }

    override fun findViews() {
        // Both the icon and the label ask for the opposite of the current select-all state;
        // isCheck itself changes only through checkNumber's observer.
        mImageChecked.setOnClickListener { mAdapter.operateCheckAllClick(!isCheck) }
        mTextCheckedAll.setOnClickListener { mAdapter.operateCheckAllClick(!isCheck) }
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        setRefreshEnable(true)
    }

    override fun loadData() {
        mListPresenter.getCollectDynamicList(page)
    }

    override fun getCollectDynamicListSuccess(data: List<SquareListBean>) {
        var list = mutableListOf<SquareListBean>()
        // Later pages drop items the adapter already holds so they do not appear twice; page 1
        // replaces the list, so the selection count returns to 0.
        if (page > 1) {
            list.addAll(data.filterNot { mAdapter.isContains(it) })
        } else {
            list.addAll(data)
            checkNumber = 0
        }
        processLoadDataAdapter(list, mAdapter)
    }

    /**
     * The bottom edit bar appears only in edit mode and only when there are items to select.
     */
    fun showEdit(isShow: Boolean) {
        mAdapter.setEditModels(isShow)
        if (isShow) {
            if (mAdapter.data.isNotEmpty()) {
                ll_bottom_edit.visibility = View.VISIBLE
                mTextCheckedAll.text = "全选"
            } else {
                ll_bottom_edit.visibility = View.GONE
            }
        } else {
            ll_bottom_edit.visibility = View.GONE
        }
    }

    override fun onCheckNumber(number: Int) {
        checkNumber = number
    }

    private var isCheck: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            mImageChecked.setImageResource(R.drawable.checkbox_s)
            mTextCheckedAll.text = "取消全选"
        } else {
            mImageChecked.setImageResource(R.drawable.checkbox_n)
            mTextCheckedAll.text = "全选"
        }
    }

    /**
     * A count of 0 greys the cancel button and removes its listener, so no request can be sent
     * with an empty selection. Any other count turns it red and binds it to cancelCollect with the
     * adapter's checked ids.
     */
    private var checkNumber: Int by Delegates.observable(0) { _, _, newValue ->
        if (newValue == 0) {
            mTextCheckButton.setBackgroundResource(R.color.text_color_C9C9C9)
            mTextCheckButton.setOnClickListener(null)
        } else {
            mTextCheckButton.setBackgroundResource(R.color.ald_login_button_red)
            mTextCheckButton.setOnClickListener {
                mUserOperatePresenter.cancelCollect("4", mAdapter.getCheckArray())
            }
        }
        // Select-all is on only when every loaded item is checked: 5 of 5 gives true, while 4 of 5
        // or 0 of 0 gives false.
        isCheck = newValue == mAdapter.data.size && newValue > 0
    }

    /**
     * A bulk cancel reloads the whole list; the other results update only the item matching id and
     * are skipped when id is null.
     */
    override fun operateUserSuccess(operate: Int, id: String?) {
        when (operate) {
            UserOperateView.OPERATE_COLLECT_CANCEL -> refreshData()
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> id?.let { mAdapter.praise(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> id?.let { mAdapter.cancelPraise(it) }
            UserOperateView.OPERATE_ATTENTION -> id?.let { mAdapter.followSuccess(it) }
        }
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
     * isPraise is the current state, so an already praised dynamic has its praise cancelled.
     */
    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView

}
