/*
 * Shows one square comment with its paged replies and lets the user like the comment or its
 * replies and post new replies. The comment sits in a header view above the reply list. The
 * comment, dynamic and anonymity arguments are read in findViews before anything else uses them.
 * The three presenters report back through the view callbacks, which update the observable
 * counters and the like state. The fragment then changes those locally instead of reloading.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.model.square.SquareReplyDetailBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.solmera.framework.widget.emptyview.OtherView
import com.solmera.framework.widget.emptyview.OtherViewHolder
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.base.BaseLoadFragment
import com.mg.aldwebsite.ui.square.adapter.SquareReplyAdapter
import com.mg.aldwebsite.ui.square.presenter.SquareCommentDetailPresenter
import com.mg.aldwebsite.ui.square.presenter.SquareReplyOperatePresenter
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter
import com.mg.aldwebsite.ui.square.view.SquareCommentDetailView
import com.mg.aldwebsite.ui.square.view.SquareReplyOperateView
import com.mg.aldwebsite.ui.square.view.UserOperateView
import com.mg.aldwebsite.utils.UserInfoUtils
import com.mg.aldwebsite.widget.dialog.CommentInputDialog
import kotlin.properties.Delegates
import android.support.v4.app.Fragment

/** The support library's Fragment has no requireView(); this is the one later Fragments have. */
private fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

/**
 * 评论详情界面
 */
class CommentDetailFragment : BaseLoadFragment(),
        SquareCommentDetailView,
        SquareReplyOperateView,
        UserOperateView {


    /**
     * 是否匿名
     */
    private var isAnonymity = false

    // Inflated without a parent, because it is handed to the adapter as a header row. It is lazy,
    // so it is only created once findViews runs and mContext exists.
    private val headerView: View by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.header_square_comment_detail, null)
    }

    // Each header widget is looked up lazily inside headerView, not the fragment's root view, and
    // is used only through safe calls.
    private val mImageUserHeader: ImageView? by lazy { headerView.findViewById<ImageView>(R.id.mImageHeader) }
    private val mImageUserGender: ImageView? by lazy { headerView.findViewById<ImageView>(R.id.mImageGender) }
    private val mTextUserName: TextView? by lazy { headerView.findViewById<TextView>(R.id.mTextName) }
    private val mTextTime: TextView? by lazy { headerView.findViewById<TextView>(R.id.mTextTime) }
    private val mTextContent: TextView? by lazy { headerView.findViewById<TextView>(R.id.mTextContent) }
    private val mTextLikeNum: TextView? by lazy { headerView.findViewById<TextView>(R.id.mTextCommentLikeNum) }
    private val mCommentOtherView: OtherView? by lazy { headerView.findViewById<OtherView>(R.id.mCommentOtherView) }
    private val mImageCommentLike: ImageView? by lazy { headerView.findViewById<ImageView>(R.id.mImageCommentLike) }
    private val mLayoutPraise: View? by lazy { headerView.findViewById<View>(R.id.mLayoutPraise) }
    private val mTextDynamic: TextView? by lazy { headerView.findViewById<TextView>(R.id.mTextDynamic) }

    private val mDetailPresenter: SquareCommentDetailPresenter by lazy { SquareCommentDetailPresenter(this) }
    private val mReplyPresenter: SquareReplyOperatePresenter by lazy { SquareReplyOperatePresenter(this) }
    private val mUserOperatePresenter: UserOperatePresenter by lazy { UserOperatePresenter(this) }

    // Lazy, so it is built the first time findViews touches it. By then isAnonymity already holds
    // the argument value. The first lambda routes a reply's like toggle to the like or unlike
    // call. The second opens the input dialog aimed at that reply.
    private val mAdapter: SquareReplyAdapter by lazy {
        SquareReplyAdapter({ rid, uid, isCancel ->
            if (isCancel) {
                mUserOperatePresenter.cancelPraiseReply(rid, uid)
            } else {
                mUserOperatePresenter.praiseReply(rid, uid)
            }
        }, { cid, name -> showCommentDialog(cid, name) }, isAnonymity)
    }
    /**
     * 评论输入对话框
     */
    private val commentDialog: CommentInputDialog by lazy { CommentInputDialog.newInstance("", false) }

    /**
     * 评论ID
     */
    private var commentId = ""

    /**
     * 动态ID
     */
    private var dynamicId = ""

    /**
     * 评论数量
     */
    private var commentCount by Delegates.observable(-1) { _, _, new ->
        requireView().findViewById<TextView>(R.id.mTextTitle).text = getString(R.string.square_comment_count, new.toString())
    }

    /**
     * 是否赞过评论
     */
    private var isCommentPraise: Boolean by Delegates.observable(false) { _, _, _ ->
        if (isCommentPraise) {
            mImageCommentLike?.setImageResource(R.mipmap.like_yes)
            mTextLikeNum?.setTextColor(ContextCompat.getColor(mContext, R.color.color_E11552))
        } else {
            mImageCommentLike?.setImageResource(R.drawable.ic_square_detail_like)
            mTextLikeNum?.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_9F9F9F))
        }
    }

    /**
     * 评论赞过个数
     */
    private var commentPraiseCount: Int by Delegates.observable(-1) { _, _, _ ->
        mTextLikeNum?.text = commentPraiseCount.toString()
    }


    override fun getLayoutId() = R.layout.fragment_square_comment_detail

    override fun findViews() {
        if (arguments != null) {
            // These keys must match the ones written in newInstance. Missing arguments leave the
            // empty-string and false defaults.
            commentId = arguments!!.getString("commentId", "")
            isAnonymity = arguments!!.getBoolean("isAnonymity", false)
            dynamicId = arguments!!.getString("dynamicId", "")
        }

        requireView().findViewById<FrameLayout>(R.id.mLayoutBack).setOnClickListener {
            // Inside SquareDetailActivity the detail is a panel that gets hidden; in any other
            // host the whole activity closes.
            if (mActivity is SquareDetailActivity) {
                (mActivity as SquareDetailActivity).hideCommentDetail()
            } else {
                mActivity?.finish()
            }
        }

        // Without a dynamic ID there is nothing to open, so the link is hidden.
        if (dynamicId.isEmpty()) {
            mTextDynamic?.visibility = View.GONE
        } else {
            mTextDynamic?.visibility = View.VISIBLE
            mTextDynamic?.setOnClickListener {
                SquareDetailActivity.showClass(mActivity, dynamicId, isAnonymity = isAnonymity)
            }
        }

        // Sets the title to 0 before any data arrives; the view already exists here, as the lines
        // above used requireView().
        commentCount = 0
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(activity)
        // scrollToCommentLayoutTop treats position 1 as the first row below this header.
        mAdapter.addHeaderView(headerView)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun getRecyclerView(): RecyclerView? {
        return requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
    }

    override fun loadData() {
        mDetailPresenter.getCommentDetail(page, commentId)
    }


    // Fills the header from the loaded comment and wires the like and reply controls.
    override fun loadCommentDetailSuccess(data: SquareCommentDetail) {
        if (mImageUserHeader != null && _mActivity != null) {
            ImageLoadUtils(_mActivity!!).commonCircleImage(data.head_img, mImageUserHeader!!, DefaultValue.HEAD)
        }
        mTextUserName?.text = data.username
        // The timestamp is multiplied by 1000 before formatting.
        mTextTime?.text = DateUtil.getStringTime(data.time * 1000)
        mTextContent?.text = data.content
        commentPraiseCount = data.praise

        // A VIP badge takes priority over gender; a gen value other than 1 or 2 leaves the image
        // as it was.
        if (data.is_vip > 0) {
            mImageUserGender?.setImageResource(R.drawable.ic_header_v_ii)
        } else if (data.gen == 1) {
            mImageUserGender?.setImageResource(R.mipmap.sex_man)
        } else if (data.gen == 2) {
            mImageUserGender?.setImageResource(R.mipmap.sex_woman)
        }

        isCommentPraise = data.is_praise > 0

        // The branch is chosen from isCommentPraise at click time. The flag only changes once
        // operateUserSuccess reports the call succeeded, so a fast second tap repeats the same
        // request.
        mLayoutPraise?.setOnClickListener {
            if (UserInfoUtils.isLogin()) {
                if (isCommentPraise) {
                    mUserOperatePresenter.cancelPraiseComment(commentId, data.uid.toString())
                } else {
                    mUserOperatePresenter.praiseComment(commentId, data.uid.toString())
                }
            } else {
                AldLoginActivity.showClass(mActivity)
            }
        }

        // Anonymous comments get no link to the author's profile.
        if (!isAnonymity) {
            mImageUserHeader?.setOnClickListener { AldUserCenterActivity.showClass(mContext, data.uid.toString()) }
            mTextUserName?.setOnClickListener { AldUserCenterActivity.showClass(mContext, data.uid.toString()) }
        }

        // The reply bar appears only after the detail loads. Tapping it uses the defaults, so the
        // reply targets the comment itself.
        requireView().findViewById<LinearLayout>(R.id.mLayoutComment).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.mLayoutComment).setOnClickListener { showCommentDialog() }
        commentCount = data.sum_reply_num
    }

    // An empty first page shows the empty state inside the header. Any other result hides it.
    override fun loadReplyListSuccess(list: List<SquareReplyDetailBean>) {
        if (page == 1 && list.isEmpty()) {
            mCommentOtherView?.visibility = View.VISIBLE
            mCommentOtherView?.setHolder(OtherViewHolder(mActivity))
            mCommentOtherView?.showEmptyView(EmptyEnum.CommentEmpty)
        } else {
            mCommentOtherView?.visibility = View.GONE
        }
        val temps = ArrayList<SquareReplyDetailBean>()
        // From page 2 on, replies the adapter already holds are dropped, so items that shift
        // between pages are not shown twice.
        if (page > 1) {
            temps.addAll(list.filterNot { mAdapter.isContains(it) })
        } else {
            temps.addAll(list)
        }
        processLoadDataAdapter(temps, mAdapter, false)
    }

    /**
     * 显示发表评论对话框
     */
    private fun showCommentDialog(commentId: String = "0", commentName: String = "") {
        // Listeners are replaced on every call, so the dialog always sends to the most recent
        // target.
        commentDialog.setOnCommentListener(object : CommentInputDialog.OnCommentListener {
            override fun onSendComment(comment: String, isForward: Boolean) {
                if (UserInfoUtils.isLogin()) {
                    // this@ reaches the field holding the comment being viewed, while the plain
                    // commentId is the reply target.
                    mReplyPresenter.addReply(this@CommentDetailFragment.commentId, comment, commentId, isAnonymity)
                } else {
                    AldLoginActivity.showClass(mActivity)
                }
            }

            override fun onDismiss() {
            }
        })
        commentDialog.setOnCommentDialogListener(object : CommentInputDialog.OnCommentDialogListener {
            // The hint is applied when the dialog resumes, so an "@name" prefix reflects the
            // target chosen for this opening.
            override fun onResume() {
                val hint = if (commentName.isEmpty()) {
                    ""
                } else {
                    "@$commentName"
                }
                commentDialog.setHint(hint)
            }
        })
        // Skips the show when the dialog is already attached, so a double tap does not add it
        // twice.
        if (!commentDialog.isAdded) {
            commentDialog.show(mActivity?.fragmentManager, "inputComment")
        }
    }

    // Only a successful add with a returned reply changes the screen. The reply is inserted, the
    // input cleared, the list scrolled to the replies and the title count raised by one.
    override fun operateSuccess(operate: Int, commentBean: SquareReplyDetailBean?) {
        if (operate == SquareReplyOperateView.ADD_REPLY && commentBean != null) {
            mAdapter.addComment(commentBean)
            commentDialog.clearEditText()
            scrollToCommentLayoutTop()
            commentCount++
        }
    }

    /**
     * 滚动到评论区域顶部
     */
    private fun scrollToCommentLayoutTop() {
        // Posted so the scroll runs after the new row is laid out. The offset call pins position 1
        // to the top edge, e.g. the first reply just below the header.
        if (mAdapter.data.size <= 0 || requireView().findViewById<RecyclerView>(R.id.mRecyclerView) == null) return
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).post {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(1)
            val mLayoutManager = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager as LinearLayoutManager
            mLayoutManager.scrollToPositionWithOffset(1, 0)
        }
    }

    // Like counts are adjusted locally by one. For example, a count of 5 becomes 6 on a like and
    // returns to 5 on an unlike, with no reload.
    override fun operateUserSuccess(operate: Int, targetID: String?) {
        when (operate) {
            // 赞评论
            UserOperateView.OPERATE_COMMENT_PRAISE -> {
                isCommentPraise = true
                commentPraiseCount = commentPraiseCount + 1
            }
            // 取消赞评论
            UserOperateView.OPERATE_COMMENT_PRAISE_CANCEL -> {
                isCommentPraise = false
                commentPraiseCount = commentPraiseCount - 1
            }
            // 赞回复
            UserOperateView.OPERATE_REPLY_PRAISE -> {
                // Reply likes are updated in the adapter by ID; a null ID is ignored.
                if (targetID != null) mAdapter.praise(targetID)
            }
            // 取消赞回复
            UserOperateView.OPERATE_REPLY_PRAISE_CANCEL -> {
                if (targetID != null) mAdapter.cancelPraise(targetID)
            }
        }
    }

    override fun loadDataFail(enum: EmptyEnum) {
        super.loadDataFail(enum)
        // For network, server and content failures the list is hidden; any other failure type
        // shows it.
        if (enum == EmptyEnum.NetEmpty || enum == EmptyEnum.ServerErrorEmpty || enum == EmptyEnum.ContentEmpty) {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Packs the arguments under the keys findViews reads back; dynamicId defaults to empty,
         * which hides the dynamic link.
         */
        fun newInstance(commentId: String, isAnonymity: Boolean, dynamicId: String = ""): CommentDetailFragment {
            val fragment = CommentDetailFragment()
            val bundle = Bundle()
            bundle.putString("commentId", commentId)
            bundle.putString("dynamicId", dynamicId)
            bundle.putBoolean("isAnonymity", isAnonymity)
            fragment.arguments = bundle
            return fragment
        }
    }

}
