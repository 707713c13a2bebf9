/*
 * Binds each SquareListBean to an item_message_square row in a message list. The adapter's fixed
 * type picks the text block: 1 shows post text with a topic link, 2 shows a comment or a reply,
 * and 3 shows a fixed like message. A forwarded-source block appears when from_id is positive.
 * Taps open user, post, topic, comment and publish screens, but a like tap is only passed to the
 * listener. The praise, cancelPraise and followSuccess methods edit matching beans in getData()
 * and redraw their rows, while collect and cancelCollect only change flags.
 */
package com.mg.aldwebsite.ui.app.adapter

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.ui.square.presentation.CommentDetailActivity
import com.mg.aldwebsite.ui.square.presentation.SquareDetailActivity
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity
import com.mg.aldwebsite.view.ninegridview.ImageInfo
import com.mg.aldwebsite.view.ninegridview.NineGridView
import com.mg.aldwebsite.view.ninegridview.preview.NineGridViewClickAdapter

//消息类
class MessageSquareAdapter(val listener: OnItemClickListener, val type: Int, var isOperateVisible: Boolean = true) : BaseQuickAdapter<SquareListBean, BaseViewHolder>(R.layout.item_message_square) {
    /**
     * Receives the like tap with the post id, the author's uid and the like state from before the
     * tap; the adapter changes no data when the tap happens.
     */
    interface OnItemClickListener {
        /**
         * @param isPraise：点击前是否已点赞，true-取消点赞，false-点赞
         */
        fun onPraise( id: String, item_uid: String,isPraise: Boolean)
    }

    override fun convert(viewHolder: BaseViewHolder, item: SquareListBean) {
        // create_time is multiplied by 1000L before formatting, so it is read as seconds and made
        // a Long; for example, 1600000000 becomes 1600000000000 milliseconds.
        viewHolder?.setText(R.id.square_info_author, item.username)
                ?.setText(R.id.square_info_time, DateUtil.getStringTime(item.create_time * 1000L))
        ImageLoadUtils(mContext).commonCircleImage(item.head_img, viewHolder.getView<ImageView>(R.id.nav_user_icon), DefaultValue.HEAD)
        // Only gen 1 and 2 set an icon; any other value clears the one a recycled row showed.
        when (item.gen) {
            1 -> {
                viewHolder?.setImageResource(R.id.nav_user_sex, R.mipmap.sex_man)
            }
            2 -> {
                viewHolder?.setImageResource(R.id.nav_user_sex, R.mipmap.sex_woman)
            }
            else -> {
                viewHolder.getView<ImageView>(R.id.nav_user_sex).setImageDrawable(null)
            }
        }
        // The follow button and the more icon are hidden on every row of this adapter, whatever
        // the bean's follow state.
        viewHolder.setGone(R.id.mLayoutFollow, false)
        viewHolder.setGone(R.id.mImageMore, false)
        // isOperateVisible is a var, so a change affects only rows bound after it. The divider
        // uses setVisible, so when hidden it keeps its space, while the bottom bar is fully gone.
        if (isOperateVisible) {
            viewHolder.setGone(R.id.mLayoutBottomOperate, true)
                    .setVisible(R.id.mImageDivider, true)
        } else {
            viewHolder.setGone(R.id.mLayoutBottomOperate, false)
                    .setVisible(R.id.mImageDivider, false)
        }


        //转发
        if (item.from_id > 0) {
            // A positive from_id means the row forwards another post, so the forward block is
            // shown.
            viewHolder.setGone(R.id.mLayoutForward, true)
            // The source counts as live when it has a name or content and is_del is not 2;
            // otherwise the row shows the deleted-source notice and no thumbnail.
            if ((item.from_name.isNotEmpty() || item.from_content.isNotEmpty()) && item.is_del != 2) {
                viewHolder.setGone(R.id.mImageForward, true)
                ImageLoadUtils(mContext).commonRoundImage(item.from_img, viewHolder.getView<ImageView>(R.id.mImageForward), SizeUtils.dp2px(3f), DefaultValue.HEAD)
                viewHolder.getView<SpanTextView>(R.id.mTextForward).run {
                    // An empty from_content falls back to the fixed text, so name "A" with no
                    // content shows "A: " followed by that fallback.
                    setText("${item.from_name}: ${item.from_content.ifEmpty { "发布了动态" }}")
                    // Only the name part is coloured, under the tag "fromName". A tap anywhere on
                    // the text opens the source post by from_id.
                    setSpanTextLink(item.from_name, "fromName", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
                    setOnClickListener {
                        SquareDetailActivity.showClass(mContext, item.from_id.toString(), false)
                    }
                }
            } else {
                viewHolder.setGone(R.id.mImageForward, false)
                viewHolder.getView<SpanTextView>(R.id.mTextForward).run {
                    setText(mContext.getString(R.string.square_forward_delete))
                    gravity = Gravity.CENTER
                    // A recycled row may still hold a live forward's handler for the old source.
                    setOnClickListener { viewHolder.getView<View>(R.id.mLayoutForwardParent).performClick() }
                }

            }
            // The outer forward block opens the source post for both live and deleted sources; the
            // deleted notice forwards its tap here.
            viewHolder.getView<View>(R.id.mLayoutForwardParent).setOnClickListener {
                SquareDetailActivity.showClass(mContext, item.from_id.toString(), false)
            }
        } else {
            // Rows with no forwarded source hide the whole block, so the handlers above stay
            // unreachable.
            viewHolder.setGone(R.id.mLayoutForward, false)
        }

        // Any positive is_praise counts as liked and gives the filled icon and the highlight
        // colour for the count.
        if (item.is_praise > 0) {
            viewHolder.setImageResource(R.id.square_info_like_img, R.mipmap.like_yes)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_E11552))
        } else {
            viewHolder.setImageResource(R.id.square_info_like_img, R.mipmap.square_like)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_333333))
        }
        // Anonymous rows hide the forward button, so the publish handler set further down only
        // fires for rows that are not anonymous.
        if (item.anonymous > 0) {
            viewHolder?.setGone(R.id.square_info_transpond, false)
        } else {
            viewHolder?.setGone(R.id.square_info_transpond, true)
        }
        // type is fixed for the adapter instance, so every row of one list takes the same branch
        // below.
        when (type) {
            1 -> {
                viewHolder?.run {
                    val textView = getView<SpanTextView>(R.id.item_text)
                    // With neither content nor topic, the text view is hidden instead of left
                    // empty.
                    if (item.content.isEmpty() && item.topic.isEmpty()) {
                        textView?.visibility = View.GONE
                    } else {
                        textView?.visibility = View.VISIBLE
                        if (item.topic.isNotEmpty()) {
                            // The topic is prefixed with one space. For example, topic "#abc" and
                            // content "hi" give "#abc hi", where "#abc" is a link tagged
                            // "topicName" that opens the topic screen.
                            textView.text = item.topic + " " + item.content
                            textView?.setSpanTextLink(item.topic, "topicName", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
                            textView?.setOnTextLinkClickListener(object : SpanTextView.onTextLinkClickListener {
                                override fun onTextLinkClick(v: View?, text: String?, index: Int, tag: String?) {
                                    if (tag == "topicName") {
                                        TopicDetailActivity.showClass(mContext, item.topic)
                                    }
                                }
                            })
                        } else {
                            textView?.text = item.content
                        }
                    }
                }
            }
            2 -> {
                viewHolder?.run {
                    val textView = getView<SpanTextView>(R.id.item_text)
                    // A second-level comment gets a grey forward block and shows the
                    // mTextCommentMine line.
                    if (item.type == 2) { //二级评论
                        // The ARGB literal is opaque grey. It is a Long in Kotlin because it
                        // exceeds Int.MAX_VALUE, so toInt() is needed.
                        viewHolder.setBackgroundColor(R.id.mLayoutForward, 0xFFE8E8E8.toInt())
                                .setGone(R.id.mTextCommentMine, true)
                        // For example, name "Bo" and content "ok" give "回复:@Bo:ok", with "@Bo"
                        // coloured as a link.
                        textView.text = "回复:" + "@" + item.name + ":" + item.content
                        textView?.setSpanTextLink("@" + item.name, "commentName", false,
                                ContextCompat.getColor(mContext, R.color.color_2E86C1))
                        viewHolder.getView<SpanTextView>(R.id.mTextCommentMine).run {
                            text = "@${item.name}:${item.name_content}"
                            setSpanTextLink("@${item.name}", "name", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
                        }

                        // The block and the quote line both open the comment detail, with
                        // comment_id and from_id passed as the dynamic id.
                        viewHolder.getView<View>(R.id.mLayoutForward).setOnClickListener {
                            CommentDetailActivity.showClass(mContext, item.comment_id, isAnonymity = item.anonymous > 0, dynamicId = item.from_id.toString())
                        }
                        viewHolder.getView<SpanTextView>(R.id.mTextCommentMine).setOnClickListener {
                            CommentDetailActivity.showClass(mContext, item.comment_id, isAnonymity = item.anonymous > 0, dynamicId = item.from_id.toString())
                        }
                    } else {
                        // Holders are recycled, so this branch resets the white background, hides
                        // mTextCommentMine and drops the comment-detail tap that a second-level row
                        // may have set.
                        viewHolder.setBackgroundColor(R.id.mLayoutForward, ContextCompat.getColor(mContext, R.color.white))
                                .setGone(R.id.mTextCommentMine, false)
                        viewHolder.getView<View>(R.id.mLayoutForward).run {
                            setOnClickListener(null)
                            isClickable = false
                        }
                        textView.text = item.content
                    }

                }
            }
            // Like messages show a fixed string and ignore the bean's content and topic.
            3 -> { //点赞
                viewHolder?.setText(R.id.item_text, mContext.getString(R.string.user_like_dynamic))
            }
        }
        // The counts are written as raw numbers, so a negative praise_num would also be shown as
        // it is.
        viewHolder?.setText(R.id.square_info_transpond_num, item.forward_num.toString())
        viewHolder?.setText(R.id.square_info_comment_num, item.comment_num.toString())
        viewHolder?.setText(R.id.square_info_like_num, item.praise_num.toString())

        //处理图片
        val imageInfo = mutableListOf<ImageInfo>()
        // Each URL serves as both the thumbnail and the large image. An empty list gives a grid
        // adapter with no images, and a new grid adapter is built on every bind.
        for (i in 0 until item.images.size) {
            val info = ImageInfo()
            info.thumbnailUrl = item.images[i]
            info.bigImageUrl = item.images[i]
            imageInfo.add(info)
        }
        val adapter = NineGridViewClickAdapter(mContext, imageInfo)
        val nineGrid = viewHolder?.getView<NineGridView>(R.id.nineGrid)
        nineGrid?.setAdapter(adapter)

        //点赞事件
        viewHolder?.getView<View>(R.id.square_info_like)?.setOnClickListener {
            // The third argument is the state before the tap, so true asks the listener to remove
            // the like.
            listener.onPraise(item.artId.toString(), item.uid.toString(),item.is_praise > 0)
        }

        viewHolder?.getView<View>(R.id.nav_user_icon)?.setOnClickListener {
            AldUserCenterActivity.showClass(mContext, item.uid.toString())
        }
        viewHolder?.getView<View>(R.id.square_info_transpond)?.setOnClickListener {
            SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_FORWARD, item, item.topic)
        }
        // A row tap opens the post by artId in a type 1 list. Otherwise it opens the comment
        // detail for second-level comments, or the source post by from_id for other rows.
        viewHolder?.getView<View>(R.id.mLayoutParent)?.setOnClickListener {
            if (type == 1) { //动态
                SquareDetailActivity.showClass(mContext, item.artId.toString(), isAnonymity = item.anonymous > 0)
            } else if (item.type == 2) { //评论
                CommentDetailActivity.showClass(mContext, item.comment_id, isAnonymity = item.anonymous > 0, dynamicId = item.from_id.toString())
            } else { //其他
                SquareDetailActivity.showClass(mContext, item.from_id.toString(), isAnonymity = item.anonymous > 0)
            }
        }
        // Routes like the row tap, but the post screens open with isComment set to true.
        viewHolder?.getView<View>(R.id.square_info_comment)?.setOnClickListener {
            if (type == 1) {
                SquareDetailActivity.showClass(mContext, item.artId.toString(), isComment = true, isAnonymity = item.anonymous > 0)
            } else if (item.type == 2) {
                CommentDetailActivity.showClass(mContext, item.comment_id, isAnonymity = item.anonymous > 0, dynamicId = item.from_id.toString())
            } else {
                SquareDetailActivity.showClass(mContext, item.from_id.toString(), isComment = true, isAnonymity = item.anonymous > 0)
            }
        }
    }

    /**
     * 关注成功
     */
    fun followSuccess(uid: String) {
        // Matching beans are collected first, and only then marked. A matching row that is already
        // followed is refreshed, and the rest are still checked.
        var followList = mutableListOf<SquareListBean>()
        // uid is compared as a string, so the caller passes its text form.
        for (bean in getData()) {
            if (bean.uid.toString() == uid) {
                followList.add(bean)
            }
        }
        for (bean in followList) {
            // Each collected bean is looked up again in the list, and a position of -1 is skipped.
            val position = getData().indexOf(bean)
            if (position != -1) {
                if (getData()[position].is_follow > 0) {
                    notifyItemChanged(position)
                    continue
                }
                // The follow flag is set to 1 and the row is redrawn.
                getData()[position].is_follow = 1
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Scans linearly and returns true on the first bean that shares artId with the given data.
     */
    fun isContains(data: SquareListBean): Boolean {
        getData().forEach {
            if (it.artId == data.artId) {
                return true
            }
        }
        return false
    }

    /**
     * 收藏
     */
    fun collect(id: String) {
        // Only the first bean with this artId is changed. No redraw is requested, so the flag
        // shows on the next bind.
        val position = getData().indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            getData()[position].is_collect = 1
        }
    }

    /**
     * 取消收藏
     */
    fun cancelCollect(id: String) {
        // Like collect, this changes only the first match and does not redraw the row.
        val position = getData().indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            getData()[position].is_collect = 0
        }
    }

    /**
     * 点赞
     */
    fun praise(id: String) {
        // Sets the liked flag and adds one to the count; for example, praise_num 4 becomes 5. The
        // row is then redrawn so the icon and the count update.
        val position = getData().indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            getData()[position].is_praise = 1
            getData()[position].praise_num += 1
            notifyItemChanged(position)
        }
    }

    /**
     * 取消点赞
     */
    fun cancelPraise( id: String) {
        // Clears the liked flag and subtracts one from the count; for example, 5 becomes 4. The
        // row is then redrawn.
        val position = getData().indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            getData()[position].is_praise = 0
            getData()[position].praise_num -= 1
            notifyItemChanged(position)
        }
    }
}
