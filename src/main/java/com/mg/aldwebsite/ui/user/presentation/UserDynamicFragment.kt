/*
 * Shows one user's posts as a paged list, with praise, collect and delete actions on each entry.
 * newInstance stores which user to show; findViews reads it and wires the list. loadData then asks
 * UserDynamicListPresenter for the current page, and the result comes back through
 * loadUserDynamicListSuccess. Item actions go through UserOperatePresenter, whose success callback
 * either updates the matching entry in the adapter or reloads the list. Between onCreate and
 * onDestroy the fragment also listens on the default EventBus so it can reload after outside
 * changes.
 */
package com.mg.aldwebsite.ui.user.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import com.solmera.data.model.square.SquareListBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.ui.user.presenter.UserDynamicListPresenter
import com.mg.aldwebsite.ui.user.view.UserDynamicListView
import com.mg.aldwebsite.utils.PreferenceUtils
import com.mg.aldwebsite.view.AldMessageDialog
import kotlinx.android.synthetic.main.fragment_user_dynamic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDynamicFragment : BaseLoadFragment(), UserDynamicListView, SquareListItemAdapter.OnItemClickListener, UserOperateView {

    private val mListPresenter: UserDynamicListPresenter by lazy {
        UserDynamicListPresenter(this)
    }

    private var uid = ""
    private var isOnLoad = false
    private var isMine = false

    override fun getLayoutId() = R.layout.fragment_user_dynamic

    override fun findViews() {
        uid = arguments?.getString("uid") ?: ""
        isMine = arguments?.getBoolean("isMine", false) ?: false
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        (mRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mRecyclerView.adapter = mAdapter
    }

    override fun loadData() {
        // When isMine is true, the request uses the stored login uid and ignores the uid argument.
        if(isMine){
            mListPresenter.getUserDynamicList(page,PreferenceUtils.getUid(activity))
        }else {
            mListPresenter.getUserDynamicList(page, uid)
        }
    }

    override fun getRecyclerView() = mRecyclerView

    override fun loadUserDynamicListSuccess(data: List<SquareListBean>) {
        val list = mutableListOf<SquareListBean>()
        // For pages above 1, entries the adapter already holds are dropped. For example, if page 2
        // returns a, b and c while b is already listed, only a and c are passed on. Lower pages
        // pass the data through unchanged.
        if (page > 1) {
            data.filter {
                !mAdapter.isContains(it)
            }.let {
                list.addAll(it)
            }
        } else {
            list.addAll(data)
        }
        processLoadDataAdapter(list, mAdapter)
    }

    /**
     * The sixth argument is true only when the logged-in uid equals this fragment's uid, and it is
     * evaluated once, on first access. The lambda gets a post id and shows a confirmation dialog;
     * only the yes button calls deleteDynamic, and both buttons dismiss the dialog.
     */
    private val mAdapter: SquareListItemAdapter by lazy {
        SquareListItemAdapter(this, false, false, false, true, PreferenceUtils.getUid(mContext)==uid, { id ->
            val dialog = AldMessageDialog(context)
            dialog.setTitle("确定删除么?")
            dialog.setMessage("你确定要删除该动态么")
            dialog.setYesOnclickListener("删除", object : AldMessageDialog.onYesOnclickListener {
                override fun onYesClick() {
                    mUserOperatePresenter.deleteDynamic(id)
                    dialog.dismiss()
                }
            })
            dialog.setNoOnclickListener("取消", object : AldMessageDialog.onNoOnclickListener {
                override fun onNoClick() {
                    dialog.dismiss()
                }
            })
            dialog.show()
        })
    }

    override fun onFollow(uid: String) {
    }

    /**
     * isPraise is the entry's current state, so a praised entry is un-praised and an unpraised one
     * is praised. onCollect follows the same rule.
     */
    override fun onPraise(id: String, item_uid: String, isPraise: Boolean) {
        if (isPraise) {
            mUserOperatePresenter.cancelPraiseDynamic(id, item_uid)
        } else {
            mUserOperatePresenter.praiseDynamic(id, item_uid)
        }
    }

    override fun onCollect(id: String, isCollect: Boolean) {
        if (isCollect) {
            mUserOperatePresenter.cancelCollectDynamic(id)
        } else {
            mUserOperatePresenter.collectDynamic(id)
        }
    }

    private val mUserOperatePresenter: UserOperatePresenter by lazy {
        UserOperatePresenter(this)
    }


    /**
     * Collect and praise results update the single entry by id and are skipped when id is null. A
     * deletion instead reloads the whole list.
     */
    override fun operateUserSuccess(operate: Int, id: String?) {
        when (operate) {
            UserOperateView.OPERATE_COLLECT -> id?.let { mAdapter.collect(it) }
            UserOperateView.OPERATE_COLLECT_CANCEL -> id?.let { mAdapter.cancelCollect(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> id?.let { mAdapter.praise(it) }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> id?.let { mAdapter.cancelPraise(it) }
            UserOperateView.OPERATE_DELETE_DYNAMIC -> refreshData()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (isOnLoad) {
            isOnLoad = true
            refreshData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration pairs with unregister in onDestroy, so the bus releases the fragment
        // when it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Reload the list whenever the login state changes or a post is published or forwarded
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        when (event.action) {
            "ACTION_EVENT_BUS_LOGIN_CHANGE", "ACTION_EVENT_BUS_SEND_DYNAMIC", "ACTION_EVENT_BUS_FORWARD", "ACTION_EVENT_BUS_SEND_ANONYMITY" -> {
                refreshData()
            }
        }
    }

    companion object {
        /**
         * The values go in the arguments Bundle, so findViews can read them back, including after
         * the system recreates the fragment.
         */
        fun newInstance(uid: String, isMine: Boolean): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            val bundle = Bundle()
            bundle.putString("uid", uid)
            bundle.putBoolean("isMine", isMine)
            fragment.arguments = bundle
            return fragment
        }
    }

}
