/*
 * Shows one square post: a header view with author, text, images, forwarded source and like,
 * forward and follow actions, above a paged comment list, plus a bottom-sheet slot for one
 * comment's detail. findViews reads the intent extras first, and everything lazy that depends on
 * them, such as the comment dialog, must be touched only after that. loadData asks
 * SquareDetailPresenter for the post and comments, which come back through loadSquareDetailSuccess
 * and loadSquareDetailCommentListSuccess. User actions go through the two operate presenters,
 * whose success callbacks update the observable counters and flags that redraw the header.
 * EventBus intents carry reply and comment-praise changes made on other screens.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.solmera.framework.widget.emptyview.OtherView
import com.solmera.framework.widget.emptyview.OtherViewHolder
import com.solmera.framework.widget.expandabletextview.ExpandableTextView
import com.solmera.framework.widget.expandabletextview.app.LinkType
import com.solmera.framework.widget.popup.PopupWindowUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.adapter.SquareCommentAdapter
import com.mg.aldwebsite.ui.square.presenter.SquareCommentOperatePresenter
import com.mg.aldwebsite.ui.square.presenter.SquareDetailPresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.SquareCommentOperateView
import com.mg.aldwebsite.ui.square.view.SquareDetailView
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.ui.webview.CommonWebActivity
import com.mg.aldwebsite.utils.PreferenceUtils
import com.mg.aldwebsite.utils.UserInfoUtils
import com.mg.aldwebsite.view.ninegridview.ImageInfo
import com.mg.aldwebsite.view.ninegridview.NineGridView
import com.mg.aldwebsite.view.ninegridview.preview.NineGridViewClickAdapter
import com.mg.aldwebsite.widget.dialog.CommentInputDialog

import kotlinx.android.synthetic.main.activity_square_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.properties.Delegates

/**
 * 广场详情类
 */
class SquareDetailActivity : BaseLoadActivity(), SquareDetailView, UserOperateView, SquareCommentOperateView {

    companion object {

        /**
         * Starting an activity from a non-Activity context, such as the application or a service,
         * needs FLAG_ACTIVITY_NEW_TASK or Android throws. An Activity context starts it in the
         * caller's own task. isComment opens the comment input as soon as the screen is built, and
         * isAnonymity hides author links, follow and forward.
         */
        fun showClass(mContext: Context, id: String, isComment: Boolean = false, isAnonymity: Boolean = false) {
            val intent = Intent(mContext, SquareDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isComment", isComment)
            intent.putExtra("isAnonymity", isAnonymity)

            if (mContext is Activity) {
                mContext.startActivity(intent)
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)
            }

        }
    }

    /**
     * The same call serves the first load and later pages. The page value comes from the base
     * class, and results arrive through the two load...Success callbacks below.
     */
    override fun loadData() {
        mDetailPresenter.getSquareDetail(page, id, isAnonymity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_square_details
    }

    internal var isAnonymity = false

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun findViews() {
        // A missing id becomes an empty string rather than null, so later presenter calls get ""
        // instead of crashing.
        id = intent.getStringExtra("id") ?: ""
        isComment = intent.getBooleanExtra("isComment", false)
        isAnonymity = intent.getBooleanExtra("isAnonymity", false)
        AppDanaClient.postRead(this, 3, id)
        mTextTitle.text = getString(R.string.square_detail)
        mLayoutBack.setOnClickListener {
            finish()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Adding the header here, before the adapter is attached, places it at adapter position 0.
        // scrollToCommentLayoutTop relies on this by treating position 1 as the first comment.
        mCommentAdapter.addHeaderView(headerView)
        mRecyclerView.adapter = mCommentAdapter
        mTextComment.setOnClickListener { showCommentDialog() }
        mLayoutComment.setOnClickListener { showCommentDialog() }
        bottomSheetBehavior = BottomSheetBehavior.from(mLayoutCommentFragment)
        // The comment-detail sheet starts hidden and only becomes visible when expandCommentDetail
        // sets it to expanded.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // This must run after isAnonymity is read above, because the first showCommentDialog call
        // creates the lazy commentDialog, and that dialog fixes its forward option from
        // !isAnonymity at creation.
        if (isComment) {
            showCommentDialog()
        }
    }

    /**
     * The header is inflated once, with no parent, and then owned by the comment adapter. Each
     * lookup below is lazy, so touching any of them inflates it. Each is null-safe because a
     * missing id in the layout yields null rather than an exception.
     */
    private val headerView by lazy { LayoutInflater.from(this).inflate(R.layout.header_square_detail, null) }

    private val mImageUserHeader by lazy { headerView?.findViewById<ImageView?>(R.id.nav_user_icon) }
    private val mImageUserGender by lazy { headerView?.findViewById<ImageView?>(R.id.nav_user_sex) }
    private val mImageMore by lazy { headerView?.findViewById<ImageView?>(R.id.mImageMore) }
    private val mImageFollow by lazy { headerView?.findViewById<ImageView?>(R.id.mImageFollow) }

    private val mTextUserName by lazy { headerView?.findViewById<TextView?>(R.id.square_info_author) }
    private val mTextTime by lazy { headerView?.findViewById<TextView?>(R.id.square_info_time) }
    private val mTextFollow by lazy { headerView?.findViewById<TextView?>(R.id.mTextFollow) }

    internal val mImageLike by lazy { headerView?.findViewById<ImageView?>(R.id.mImageLike) }
    internal val mTextCommentNum by lazy { headerView?.findViewById<TextView?>(R.id.mTextCommentNum) }
    private val mLayoutFollow by lazy { headerView?.findViewById<View?>(R.id.mLayoutFollow) }

    private val mTextContent by lazy { headerView?.findViewById<ExpandableTextView?>(R.id.mTextContent) }


    internal val mTextForwardNum by lazy { headerView?.findViewById<TextView?>(R.id.mTextForwardNum) }
    internal val mTextLikeNum by lazy { headerView?.findViewById<TextView?>(R.id.mTextLikeNum) }

    private val mNineGridView by lazy { headerView?.findViewById<NineGridView?>(R.id.mNineGridView) }
    private val mCommentOtherView by lazy { headerView?.findViewById<OtherView?>(R.id.mCommentOtherView) }

    private val mLayoutForward by lazy { headerView?.findViewById<View?>(R.id.square_info_transpond) }
    private val mLayoutLike by lazy { headerView?.findViewById<View?>(R.id.square_info_like) }
    private val mLayoutFromForward by lazy { headerView?.findViewById<View?>(R.id.mLayoutFromForward) }
    private val mImageFromForward by lazy { headerView?.findViewById<ImageView?>(R.id.mImageFromForward) }
    private val mTextFromForward by lazy { headerView?.findViewById<SpanTextView?>(R.id.mTextFromForward) }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private val mCommentAdapter by lazy(SquareDetailActivityMCommentAdapterInitializer(this))

    /**
     * Built once per activity, so the forward option chosen from isAnonymity at first access stays
     * fixed even if isAnonymity changes later.
     */
    private val commentDialog by lazy { CommentInputDialog.newInstance("", !isAnonymity) }

    private val mDetailPresenter by lazy { SquareDetailPresenter(this) }

    internal val mUserOperatePresenter by lazy { UserOperatePresenter(this) }

    private val mCommentOperatePresenter by lazy { SquareCommentOperatePresenter(this) }

    /**
     * Each call swaps in a new detail fragment for the given comment and then expands the sheet.
     * commitAllowingStateLoss lets the transaction go through even after the activity's state has
     * been saved, where a plain commit would throw.
     */
    fun expandCommentDetail(commentId:String) {
        supportFragmentManager.beginTransaction().replace(R.id.mLayoutCommentFragment, CommentDetailFragment.newInstance(commentId,isAnonymity))
                .setAllowOptimization(true).commitAllowingStateLoss()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hideCommentDetail() {
        // This collapses the sheet rather than hiding it, which is the same state the back key
        // uses.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onBackPressedSupport() {
        // Back first collapses an expanded comment sheet. Only when the sheet is not expanded does
        // the default back handling close the screen.
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressedSupport()
        }
    }

    private var id = ""

    private var isCollect = false
    private var isComment = false

    /**
     * The listener is set again on every open, so it always uses the current id and isAnonymity.
     * Login is checked only when the user taps send. A logged-out user is sent to login, and that
     * comment is not posted.
     */
    private fun showCommentDialog() {
        commentDialog.setOnCommentListener(object : CommentInputDialog.OnCommentListener {
            override fun onSendComment(comment: String, isForward: Boolean) {
                if (UserInfoUtils.isLogin()) {
                    mCommentOperatePresenter.addComment(id, comment, isForward, isAnonymity)
                } else {
                    AldLoginActivity.showClass(mActivity)
                }

            }

            override fun onDismiss() {

            }
        })
        // The same fragment instance is reused, and adding a fragment that is already added
        // throws. The guard lets repeated taps on either comment control do nothing while the
        // dialog is open.
        if (!commentDialog.isAdded) {
            commentDialog.show(fragmentManager, "inputComment")
        }
    }

    override fun loadSquareDetailSuccess(data: SquareListBean) {
        showContentView()
        mImageUserHeader?.apply {
            ImageLoadUtils(this@SquareDetailActivity).commonCircleImage(data.head_img, this, DefaultValue.HEAD)
        }
        if (!isAnonymity) {
            mImageUserHeader?.setOnClickListener { AldUserCenterActivity.showClass(mContext, data.uid.toString()) }
            mTextUserName?.setOnClickListener { AldUserCenterActivity.showClass(mContext, data.uid.toString()) }
        }
        mTextUserName?.text = data.username
        // create_time is in seconds. Multiplying by the Long 1000L gives milliseconds without Int
        // overflow, so 1500000000 becomes 1500000000000.
        mTextTime?.text = DateUtil.getStringTime(data.create_time * 1000L)
        if (data.content.isEmpty() && data.topic.isEmpty()) {
            mTextContent?.visibility = View.GONE
        } else {
            mTextContent?.visibility = View.VISIBLE
            if (data.topic.isNotEmpty()) {
                val content = "[" + data.topic + "](" + "topicName" + ") " + data.content.replace("http", " http")
                mTextContent?.apply {
                    setContent(content)
                    setLinkClickListener { linkType, url, title ->
                        if (linkType == LinkType.LINK_TYPE) {
                            CommonWebActivity.showClass(mContext, url, "")
                        } else if (linkType == LinkType.SELF) {
                            if (title == "topicName") {
                                TopicDetailActivity.showClass(mContext, data.topic)
                            }
                        }
                    }
                    setNeedSelf(true)
                }
            } else {
                mTextContent?.apply {
                    setContent(data.content.replace("http", " http"))
                    setLinkClickListener { linkType, url, _ ->
                        if (linkType == LinkType.LINK_TYPE) {
                            CommonWebActivity.showClass(mContext, url, "")
                        }
                    }
                }
            }


        }

        // Assigning the observable counters and isPraise below redraws their header views through
        // the delegates declared at the end of the class.
        commentCount = data.comment_num
        isCollect = data.is_collect > 0

        val beans = ArrayList<ImageInfo>()
        // Each image URL is used both as the thumbnail and as the full-size preview, so an empty
        // images list hides the grid entirely.
        for (i in data.images.indices) {
            val imageInfo = ImageInfo()
            imageInfo.thumbnailUrl = data.images[i]
            imageInfo.bigImageUrl = data.images[i]
            beans.add(imageInfo)
        }
        if (beans.size > 0) {
            mNineGridView?.visibility = View.VISIBLE
            mNineGridView?.setAdapter(NineGridViewClickAdapter(mContext, beans))
        } else {
            mNineGridView?.visibility = View.GONE
        }
        // The VIP badge takes priority over gender. A gen value other than 1 or 2 leaves the icon
        // from the layout unchanged.
        if (data.is_vip > 0) {
            mImageUserGender?.setImageResource(R.drawable.ic_header_v_ii)
        } else if (data.gen == 1) {
            mImageUserGender?.setImageResource(R.mipmap.sex_man)
        } else if (data.gen == 2) {
            mImageUserGender?.setImageResource(R.mipmap.sex_woman)
        }
        // The follow control appears only on other users' posts, and never in anonymous mode.
        if (PreferenceUtils.getUid(mContext) != data.uid.toString() && !isAnonymity) {
            mLayoutFollow?.visibility = View.VISIBLE
            refreshFollowView(data.is_follow > 0, data.uid.toString())
        } else {
            mLayoutFollow?.visibility = View.GONE
        }

        isPraise = data.is_praise > 0
        likeCount = data.praise_num
        forwardCount = data.forward_num
        if (data.from_id > 0) {
            mLayoutFromForward?.visibility = View.VISIBLE
            // When a source post is forwarded but its name and content come back empty, a deleted
            // notice is shown in its place. That notice still opens the source post id.
            if (data.from_name.isEmpty() && data.from_content.isEmpty()) {
                mImageFromForward?.visibility = View.GONE
                mTextFromForward?.apply {
                    text = mContext.getString(R.string.square_forward_delete)
                    this.gravity = Gravity.CENTER
                    setOnClickListener { showClass(mContext, data.from_id.toString(), false, isAnonymity) }
                }
            } else {
                mImageFromForward?.apply {
                    ImageLoadUtils(mContext).commonRoundImage(data.from_img, this,
                            SizeUtils.dp2px(3f), DefaultValue.HEAD)
                }
                val content = data.from_name + ": " + data.from_content
                mTextFromForward?.apply {
                    text = content
                    setSpanTextLink(data.from_name, "fromName",
                            false, ContextCompat.getColor(mContext, R.color.color_2E86C1)
                    )
                }
                mLayoutFromForward?.setOnClickListener {
                    showClass(mContext,
                            data.from_id.toString(),
                            false, isAnonymity)
                }
                mTextFromForward?.setOnClickListener {
                    showClass(mContext,
                            data.from_id.toString(), false, isAnonymity)
                }
            }
        } else {
            mLayoutFromForward?.visibility = View.GONE
        }
        // Anonymous mode hides both forward entry points: the header one and the bottom-bar icon.
        // The bottom-bar icon is looked up in the activity layout, not in the header.
        if (isAnonymity) {
            mLayoutForward?.visibility = View.GONE
            findViewById<ImageView?>(R.id.mImageBottomForward)?.apply {
                visibility = View.GONE
            }
        } else {
            mLayoutForward?.visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.mImageBottomForward)?.apply {
                visibility = View.VISIBLE
            }
        }
        mImageMore?.setOnClickListener {
            showSquareMorePopup()
        }
        // The header and bottom-bar forward buttons run the same login check and open the
        // publisher with this post and its topic.
        mLayoutForward?.setOnClickListener {
            if (UserInfoUtils.isLogin()) {
                SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_FORWARD, data, data.topic)
            } else {
                AldLoginActivity.showClass(mActivity)
            }
        }
        findViewById<ImageView?>(R.id.mImageBottomForward)?.apply {
            setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_FORWARD, data, data.topic)
                } else {
                    AldLoginActivity.showClass(mActivity)
                }
            }
        }


        // isPraise is read at tap time, not captured now. Once operateUserSuccess flips it, the
        // next tap on either button sends the opposite request.
        mLayoutLike?.setOnClickListener {
            if (UserInfoUtils.isLogin()) {
                if (isPraise) {
                    mUserOperatePresenter.cancelPraiseDynamic(id, data.uid.toString())
                } else {
                    mUserOperatePresenter.praiseDynamic(id, data.uid.toString())
                }
            } else {
                AldLoginActivity.showClass(mActivity)
            }
        }
        findViewById<RelativeLayout?>(R.id.mLayoutBottomLike)?.apply {
            setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    if (isPraise) {
                        // Inside apply the receiver is the RelativeLayout, whose own id property
                        // is its Int view id. The label forces the activity's post id string
                        // instead.
                        mUserOperatePresenter.cancelPraiseDynamic(this@SquareDetailActivity.id, data.uid.toString())
                    } else {
                        mUserOperatePresenter.praiseDynamic(this@SquareDetailActivity.id, data.uid.toString())
                    }
                } else {
                    AldLoginActivity.showClass(mActivity)
                }
            }
        }
    }

    /**
     * 刷新关注
     */
    private fun refreshFollowView(is_follow: Boolean, uid: String) {
        // Each call replaces the click listener, so the next tap sends the opposite request for
        // the same uid. operateUserSuccess calls this again after each success.
        if (is_follow) {
            mLayoutFollow?.setBackgroundResource(R.drawable.shape_attention_already)
            mImageFollow?.visibility = View.GONE
            mTextFollow?.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            mTextFollow?.text = mContext.getString(R.string.follow_already)
            mLayoutFollow?.setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    mUserOperatePresenter.cancelAttention(uid)
                } else {
                    AldLoginActivity.showClass(mActivity)
                }
            }
        } else {
            mLayoutFollow?.setBackgroundResource(R.color.transparent)
            mImageFollow?.visibility = View.VISIBLE
            mTextFollow?.setTextColor(ContextCompat.getColor(mContext, R.color.color_E11552))
            mTextFollow?.text = mContext.getString(R.string.follow)
            mLayoutFollow?.setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    mUserOperatePresenter.attention(uid)
                } else {
                    AldLoginActivity.showClass(mActivity)
                }
            }
        }
    }

    /**
     * 用户操作成功
     */
    override fun operateUserSuccess(operate: Int, id: String?) {
        // Codes: 1/2 follow and unfollow, where id is the uid kept for the next tap; 3/4 collect
        // and uncollect; 5/6 praise and unpraise. Other codes change nothing.
        when (operate) {
            UserOperateView.OPERATE_ATTENTION -> {
                id?.apply {
                    refreshFollowView(true, this)
                }
            }
            UserOperateView.OPERATE_ATTENTION_CANCEL -> {
                id?.apply {
                    refreshFollowView(false, this)
                }
            }
            UserOperateView.OPERATE_COLLECT -> {
                isCollect = true
            }
            UserOperateView.OPERATE_COLLECT_CANCEL -> {
                isCollect = false
            }
            UserOperateView.OPERATE_DYNAMIC_PRAISE -> {
                isPraise = true
                // Counts change locally without reloading, so a like turns 7 into 8 and an unlike
                // turns it back to 7.
                likeCount++
            }
            UserOperateView.OPERATE_DYNAMIC_PRAISE_CANCEL -> {
                isPraise = false
                likeCount--
            }
            else -> {

            }
        }
    }

    override fun loadSquareDetailCommentListSuccess(list: List<SquareCommentDetail>) {
        // The empty-comments view appears only when the first page is empty. Any non-empty page,
        // and every later page, hides it.
        if (page == 1 && list.isEmpty()) {
            mCommentOtherView?.visibility = View.VISIBLE
            mCommentOtherView?.setHolder(OtherViewHolder(this))
            mCommentOtherView?.showEmptyView(EmptyEnum.CommentEmpty)
        } else {
            mCommentOtherView?.visibility = View.GONE
        }
        val dealList = ArrayList<SquareCommentDetail>()
        // For pages after the first, entries the adapter already holds are dropped before
        // appending. Comments added locally through addComment can then be served again by the
        // server without being shown twice.
        if (page > 1) {
            dealList.addAll(list.filter {
                !mCommentAdapter.isContains(it)
            })
        } else {
            dealList.addAll(list)
        }
        processLoadDataAdapter(dealList, mCommentAdapter, false)
    }


    /**
     * 发表评论成功
     */
    override fun operateSuccess(operate: Int, commentBean: SquareCommentDetail?) {
        // Only a successful add that returns the new comment changes anything. The new comment is
        // inserted, the list scrolls to it, the input is cleared and the count rises by one.
        if (operate == SquareCommentOperateView.ADD_COMMENT && commentBean != null) {
            mCommentAdapter.addComment(commentBean)
            scrollToCommentLayoutTop()
            commentDialog.clearEditText()
            commentCount++
        }
    }

    /**
     * 顶部
     */
    private fun scrollToCommentLayoutTop() {
        // Position 1 is the first comment, because the header sits at 0. The scroll is posted so
        // it runs after the list has laid out the new item, and the offset of 0 aligns that
        // comment with the top edge.
        if (mCommentAdapter.data.size > 0) {
            mRecyclerView?.apply {
                post {
                    scrollToPosition(1)
                    (mRecyclerView.layoutManager as LinearLayoutManager).apply {
                        this.scrollToPositionWithOffset(1, 0)
                    }
                }
            }
        }

    }

    override fun loadDataFail(ee: EmptyEnum) {
        super.loadDataFail(ee)
        // Network, server and content-empty failures hide the list, header included. Any other
        // failure kind keeps it visible.
        if (ee == EmptyEnum.NetEmpty || ee == EmptyEnum.ServerErrorEmpty || ee == EmptyEnum.ContentEmpty) {
            mRecyclerView.visibility = View.GONE
        } else {
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun showSquareMorePopup() {
        // The popup needs the header's more icon as its anchor. Without that view there is nothing
        // to show it against.
        if (mImageMore == null) return
        val pop = PopupWindowUtils(this).setContentView(R.layout.popup_square_edit_down).setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(ContextCompat.getColor(this, R.color.popup_dim))
                .createPopup()
        // The collect label reflects isCollect at the moment the popup opens, and isCollect is
        // updated by operateUserSuccess.
        if (isCollect) {
            pop.getView<TextView>(R.id.mTextCollect)?.text = getString(R.string.square_collect_already)
        } else {
            pop.getView<TextView>(R.id.mTextCollect)?.text = getString(R.string.square_collect)
        }
        // Each action dismisses the popup before checking login, so the popup never stays on
        // screen behind the login or report page.
        pop.getView<View>(R.id.mTextReport)?.setOnClickListener {
            pop.dismiss()
            if (UserInfoUtils.isLogin()) {
                SquareReportActivity.showClass(this, id)
            } else {
                AldLoginActivity.showClass(mActivity)
            }
        }
        pop.getView<View>(R.id.mLayoutCollect)?.setOnClickListener {
            pop.dismiss()
            if (UserInfoUtils.isLogin()) {
                if (isCollect) {
                    mUserOperatePresenter.cancelCollectDynamic(id)
                } else {
                    mUserOperatePresenter.collectDynamic(id)
                }
            } else {
                AldLoginActivity.showClass(mActivity)
            }
        }
        // The popup is pulled up by 36 dp relative to the anchor.
        pop.showAtAnchorView(mImageMore!!, 2, 0, -SizeUtils.dp2px(36f), 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole life of the activity and removed in onDestroy. Without the
        // matching unregister, the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        when (event.action) {
            "ACTION_EVENT_BUS_SEND_REPLY" -> {
                event.getStringExtra("PARAM_COMMENT_ID")?.apply {
                    if (isNotEmpty()) {
                        mCommentAdapter.addReply(this)
                    }
                }
                // The comment count rises for every reply event, even when the comment id is
                // missing or empty and no item is updated.
                commentCount++
            }
            "ACTION_EVENT_BUS_PRAISE_COMMENT" -> {
                event.getStringExtra("PARAM_COMMENT_ID")?.apply {
                    if (isNotEmpty()) {
                        mCommentAdapter.praise(this)
                    }
                }
            }
            "ACTION_EVENT_BUS_CANCEL_PRAISE_COMMENT" -> {
                event.getStringExtra("PARAM_COMMENT_ID")?.apply {
                    if (isNotEmpty()) {
                        mCommentAdapter.cancelPraise(this)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * 评论数
     */
    private var commentCount by Delegates.observable(-1) { _, _, newValue ->
        mTextCommentNum?.text = newValue.toString()
    }

    /**
     * 点赞数
     */
    private var likeCount by Delegates.observable(-1) { _, _, newValue ->
        mTextLikeNum?.text = newValue.toString()
    }

    /**
     * 是否点赞
     */
    private var isPraise by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            mImageLike?.setImageResource(R.mipmap.icon_like)
            findViewById<ImageView?>(R.id.mImageBottomLike)?.apply {
                setImageResource(R.mipmap.icon_like)
            }
        } else {
            mImageLike?.setImageResource(R.mipmap.icon_not_like)
            findViewById<ImageView?>(R.id.mImageBottomLike)?.apply {
                setImageResource(R.mipmap.icon_not_like)
            }
        }
    }

    /**
     * 转发数
     */
    private var forwardCount by Delegates.observable(-1) { _, _, newValue ->
        mTextForwardNum?.text = newValue.toString()
    }

    private inner class GlideImageLoader : NineGridView.ImageLoader {

        override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
            ImageLoadUtils(AldApplication.getInstance()).commonDisplayImage(url, imageView, DefaultValue.BACKGROUND)
        }

        override fun getCacheImage(url: String): Bitmap? {
            return null;
        }
    }
}
