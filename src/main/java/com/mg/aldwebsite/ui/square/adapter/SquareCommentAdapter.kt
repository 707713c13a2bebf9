/*
 * Binds square comments into list rows and keeps the shown data in step with local actions.
 * convert fills each row and sends detail and praise taps to the two callbacks the owner supplies,
 * so the owner decides what those taps do. addComment, addReply, praise and cancelPraise change
 * the matching item in place. They then rebind it through setData, so counts and icons update
 * without reloading the whole list.
 */
package com.mg.aldwebsite.ui.square.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareCommentDetail
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.util.VerificationUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.utils.UserInfoUtils

/**
 * isAnonymity is a var, so the owner can change it later. While it is true, tapping an avatar or
 * name opens nothing.
 */
class SquareCommentAdapter(val toCommentDetailClick: (commentId: String) -> Unit,
        var toPraiseClick: (commentId: String, uid: String, isPraised: Boolean) -> Unit,
        var isAnonymity: Boolean = false
) :
    BaseQuickAdapter<SquareCommentDetail, BaseViewHolder>(R.layout.item_square_comment) {


    override fun convert(helper: BaseViewHolder, item: SquareCommentDetail) {

        ImageLoadUtils(mContext).commonCircleImage(
            item.head_img,
            helper.getView(R.id.mImageHeader),
            DefaultValue.HEAD
        )
        // The badge is chosen by priority: VIP first, then gender 1 or 2. Any other case hides the
        // badge. For example, is_vip=1 with gen=2 still shows the VIP badge.
        helper.setVisible(R.id.mImageGender, true)
        if (item.is_vip > 0) {
            helper.setImageResource(R.id.mImageGender, R.drawable.ic_header_v_ii)
        } else if (item.gen == 1) {
            helper.setImageResource(R.id.mImageGender, R.mipmap.sex_man)
        } else if (item.gen == 2) {
            helper.setImageResource(R.id.mImageGender, R.mipmap.sex_woman)
        } else {
            helper.setVisible(R.id.mImageGender, false)
        }
        // Empty content falls back to a string resource. Time is multiplied by 1000, so it is read
        // as seconds and passed on as milliseconds.
        helper.setText(R.id.mTextName, item.username)
            .setText(
                R.id.mTextDetail,
                if (item.content.isEmpty()) mContext.getString(R.string.square_forward_dynamic) else item.content
            )
            .setText(R.id.mTextTime, DateUtil.getStringTime(item.time * 1000L))
            .setText(R.id.mTextReplyNum, item.sum_reply_num.toString())
            .setText(R.id.mTextCommentLikeNum, item.praise.toString())

        if (item.is_praise>0){
            helper.setImageResource(R.id.mImageCommentLike,R.mipmap.like_yes)
                    .setTextColor(R.id.mTextCommentLikeNum,ContextCompat.getColor(mContext,R.color.color_E11552))
        }else{
            helper.setImageResource(R.id.mImageCommentLike,R.drawable.ic_square_detail_like)
                    .setTextColor(R.id.mTextCommentLikeNum,ContextCompat.getColor(mContext,R.color.text_color_9F9F9F))
        }

        // The preview needs at least one reply and a non-empty reply name and content. Here
        // setGone with true shows the block. Every other row hides it explicitly, because rows are
        // reused.
        if (item.sum_reply_num > 0 && !item.reply_name.isNullOrEmpty() && !item.reply_content.isNullOrEmpty()) {
            helper.setGone(R.id.mLayoutReply, true)
                .setText(
                    R.id.mTextReplyTotal,
                    mContext.getString(
                        R.string.square_comment_all_num,
                        item.sum_reply_num.toString()
                    )
                )
            var string = mContext.getString(
                R.string.square_comment,
                item.reply_name,
                item.reply_content
            )
            val textReply: SpanTextView = helper.getView(R.id.mTextReply)
            textReply.text = string
            // Marks reply_name inside the text as a blue link tagged "replyName".
            textReply.setSpanTextLink(
                item.reply_name, "replyName", false
                , ContextCompat.getColor(mContext, R.color.color_2E86C1)
            )
            textReply.setOnTextLinkClickListener { linkView, text, position, link ->
                when (link) {
                    "replyName"->{

                    }
                }

                return@setOnTextLinkClickListener
            }
        } else {

            helper.setGone(R.id.mLayoutReply, false)
        }

        helper.getView<View>(R.id.mLayoutParent).setOnClickListener {
            toCommentDetailClick(item.id.toString())
        }

        helper.getView<View>(R.id.mLayoutPraise).setOnClickListener {
            // Taps that repeat within 2000 ms under this view id are ignored.
            if (VerificationUtils.isFastDoubleClick(2000,R.id.mLayoutPraise)){
                return@setOnClickListener
            }
            if (UserInfoUtils.isLogin()){
                // The current praise state is passed so the owner can choose between praise and
                // cancel. Logged-out users are sent to login instead.
                toPraiseClick(item.id.toString(),item.uid.toString(),item.is_praise>0)
            }else{
                AldLoginActivity.showClass(mContext)
            }

        }

        helper.getView<View>(R.id.mImageHeader).setOnClickListener {
            if (!isAnonymity){
                AldUserCenterActivity.showClass(mContext, item.uid.toString())
            }
        }
        helper.getView<View>(R.id.mTextName).setOnClickListener {
            if (!isAnonymity){
                AldUserCenterActivity.showClass(mContext, item.uid.toString())
            }
        }
    }

    /**
     * Matches by id only, so a comment that is already shown is found even if its other fields
     * differ.
     */
    fun isContains(data: SquareCommentDetail): Boolean {
        return getData().any {
            it.id == data.id
        }
    }

    /**
     * Inserts at position 0, so a new comment appears at the top.
     */
    fun addComment(data: SquareCommentDetail) {
        addData(0, data)
    }

    /**
     * Finds the row by comparing the id as text with commentId; an unknown id changes nothing. For
     * example, sum_reply_num 2 becomes 3, and the row is rebound.
     */
    fun addReply(commentId: String){
        val indexOfFirst = data.indexOfFirst {
            "${it.id}" == commentId
        }
        if (indexOfFirst != -1){
            data[indexOfFirst]?.let {
                it.sum_reply_num++
                setData(indexOfFirst,data[indexOfFirst])
            }

        }
    }

    /**
     * Sets is_praise to 1 and raises praise by one, for example 4 becomes 5, then rebinds the row.
     * An id not in the list is ignored.
     */
    fun praise(id: String){
        val indexOfFirst = data.indexOfFirst {
            "${it.id}" == id
        }
        if (indexOfFirst != -1){
            data[indexOfFirst].is_praise = 1
            data[indexOfFirst]?.let {
                it.praise++
                setData(indexOfFirst,data[indexOfFirst])
            }
        }
    }

    /**
     * Does the opposite of praise: it clears is_praise and lowers the count by one, for example 5
     * becomes 4.
     */
    fun cancelPraise(id: String){
        val indexOfFirst = data.indexOfFirst {
            "${it.id}" == id
        }
        if (indexOfFirst != -1){
            data[indexOfFirst].is_praise = 0
            data[indexOfFirst]?.let {
                it.praise--
                setData(indexOfFirst,data[indexOfFirst])
            }
        }
    }
}
