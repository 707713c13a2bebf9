/*
 * Binds the reply rows of a square post onto the item_square_reply layout and keeps each row's
 * praise display in step with the backing list. convert fills a row and wires its clicks. The
 * praise area and the row body pass ids to the constructor callbacks. The avatar, the name and a
 * quoted reply name open a user center unless isAnonymity is set. praise and cancelPraise change
 * the matching item and rebind its row, addComment puts a reply at the top, and isContains finds
 * an existing item with the same id.
 */
package com.mg.aldwebsite.ui.square.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareReplyDetailBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.utils.UserInfoUtils

/**
 * isAnonymity is a var that the click listeners read when tapped, so changing it also affects rows
 * that are already bound.
 */
class SquareReplyAdapter(var toPraiseClick: (id: String, uid: String, isPraise: Boolean) -> Unit,
                         var toReplyClick: (replyId: String, replyName: String) -> Unit,
                         var isAnonymity: Boolean = false)
    : BaseQuickAdapter<SquareReplyDetailBean, BaseViewHolder>(R.layout.item_square_reply) {

    override fun convert(helper: BaseViewHolder, item: SquareReplyDetailBean) {
        ImageLoadUtils(mContext).commonCircleImage(item.head_img, helper.getView(R.id.mImageHeader), DefaultValue.HEAD)
        // Made visible first because a recycled row may have been hidden by the else branch during
        // an earlier bind.
        helper.setVisible(R.id.mImageGender, true)
        // Order gives the VIP badge priority over gender, so is_vip 1 with gen 2 shows the VIP
        // icon; any gen other than 1 or 2 hides the icon.
        when {
            item.is_vip > 0 -> helper.setImageResource(R.id.mImageGender, R.drawable.ic_header_v_ii)
            item.gen == 1 -> helper.setImageResource(R.id.mImageGender, R.mipmap.sex_man)
            item.gen == 2 -> helper.setImageResource(R.id.mImageGender, R.mipmap.sex_woman)
            else -> helper.setVisible(R.id.mImageGender, false)
        }
        // time is multiplied by 1000 before formatting, so a stored 5 is passed on as 5000.
        helper.setText(R.id.mTextName, item.username)
                .setText(R.id.mTextTime, DateUtil.getStringTime(item.time * 1000L))
                .setText(R.id.mTextCommentLikeNum, "${item.praise}")

        // Both branches set the icon and the color because rows are reused; any is_praise above
        // zero counts as praised.
        if (item.is_praise > 0) {
            helper.setImageResource(R.id.mImageCommentLike, R.mipmap.like_yes)
            helper.setTextColor(R.id.mTextCommentLikeNum, ContextCompat.getColor(mContext, R.color.color_E11552))
        } else {
            helper.setImageResource(R.id.mImageCommentLike, R.drawable.ic_square_detail_like)
            helper.setTextColor(R.id.mTextCommentLikeNum, ContextCompat.getColor(mContext, R.color.text_color_9F9F9F))
        }

        // A reply_id above zero marks a reply to another reply: the text is prefixed with that
        // user's name, and the name becomes a link to their user center.
        if (item.reply_id > 0) {
            helper.setText(R.id.mTextReplyContent, "回复 ${item.reply_username}: ${item.content}")
            val spanTextView = helper.getView<SpanTextView>(R.id.mTextReplyContent)
            spanTextView.setSpanTextLink(item.reply_username, "replyName", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
            spanTextView.setOnTextLinkClickListener(object : SpanTextView.onTextLinkClickListener{
                override fun onTextLinkClick(linkView: View, text: String, position: Int, link: String) {
                    if (!isAnonymity) {
                        AldUserCenterActivity.showClass(mContext, item.reply_uid.toString())
                    }
                }
            })
        } else {
            helper.setText(R.id.mTextReplyContent, item.content)
        }

        // Sends the current praise state so the callback can tell praising from cancelling; users
        // who are not logged in go to login instead.
        helper.getView<View>(R.id.mLayoutPraise).setOnClickListener {
            if (UserInfoUtils.isLogin()) {
                toPraiseClick(item.id.toString(), item.uid.toString(), item.is_praise > 0)
            } else {
                AldLoginActivity.showClass(mContext)
            }
        }

        // Tapping the row reports this reply's id and author name as the reply target, with no
        // login check here.
        helper.getView<View>(R.id.mLayoutParent).setOnClickListener {
            toReplyClick(item.id.toString(), item.username)
        }

        helper.getView<View>(R.id.mImageHeader).setOnClickListener {
            if (!isAnonymity) {
                AldUserCenterActivity.showClass(mContext, item.uid.toString())
            }
        }

        helper.getView<View>(R.id.mTextName).setOnClickListener {
            if (!isAnonymity) {
                AldUserCenterActivity.showClass(mContext, item.uid.toString())
            }
        }
    }

    /**
     * Linear scan that compares numeric ids and stops at the first match.
     */
    fun isContains(data: SquareReplyDetailBean): Boolean {
        for (item in this.data) {
            if (item.id == data.id) {
                return true
            }
        }
        return false
    }

    /**
     * addData at position 0 inserts the reply at the top and notifies the insertion.
     */
    fun addComment(data: SquareReplyDetailBean) {
        addData(0, data)
    }

    /**
     * Matches by the string form of the id, so id 42 matches "42"; an unknown id does nothing.
     */
    fun praise(id: String) {
        val index = data.indexOfFirst {
            it.id.toString() == id
        }
        if (index != -1) {
            data[index].is_praise = 1
            data[index].praise += 1
            // setData replaces the item at index and notifies the change, so the row rebinds and,
            // for example, 3 praises show as 4.
            setData(index, data[index])
        }
    }

    /**
     * Mirror of praise: it clears the flag and lowers the count by one, so 4 becomes 3.
     */
    fun cancelPraise(id: String) {
        val index = data.indexOfFirst {
            it.id.toString() == id
        }
        if (index != -1) {
            data[index].is_praise = 0
            data[index].praise -= 1
            setData(index, data[index])
        }
    }
}
