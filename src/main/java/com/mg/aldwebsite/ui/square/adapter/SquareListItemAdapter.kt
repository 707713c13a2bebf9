/*
 * Binds each SquareListBean post to one item_square_list_info row: author, badge, follow button,
 * the forwarded source, expandable text with topic and web links, counts and a nine-image grid.
 * convert sets both branches of most conditional views and installs fresh click handlers on every
 * bind, because rows are recycled. Praise, collect and follow taps go out through
 * OnItemClickListener and delete taps through toDeleteClick, while navigation starts activities
 * directly, most of them behind a login check. Once a result comes back, the caller uses the
 * public update methods, which edit bean fields in data and redraw the rows.
 */
package com.mg.aldwebsite.ui.square.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.util.VerificationUtils
import com.solmera.framework.widget.expandabletextview.ExpandableTextView
import com.solmera.framework.widget.expandabletextview.app.LinkType
import com.solmera.framework.widget.popup.PopupWindowUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.ui.square.presentation.SquareDetailActivity
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity
import com.mg.aldwebsite.ui.square.presentation.SquareReportActivity
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity
import com.mg.aldwebsite.ui.webview.CommonWebActivity
import com.mg.aldwebsite.utils.PreferenceUtils
import com.mg.aldwebsite.utils.UserInfoUtils
import com.mg.aldwebsite.view.ninegridview.ImageInfo
import com.mg.aldwebsite.view.ninegridview.NineGridView
import com.mg.aldwebsite.view.ninegridview.preview.NineGridViewClickAdapter

/**
 * The flags choose the controls each host screen shows: the follow button, the forward button, the
 * delete button and the user-home layout, where the more icon is hidden. isAllAnonymity is a var
 * and is read on every bind, so it treats every post as anonymous.
 */
class SquareListItemAdapter(val listener: OnItemClickListener,
                            val isFollowVisible: Boolean = true,
                            val isForwardVisible: Boolean = true,
                            var isAllAnonymity: Boolean = false,
                            val isUserHome: Boolean = false,
                            val isDelete: Boolean = false,
                            val toDeleteClick: (deleteId: String) -> Unit = {})
    : BaseQuickAdapter<SquareListBean, BaseViewHolder>(R.layout.item_square_list_info) {

    // The adapter does not change the bean on these callbacks; the caller later reports the
    // outcome through praise, cancelPraise, collect, followSuccess and the other update methods.
    interface OnItemClickListener {
        fun onPraise(id: String, item_uid: String, isPraise: Boolean)
        fun onCollect(id: String, isCollect: Boolean)
        fun onFollow(uid: String)
    }

    // BaseViewHolder.setGone(id, true) shows a view and setGone(id, false) hides it, so read each
    // call by its boolean.
    override fun convert(viewHolder: BaseViewHolder, item: SquareListBean) {
        // A post is anonymous if the whole list is anonymous or its anonymous field is above 0;
        // for example, anonymous = 1 hides the forward button and blocks the user-center taps.
        val isAnonymity = isAllAnonymity || item.anonymous > 0
        viewHolder.setText(R.id.square_info_author, item.username)
                .setText(R.id.square_info_time, DateUtil.getStringTime(item.create_time * 1000))

        ImageLoadUtils(mContext).commonCircleImage(item.head_img,
                viewHolder.getView<ImageView>(R.id.nav_user_icon), DefaultValue.HEAD)
        // Shown first so a recycled row that hid it gets it back; the VIP badge takes precedence
        // over gender, and gen values other than 1 or 2 hide the icon.
        viewHolder.setVisible(R.id.nav_user_sex, true)
        if (item.is_vip > 0) {
            viewHolder.setImageResource(R.id.nav_user_sex, R.drawable.ic_header_v_ii)
        } else {
            if (item.gen == 1) {
                viewHolder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_man)
            } else if (item.gen == 2) {
                viewHolder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_woman)
            } else {
                viewHolder.setVisible(R.id.nav_user_sex, false)
            }
        }

        if (item.is_follow > 0) {
            viewHolder.setBackgroundRes(R.id.mLayoutFollow, R.drawable.shape_attention_already)
                    .setGone(R.id.mImageFollow, false)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext, R.color.color_999999))
                    .setText(R.id.mTextFollow, mContext.getString(R.string.follow_already))
            // The listener is cleared so a recycled row does not keep the previous post's follow
            // handler on an already-followed button.
            viewHolder.getView<View>(R.id.mLayoutFollow).setOnClickListener(null)
        } else {
            viewHolder.setBackgroundRes(R.id.mLayoutFollow, R.color.transparent)
                    .setGone(R.id.mImageFollow, true)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext, R.color.color_E11552))
                    .setText(R.id.mTextFollow, mContext.getString(R.string.follow))
            viewHolder.getView<View>(R.id.mLayoutFollow).setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    // The uid is sent as a String; once the follow succeeds, the caller uses
                    // followSuccess or attention to flip is_follow and redraw.
                    listener.onFollow(item.uid.toString())
                } else {
                    AldLoginActivity.showClass(mContext)
                }
            }
        }

        if (isDelete) {
			viewHolder.setGone(R.id.mTextHeaderDelete, true)
			viewHolder.getView<View>(R.id.mTextHeaderDelete)
                    .setOnClickListener {
                        if (UserInfoUtils.isLogin()) {
                            // Passes artId, the post id, not the author uid.
                            toDeleteClick.invoke(item.artId.toString())
                        } else {
                            AldLoginActivity.showClass(mContext)
                        }
                    }
		} else {
			viewHolder.setGone(R.id.mTextHeaderDelete, false)
		}

        if (isFollowVisible) {
            // The button is hidden on the viewer's own posts, found by comparing the stored uid
            // with item.uid as strings. This runs after the styling above, so a hidden button
            // still has the correct style when a later bind shows it again.
            if (PreferenceUtils.getUid(mContext) == item.uid.toString()) {
                viewHolder.setGone(R.id.mLayoutFollow, false)
            } else {
                viewHolder.setGone(R.id.mLayoutFollow, true)
            }
        } else {
            viewHolder.setGone(R.id.mLayoutFollow, false)
        }

        if (isForwardVisible && !isAnonymity) {
            viewHolder.setGone(R.id.square_info_transpond, true)
        } else {
            viewHolder.setGone(R.id.square_info_transpond, false)
        }

        // from_id above 0 marks a forwarded post. An empty from_name and an empty from_content
        // mean the source is gone, and the deleted-notice branch runs.
        if (item.from_id > 0) {
            viewHolder.setGone(R.id.mLayoutForward, true)
            if (item.from_name.isNotEmpty() || item.from_content.isNotEmpty()) {
                viewHolder.setGone(R.id.from_img, true)
                ImageLoadUtils(mContext).commonRoundImage(item.from_img,
                        viewHolder.getView<ImageView>(R.id.from_img), SizeUtils.dp2px(3f), DefaultValue.HEAD)
                // For example, from_name "abc" and from_content "hi" give "abc: hi", and only the
                // "abc" part is colored as a link with the tag "fromName".
                val fromName = item.from_name + ": " + item.from_content
                val textView = viewHolder.getView<SpanTextView>(R.id.from_name)
                // The gravity is reset here because the deleted branch centers the same view.
                textView.gravity = Gravity.START
                textView.text = fromName
                textView.setSpanTextLink(item.from_name, "fromName", false,
                        ContextCompat.getColor(mContext, R.color.color_2E86C1))
                textView.setOnClickListener {
                    // The third argument is false, as on the parent tap, and the anonymity of the
                    // current post carries over to the source's detail page.
                    SquareDetailActivity.showClass(mContext, item.from_id.toString(), false, isAnonymity)
                }
                viewHolder.getView<View>(R.id.mLayoutForward).setOnClickListener {
                    SquareDetailActivity.showClass(mContext, item.from_id.toString(), false, isAnonymity)
                }
            } else {
                //文章已被作者删除
                viewHolder.setGone(R.id.from_img, false)
                val textView = viewHolder.getView<SpanTextView>(R.id.from_name)
                textView.text = mContext.getString(R.string.square_forward_delete)
                textView.gravity = Gravity.CENTER
                // A recycled row may still hold a live forward's handler, so the text taps the
                // block below, which checks the login.
                textView.setOnClickListener { viewHolder.getView<View>(R.id.mLayoutForward).performClick() }
                viewHolder.getView<View>(R.id.mLayoutForward).setOnClickListener {
                    if (UserInfoUtils.isLogin()) {
                        SquareDetailActivity.showClass(mContext, item.from_id.toString(), false, isAnonymity)
                    } else {
                        AldLoginActivity.showClass(mContext)
                    }
                }
            }
        } else {
            viewHolder.setGone(R.id.mLayoutForward, false)
        }

        if (item.is_praise > 0) {
            viewHolder.setImageResource(R.id.square_info_like_img, R.mipmap.like_yes)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_E11552))
        } else {
            viewHolder.setImageResource(R.id.square_info_like_img, R.mipmap.square_like)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_333333))
        }

        if (isUserHome) {
            viewHolder.setGone(R.id.mImageMore, false)
        } else {
            viewHolder.setGone(R.id.mImageMore, true)
        }

        val textView = viewHolder.getView<ExpandableTextView>(R.id.item_text)

        // Only when both content and topic are empty is the text view hidden. A post with a topic
        // and no content still shows the topic link.
        if (item.content.isEmpty() && item.topic.isEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            if (item.topic.isNotEmpty()) {
                textView.content = "[${item.topic}](topicName) " + item.content.replace("http", " http")
                textView.setLinkClickListener { type, content, selfContent ->
                    if (type == LinkType.LINK_TYPE) {
                        CommonWebActivity.showClass(mContext, content, "")
                    } else if (type == LinkType.SELF && selfContent == "topicName") {
                        TopicDetailActivity.showClass(mContext, item.topic)
                    }
                }
                // This is turned on only in this branch, where the content carries the topic self
                // link.
                textView.setNeedSelf(true)
            } else {
                textView.content = item.content.replace("http", " http")
                textView.setLinkClickListener { type, content, selfContent ->
                    if (type == LinkType.LINK_TYPE) {
                        CommonWebActivity.showClass(mContext, content, "")
                    }
                }
            }
        }

        viewHolder.setText(R.id.square_info_transpond_num, item.forward_num.toString())
        viewHolder.setText(R.id.square_info_comment_num, item.comment_num.toString())
        viewHolder.setText(R.id.square_info_like_num, item.praise_num.toString())


        // Each URL serves as both the thumbnail and the big image. A null images list gives an
        // empty list, and the grid gets a new adapter on every bind.
        val imageInfo = mutableListOf<ImageInfo>()
        if (item.images != null) {
            for (i in 0 until item.images.size) {
                val info = ImageInfo()
                info.setThumbnailUrl(item.images[i])
                info.bigImageUrl = item.images[i]
                imageInfo.add(info)
            }
        }
        viewHolder.getView<NineGridView>(R.id.nineGrid).setAdapter(NineGridViewClickAdapter(mContext, imageInfo))

        viewHolder.getView<View>(R.id.mLayoutParent).setOnClickListener {
            SquareDetailActivity.showClass(mContext, item.artId.toString(), isAnonymity = isAnonymity)
        }
        viewHolder.getView<View>(R.id.square_info_comment).setOnClickListener {
            // The comment entry passes true where the parent tap leaves that argument at its
            // default.
            SquareDetailActivity.showClass(mContext, item.artId.toString(), true, isAnonymity)
        }

        viewHolder.getView<View>(R.id.mImageMore).setOnClickListener {
            // The lambda reads item.is_collect at tap time, so the flag that collect and
            // cancelCollect set is used by the next popup without a rebind.
            showSquareMorePopup(viewHolder.getView<View>(R.id.mImageMore),
                    item.artId.toString(), item.is_collect > 0)
        }

        viewHolder.getView<View>(R.id.square_info_like).setOnClickListener {
            // The key is the layout id, which every row shares, so a second like tap on any row
            // within 2000 ms is ignored.
            if (VerificationUtils.isFastDoubleClick(2 * 1000L, R.id.square_info_like)) {
                return@setOnClickListener
            }
            if (UserInfoUtils.isLogin()) {
                // The current is_praise is passed so the listener can choose praise or cancel; the
                // caller then calls praise or cancelPraise to update the count.
                listener.onPraise(item.artId.toString(), item.uid.toString(), item.is_praise > 0)
            } else {
                AldLoginActivity.showClass(mContext)
            }
        }

        viewHolder.getView<View>(R.id.nav_user_icon).setOnClickListener {
            // The avatar and the name open the author's page only outside the user home and only
            // for posts that are not anonymous.
            if (!isUserHome && !isAnonymity) AldUserCenterActivity.showClass(mContext, item.uid.toString())
        }
        viewHolder.getView<View>(R.id.square_info_author).setOnClickListener {
            if (!isUserHome && !isAnonymity) AldUserCenterActivity.showClass(mContext, item.uid.toString())
        }
        viewHolder.getView<View>(R.id.square_info_transpond).setOnClickListener {
            if (UserInfoUtils.isLogin()) {
                // type 3: forward an existing post
                SquarePublishActivity.showClass(mContext,
                        SquarePublishActivity.TYPE_SEND_FORWARD,
                        item, item.topic)
            } else {
                AldLoginActivity.showClass(mContext)
            }

        }

    }

    private fun showSquareMorePopup(anchor: View, id: String, isCollect: Boolean) {
        val location = IntArray(2)
        // getLocationOnScreen fills x and y, so location.size is always 2, and location[1] is the
        // anchor's top in screen pixels.
        anchor.getLocationOnScreen(location)
        // show the popup below the anchor when it sits near the top of the screen
        val vertGravity = if (location.size > 1 && location[1] <= SizeUtils.dp2px(250f)) 2 else 1
        // The same 250dp test picks both the layout and the gravity. On a 3x screen 250dp is
        // 750px, so an anchor at y = 300 uses popup_square_edit_down with gravity 2.
        val layoutId = if (location.size > 1 && location[1] <= SizeUtils.dp2px(250f)) R.layout.popup_square_edit_down else R.layout.popup_square_edit_up
        val popupWindow = PopupWindowUtils(mContext)
                .setContentView(layoutId)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(ContextCompat.getColor(mContext, R.color.popup_dim))
                .createPopup()

        if (isCollect) {
            // The label reflects isCollect, as captured when the popup was built.
            popupWindow.getView<TextView>(R.id.mTextCollect)?.setText(mContext.getString(R.string.square_collect_already))
        } else {
            popupWindow.getView<TextView>(R.id.mTextCollect)?.setText(mContext.getString(R.string.square_collect))
        }

        popupWindow.getView<View>(R.id.mTextReport)?.setOnClickListener {
            // The popup is dismissed first, so it is closed even when the login screen opens
            // instead.
            popupWindow.dismiss()
            if (UserInfoUtils.isLogin()) {
                SquareReportActivity.showClass(mContext, id)
            } else {
                AldLoginActivity.showClass(mContext)
            }
        }

        popupWindow.getView<View>(R.id.mLayoutCollect)?.setOnClickListener {
            popupWindow.dismiss()
            if (UserInfoUtils.isLogin()) {
                // The flag passed is the one captured when the popup opened; the caller then calls
                // collect or cancelCollect.
                listener.onCollect(id, isCollect)
            } else {
                AldLoginActivity.showClass(mContext)
            }
        }
        popupWindow.showAtAnchorView(anchor, vertGravity, 0, -SizeUtils.dp2px(36f), 0)
    }

    // Marks every loaded post by this uid as followed. A match that is already followed is only
    // redrawn, and the scan goes on.
    fun followSuccess(uid: String) {
        // filter builds a separate list, so setting is_follow inside the loop does not change what
        // is iterated.
        val matches = data.filter { it.uid.toString() == uid }
        matches.forEach {
            // indexOf finds the position by the bean's equals, and -1 means the bean is no longer
            // in data.
            val location = data.indexOf(it)
            if (location != -1) {
                if (data[location].is_follow > 0) {
                    notifyItemChanged(location)
                    return@forEach
                } else {
                    data[location].is_follow = 1
                    notifyItemChanged(location)
                }
            }
        }
    }

    // Matches by artId rather than by object identity, so a freshly fetched copy of a loaded post
    // counts as contained.
    fun isContains(data: SquareListBean): Boolean {
        return this.data.firstOrNull { it.artId == data.artId } != null
    }

    // Only the first post with this artId is changed, and no redraw is requested; the more-popup
    // reads the flag when it next opens.
    fun collect(id: String) {
        val position = this.data.indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            data[position].is_collect = 1
        }
    }

    fun cancelCollect(id: String) {
        val position = this.data.indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            data[position].is_collect = 0
        }
    }

    // Changes the first matching post, so praise_num 4 becomes 5 with the liked icon, and only
    // that row is redrawn.
    fun praise(id: String) {
        val position = this.data.indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            data[position].is_praise = 1
            data[position].praise_num += 1
            notifyItemChanged(position)
        }
    }

    // Reverses praise on the first matching post: praise_num 5 becomes 4 and the icon returns to
    // square_like.
    fun cancelPraise(id: String) {
        val position = this.data.indexOfFirst { it.artId.toString() == id }
        if (position != -1) {
            data[position].is_praise = 0
            data[position].praise_num -= 1
            notifyItemChanged(position)
        }
    }

    // Marks every loaded post whose uid string equals id, and then redraws the whole list instead
    // of only the changed rows, unlike followSuccess.
    fun attention(id: String) {
        for (i in 0 until data.size) {
            if (data[i].uid.toString() == id) {
                data[i].is_follow = 1
            }
        }
        notifyDataSetChanged()
    }

    // Clears is_follow on every post by this uid, and the full redraw brings back the follow
    // button with its click handler.
    fun cancelAttention(id: String) {
        for (i in 0 until data.size) {
            if (data[i].uid.toString() == id) {
                data[i].is_follow = 0
            }
        }
        notifyDataSetChanged()
    }
}
