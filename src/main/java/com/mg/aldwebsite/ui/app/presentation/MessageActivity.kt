package com.mg.aldwebsite.ui.app.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.solmera.data.model.user.UserInfoBean
import com.solmera.data.model.user.UserMessageBean
import com.solmera.framework.util.VerificationUtils
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.solmera.framework.widget.emptyview.OtherView
import com.solmera.framework.widget.emptyview.OtherViewHolder
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.app.adapter.MessageRecommendAdapter
import com.mg.aldwebsite.ui.app.presenter.MessagePresenter
import com.mg.aldwebsite.ui.app.presenter.RecommendPresenter
import com.mg.aldwebsite.ui.app.view.MessageView
import com.mg.aldwebsite.ui.app.view.RecommendView
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.UserOperateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageActivity : BaseLoadActivity(), MessageView, RecommendView, UserOperateView  {
    override fun getLayoutId(): Int {
        return R.layout.activity_ald_tips
    }

    override fun loadData() {
        // The two requests are independent, and their results may arrive in either order through
        // separate callbacks.
        mPresenter.getMessageDetail()
        mRecommendPresenter.getRecommendUser()
    }

    override fun getRecyclerView(): RecyclerView? {
      return  findViewById<RecyclerView>(R.id.mRecyclerView)
    }

    override fun findViews() {
        // Reading mOtherViewRecommend inflates headerView through the lazy chain, so this runs
        // before the header is added to the adapter.
        mOtherViewRecommend?.setHolder(OtherViewHolder(this))
        findViewById<TextView>(R.id.mTextTitle).text = getString(R.string.message)
        findViewById<FrameLayout>(R.id.mLayoutBack).setOnClickListener{
            finish()
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        // The header must be added before the adapter is attached, so it appears as the first item
        // from the first layout pass.
        mAdapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        mLayoutForward?.setOnClickListener{
            MessageListActivity.showClass(this,MessageListActivity.LIST_TYPE_FORWARD)
            // The count is hidden and the arrow shown as soon as the row is opened. The number
            // returns only when getMessageDetailSuccess runs again with a count above zero.
            mTextForwardNum?.visibility = View.GONE
            mTextForwardMore?.visibility = View.VISIBLE
        }
        mLayoutComment?.setOnClickListener{
            MessageListActivity.showClass(this,MessageListActivity.LIST_TYPE_COMMENT)
            mTextCommentNum?.visibility = View.GONE
            mTextCommentMore?.visibility = View.VISIBLE
        }
        mLayoutLike?.setOnClickListener{
            MessageListActivity.showClass(this,MessageListActivity.LIST_TYPE_LIKE)
            mTextLikeNum?.visibility = View.GONE
            mTextLikeMore?.visibility = View.VISIBLE
        }
        mLayoutSystem?.setOnClickListener{
            startActivity(Intent(this,MessageSystemListActivity::class.java))
        }
        mTextChange?.setOnClickListener{
            // Taps on this view within 2000 ms of the last counted one are ignored, so repeated
            // taps don't stack recommendation requests.
            if(!VerificationUtils.isFastDoubleClick(2000L,R.id.mTextChange)){
                refreshData()
            }
        }
    }

    /**
     * Inflated without a parent. It enters the hierarchy only through addHeaderView, and every
     * header field below is looked up in it once, on first use.
     */
    private val headerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.header_message_center,null)
    }
    private val mTextForwardNum by lazy {
        headerView?.findViewById<TextView>(R.id.mTextForwardNum)
    }
    private val mTextCommentNum by lazy {
        headerView?.findViewById<TextView>(R.id.mTextCommentNum)
    }
    private val mTextLikeNum by lazy {
        headerView?.findViewById<TextView>(R.id.mTextLikeNum)
    }
    private val mTextSystemNum by lazy {
        headerView?.findViewById<TextView>(R.id.mTextSystemNum)
    }
    private val mTextForwardMore by lazy {
        headerView?.findViewById<ImageView>(R.id.mTextForwardMore)
    }
    private val mTextCommentMore by lazy {
        headerView?.findViewById<ImageView>(R.id.mTextCommentMore)
    }
    private val mTextLikeMore by lazy {
        headerView?.findViewById<ImageView>(R.id.mTextLikeMore)
    }
    private val mTextSystemMore by lazy {
        headerView?.findViewById<ImageView>(R.id.mTextSystemMore)
    }
    private val mLayoutForward by lazy {
        headerView?.findViewById<View>(R.id.mLayoutForward)
    }
    private val mLayoutComment by lazy {
        headerView?.findViewById<View>(R.id.mLayoutComment)
    }
    private val mLayoutLike by lazy {
        headerView?.findViewById<View>(R.id.mLayoutLike)
    }
    private val mLayoutSystem by lazy {
        headerView?.findViewById<View>(R.id.mLayoutSystem)
    }
    private val mTextChange by lazy {
        headerView?.findViewById<View>(R.id.mTextChange)
    }
    private val mOtherViewRecommend by lazy {
        headerView?.findViewById<OtherView>(R.id.mOtherViewRecommend)
    }

    private val mPresenter by lazy {
        MessagePresenter(this)
    }
    private val mRecommendPresenter by lazy {
        RecommendPresenter(this)
    }
    private val mUserOperatePresenter by lazy {
        UserOperatePresenter(this)
    }

    // Already followed users get unfollowed, others get followed
    private val mAdapter by lazy {
        MessageRecommendAdapter{userCode,follow->
            if(follow){
                mUserOperatePresenter.cancelAttention(userCode)
            }else{
                mUserOperatePresenter.attention(userCode)
            }
        }
    }

    override fun getMessageDetailSuccess(data: UserMessageBean) {

        // A count of zero or less shows the arrow instead of a number. The same rule applies to
        // every row below.
        if(data.forwardNum>0){
            mTextForwardNum?.visibility = View.VISIBLE
            mTextForwardMore?.visibility = View.GONE
            mTextForwardNum?.text = data.forwardNum.toString()
        }else{
            mTextForwardNum?.visibility = View.GONE
            mTextForwardMore?.visibility = View.VISIBLE
        }
        if(data.commentNum>0){
            mTextCommentNum?.visibility = View.VISIBLE
            mTextCommentMore?.visibility = View.GONE
            mTextCommentNum?.text = data.commentNum.toString()
        }else{
            mTextCommentNum?.visibility = View.GONE
            mTextCommentMore?.visibility = View.VISIBLE
        }
        if(data.praiseNum>0){
            mTextLikeNum?.visibility = View.VISIBLE
            mTextLikeMore?.visibility = View.GONE
            mTextLikeNum?.text = data.praiseNum.toString()
        }else{
            mTextLikeNum?.visibility = View.GONE
            mTextLikeMore?.visibility = View.VISIBLE
        }
        if(data.systemNum>0){
            mTextSystemNum?.visibility = View.VISIBLE
            mTextSystemMore?.visibility = View.GONE
            mTextSystemNum?.text = data.systemNum.toString()
        }else{
            mTextSystemNum?.visibility = View.GONE
            mTextSystemMore?.visibility = View.VISIBLE
        }
    }

    override fun getRecommendSuccess(data: List<UserInfoBean>) {
        // The list is replaced even when empty, so old recommendations never stay beside the empty
        // view.
        mAdapter.setNewData(data)
        if(data.isNotEmpty()){
            // The notice is shown only when something came back, never for an empty result.
            showNotice("刷新成功")
            mOtherViewRecommend?.visibility = View.GONE
        }else{
            mOtherViewRecommend?.visibility = View.VISIBLE
            mOtherViewRecommend?.showEmptyView(EmptyEnum.MessageRecommendEmpty)
        }
    }

    override fun getRecommendFail() {
        // On failure the list is cleared, so the empty view is the only thing shown.
        mAdapter.setNewData( mutableListOf())
        mOtherViewRecommend?.visibility = View.VISIBLE
        mOtherViewRecommend?.showEmptyView(EmptyEnum.MessageRecommendEmpty)
    }

    override fun operateUserSuccess(operate: Int, userCode: String?) {
        when(operate){
            // Code 1 is a follow and code 2 is an unfollow. Any other code, or a null userCode,
            // leaves the adapter unchanged.
            UserOperateView.OPERATE_ATTENTION->userCode?.let { mAdapter.followSuccess(it) }
            UserOperateView.OPERATE_ATTENTION_CANCEL->userCode?.let { mAdapter.cancelFollowSuccess(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy, so events are received only
        // while this activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // Events without an action are dropped. Only the system-message-read action refreshes the
        // counts, and any other action is ignored.
        if(event.action==null){
            return
        }
        when(event.action){
            "ACTION_EVENT_BUS_APP_SYSTEM_MESSAGE_READ"->{
                mPresenter.getMessageDetail()
            }
        }
    }
}
