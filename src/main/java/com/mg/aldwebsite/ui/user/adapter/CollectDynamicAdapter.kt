/*
 * Binds square posts into list rows of a quick adapter, with an edit mode that adds a checkbox to
 * each row for multi-select. convert fills one recycled row from a SquareListBean: author, time,
 * gender, follow button, forwarded-post preview, topic-linked text, counters and image grid. It
 * also routes taps to detail, report, publish, topic and user-center screens or to the
 * OnItemClickListener. Selection lives in each bean's isCollectChecked flag, and the checked count
 * is sent through onCheckNumber after every change. The public mutators edit beans in data; only
 * some of them refresh rows.
 */
package com.mg.aldwebsite.ui.user.adapter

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
import com.solmera.framework.widget.popup.PopupWindowUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldUserCenterActivity
import com.mg.aldwebsite.ui.square.presentation.SquareDetailActivity
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity
import com.mg.aldwebsite.ui.square.presentation.SquareReportActivity
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity
import com.mg.aldwebsite.utils.PreferenceUtils
import com.mg.aldwebsite.view.ninegridview.ImageInfo
import com.mg.aldwebsite.view.ninegridview.NineGridView
import com.mg.aldwebsite.view.ninegridview.preview.NineGridViewClickAdapter

/**
 * listener receives follow, praise, collect and check-count events. isEditModel should change
 * through setEditModels, which also clears every check. isFollowVisible and isForwardVisible hide
 * those controls on every row, and anonymous posts hide them whatever the flags say.
 */
class CollectDynamicAdapter(
        val listener: OnItemClickListener,
        private var isEditModel: Boolean = false,
        var isFollowVisible: Boolean = true,
        var isForwardVisible: Boolean = true
) : BaseQuickAdapter<SquareListBean, BaseViewHolder>(R.layout.item_collect_dynamic_ii) {

    /**
     * Rows are recycled, so each branch here sets both states (shown or gone, listener set or
     * cleared, icon set or null). Without that, one post's follow state or gender icon could stay
     * on a row now showing another post.
     */
    override fun convert(mHolder: BaseViewHolder, item: SquareListBean) {
        if (isEditModel) {
            // In BaseViewHolder.setGone the Boolean means visible, so true shows the checkbox
            // column and false removes it.
            mHolder.setGone(R.id.mLayoutChecked, true)
        } else {
            mHolder.setGone(R.id.mLayoutChecked, false)
        }
        if (item.isCollectChecked) {
            mHolder.setBackgroundRes(R.id.mImageChecked, R.drawable.checkbox_s)
        } else {
            mHolder.setBackgroundRes(R.id.mImageChecked, R.drawable.checkbox_n)
        }
        // The toggle finds the bean by id rather than by holder position, so it still hits the
        // right bean after the list shifts.
        mHolder.getView<View>(R.id.mImageChecked).setOnClickListener {
            operateCheckOneClick(item)
        }
        mHolder.setText(R.id.square_info_author, item.username)
                .setText(R.id.square_info_time, DateUtil.getStringTime(item.create_time * 1000L))
        ImageLoadUtils(mContext).commonCircleImage(item.head_img, mHolder.getView(R.id.nav_user_icon), DefaultValue.HEAD)

        // gen 1 shows the male icon and 2 the female icon; any other value clears the image.
        if (item.gen == 1) {
            mHolder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_man)
        } else if (item.gen == 2) {
            mHolder.setImageResource(R.id.nav_user_sex, R.mipmap.sex_woman)
        } else {
            mHolder.getView<ImageView>(R.id.nav_user_sex).setImageDrawable(null)
        }
        // A followed author gets the grey "already followed" style and no click listener, so a tap
        // sends no second follow request.
        if (item.is_follow > 0) {
            mHolder.setBackgroundRes(R.id.mLayoutFollow, R.drawable.shape_attention_already).setGone(R.id.mImageFollow, false)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext, R.color.color_999999)).setText(R.id.mTextFollow, mContext.getString(R.string.follow_already))
            mHolder.getView<View>(R.id.mLayoutFollow).setOnClickListener(null)
        } else {
            mHolder.setBackgroundRes(R.id.mLayoutFollow, R.color.transparent).setGone(R.id.mImageFollow, true)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext, R.color.color_E11552)).setText(R.id.mTextFollow, mContext.getString(R.string.follow))
            mHolder.getView<View>(R.id.mLayoutFollow).setOnClickListener {
                listener.onFollow(item.uid.toString())
            }
        }
        // Follow shows only when enabled, the post is not anonymous and the author is not the
        // logged-in user; uids are compared as strings.
        if (isFollowVisible && item.anonymous == 0) {
            if (PreferenceUtils.getUid(mContext) == item.uid.toString()) {
                mHolder.setGone(R.id.mLayoutFollow, false)
            } else {
                mHolder.setGone(R.id.mLayoutFollow, true)
            }
        } else {
            mHolder.setGone(R.id.mLayoutFollow, false)
        }
        if (isForwardVisible && item.anonymous == 0) {
            mHolder.setGone(R.id.square_info_transpond, true)
        } else {
            mHolder.setGone(R.id.square_info_transpond, false)
        }
        //转发消息
        if (item.from_id > 0) {
            mHolder.setGone(R.id.mLayoutForward, true)
            // Empty name and content mean the forwarded original is gone. The thumbnail is hidden
            // and a centered notice is shown, but a tap still opens detail for from_id.
            if (item.from_name.isEmpty() && item.from_content.isEmpty()) {
                mHolder.setGone(R.id.mImageForward, false)
                val contentTV = mHolder.getView<SpanTextView>(R.id.mTextForward)
                contentTV.text = mContext.getString(R.string.square_forward_delete)
                contentTV.gravity = Gravity.CENTER
                mHolder.getView<View>(R.id.mLayoutForward).setOnClickListener {
                    SquareDetailActivity.showClass(mContext, item.from_id.toString(), false)
                }
            } else {
                mHolder.setGone(R.id.mImageForward, true)
                ImageLoadUtils(mContext).commonRoundImage(item.from_img, mHolder.getView(R.id.mImageForward), SizeUtils.dp2px(3F), DefaultValue.HEAD)
                // With from_name "Ann" and from_content "hi" the text is "Ann: hi", and only "Ann"
                // is styled as a link tagged "fromName".
                val fromContent = item.from_name + ": " + item.from_content
                val contentTV = mHolder.getView<SpanTextView>(R.id.mTextForward)
                contentTV.text = fromContent
                contentTV.setSpanTextLink(item.from_name, "fromName", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
                mHolder.getView<View>(R.id.mLayoutForward).setOnClickListener {
                    SquareDetailActivity.showClass(mContext, item.from_id.toString(), false)
                }
            }
        } else {
            mHolder.setGone(R.id.mLayoutForward, false)
        }
        // is_praise above 0 picks the filled like icon and accent count colour; 0 restores the
        // plain icon and dark text.
        if (item.is_praise > 0) {
            mHolder.setImageResource(R.id.square_info_like_img, R.mipmap.like_yes)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_E11552))
        } else {
            mHolder.setImageResource(R.id.square_info_like_img, R.mipmap.square_like)
                    .setTextColor(R.id.square_info_like_num, ContextCompat.getColor(mContext, R.color.color_333333))
        }
        val tvContent = mHolder.getView<SpanTextView>(R.id.item_text)
        //内容以及话题
        if (item.content.isNotEmpty() || item.topic.isNotEmpty()) {
            tvContent.visibility = View.VISIBLE
            //话题
            val topic = item.topic
            // With topic "#Art" and content "nice" the text becomes "#Art nice". Only the topic
            // part is a link, and its "topicName" tag opens that topic's page.
            if (topic.isNotEmpty()) {
                tvContent.text = item.topic + " " + item.content
                //话题可点击
                tvContent.setSpanTextLink(item.topic, "topicName", false, ContextCompat.getColor(mContext, R.color.color_2E86C1))
                tvContent.setOnTextLinkClickListener(SpanTextView.onTextLinkClickListener { linkView, text, position, link ->
                    when (link) {
                        "topicName" -> TopicDetailActivity.showClass(mContext, item.topic)
                    }
                })
            } else {
                tvContent.text = item.content
            }
        } else {
            // A post with neither content nor topic hides the text view completely instead of
            // leaving an empty line.
            tvContent.visibility = View.GONE
        }
        mHolder.setText(R.id.square_info_transpond_num, item.forward_num.toString())
        mHolder.setText(R.id.square_info_comment_num, item.comment_num.toString())
        mHolder.setText(R.id.square_info_like_num, item.praise_num.toString())
        // Each image URL serves as both thumbnail and full image. Null images give an empty list,
        // and the grid still gets a new adapter, so a recycled row drops the last post's pictures.
        val imageInfo = ArrayList<ImageInfo>()
        if (item.images != null) {
            for (i in item.images.indices) {
                val info: ImageInfo = ImageInfo()
                info.thumbnailUrl = item.images[i]
                info.bigImageUrl = item.images[i]
                imageInfo.add(info)
            }
        }
        val nineGrid = mHolder.getView<NineGridView>(R.id.nineGrid)
        nineGrid.setAdapter(NineGridViewClickAdapter(mContext, imageInfo))
        // The row, its text and the comment button all open the detail screen. The comment button
        // differs only by passing true as the third argument, and the anonymous flag goes along as
        // the fourth.
        mHolder.getView<View>(R.id.mLayoutParent).setOnClickListener {
            SquareDetailActivity.showClass(mContext, item.id.toString(), false, item.anonymous > 0)
        }
        mHolder.getView<View>(R.id.item_text).setOnClickListener {
            SquareDetailActivity.showClass(mContext, item.id.toString(), false, item.anonymous > 0)
        }
        mHolder.getView<View>(R.id.square_info_comment).setOnClickListener {
            SquareDetailActivity.showClass(mContext, item.id.toString(), true, item.anonymous > 0)
        }
        // is_collect is read when the button is tapped, not at bind time, so collect and
        // cancelCollect take effect in the popup without a rebind.
        mHolder.getView<View>(R.id.mImageMore).setOnClickListener {
            showSquareMorePopup(mHolder.getView(R.id.mImageMore), item.id.toString(), item.is_collect > 0)
        }
        mHolder.getView<View>(R.id.square_info_like).setOnClickListener {
            listener.onPraise(item.id.toString(), item.uid.toString(), item.is_praise > 0)
        }
        // Avatar taps do nothing on anonymous posts, so their author's page stays hidden.
        mHolder.getView<View>(R.id.nav_user_icon).setOnClickListener {
            if (item.anonymous == 0) {
                AldUserCenterActivity.showClass(mContext, item.uid.toString())
            }
        }
        mHolder.getView<View>(R.id.square_info_transpond).setOnClickListener {
            SquarePublishActivity.showClass(mContext, SquarePublishActivity.TYPE_SEND_FORWARD, item, item.topic)
        }
    }

    private fun showSquareMorePopup(anchor: View, id: String, isCollect: Boolean) {
        // getLocationOnScreen fills x then y; only the y value at index 1 chooses the layout.
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        var vertGravity = 1
        // A more button within 250 dp of the top of the screen opens the downward layout with
        // vertGravity 2, so the popup stays on screen; lower anchors use the upward layout with 1.
        val layoutId = if (location.size > 1 && location[1] <= SizeUtils.dp2px(250F)) {
            vertGravity = 2
            R.layout.popup_square_edit_down
        } else {
            R.layout.popup_square_edit_up
        }
        // The popup dims the screen and closes on outside touches. Both actions dismiss it first,
        // then open the report screen or pass the current collect state to the listener.
        val popup = PopupWindowUtils(mContext)
                .setContentView(layoutId)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(ContextCompat.getColor(mContext, R.color.popup_dim))
                .createPopup()
        if (isCollect){
            popup.getView<TextView>(R.id.mTextCollect)?.text = mContext.getString(R.string.square_collect_already)
        }else{
            popup.getView<TextView>(R.id.mTextCollect)?.text = mContext.getString(R.string.square_collect)
        }
        popup.getView<View>(R.id.mTextReport)?.setOnClickListener {
            popup.dismiss()
            SquareReportActivity.showClass(mContext, id)
        }
        popup.getView<View>(R.id.mLayoutCollect)?.setOnClickListener {
            popup.dismiss()
            listener.onCollect(id, isCollect)
        }
        popup.showAtAnchorView(anchor, vertGravity, 0, -SizeUtils.dp2px(36F), 0)
    }

    /**
     * Marks every post by this uid as followed and refreshes each row, including rows that were
     * already followed. Several posts by one author all change together.
     */
    fun followSuccess(uid: String) {
        val list = data.filter { it.uid.toString() == uid }
        for (listItem in list) {
            val index = data.indexOf(listItem)
            if (index != -1) {
                if (data[index].is_follow > 0) {
                    notifyItemChanged(index)
                    continue
                } else {
                    data[index].is_follow = 1
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Matching is by id only, so a bean with the same id counts as present even if its other
     * fields differ.
     */
    fun isContains(data: SquareListBean): Boolean {
        for (mData in this.data) {
            if (mData.id == data.id) return true
        }
        return false
    }

    /**
     * Only sets the flag and does not refresh the row, because nothing bound in the row shows
     * is_collect; the more popup reads it when next opened.
     */
    fun collect(id: String) {
        val index = data.indexOfFirst { it.id.toString() == id }
        if (index != -1) {
            data[index].is_collect = 1
        }
    }

    fun cancelCollect(id: String) {
        val index = data.indexOfFirst { it.id.toString() == id }
        if (index != -1) {
            data[index].is_collect = 0
        }
    }

    /**
     * Sets the praised flag, adds one to the count and refreshes that row, so a count of 4 shows 5
     * with the filled icon.
     */
    fun praise(id: String) {
        val index = data.indexOfFirst { it.id.toString() == id }
        if (index != -1) {
            data[index].is_praise = 1
            data[index].praise_num += 1
            notifyItemChanged(index)
        }
    }

    fun cancelPraise(id: String) {
        val index = data.indexOfFirst { it.id.toString() == id }
        if (index != -1) {
            data[index].is_praise = 0
            data[index].praise_num -= 1
            notifyItemChanged(index)
        }
    }

    /**
     * 多选一删除点击事件
     ***/
    private fun operateCheckOneClick(item: SquareListBean?) {
        if (item == null) {
            return
        }
        // setData puts the same bean back at its index, which triggers a redraw of just that row
        // with the new checkbox image.
        val index = data.indexOfFirst {
            it.id == item.id
        }
        if (index != -1) {
            data[index].isCollectChecked = !data[index].isCollectChecked
            setData(index, data[index])
        }
        // The count is taken over all of data after the toggle: two rows already checked plus this
        // one reports 3.
        listener.onCheckNumber(data.filter { it.isCollectChecked }.size)
    }

    /**
     * 设置全选
     **/
    fun operateCheckAllClick(isCheck: Boolean) {
        // Every row changes, so the whole list is redrawn; the count sent is the full size for
        // true and 0 for false.
        for (mData in data) {
            mData.isCollectChecked = isCheck
        }
        notifyDataSetChanged()
        listener.onCheckNumber(data.filter { it.isCollectChecked }.size)
    }

    /**
     * 得到删除的gid集合
     **/
    fun getCheckArray(): List<String> {
        // Ids come back as strings in list order, one per checked bean, or an empty list when none
        // are checked.
        return data.filter {
            it.isCollectChecked
        }.map {
            it.id.toString()
        }
    }

    /**
     * Every mode switch clears all checks, redraws all rows with the checkbox column shown or
     * hidden, and reports 0 to the listener.
     */
    fun setEditModels(enable: Boolean) {
        isEditModel = enable
        operateCheckAllClick(false)
    }

    /**
     * onCheckNumber receives the checked total. onPraise and onCollect receive the state before
     * the tap, so the receiver decides whether to add or undo.
     */
    interface OnItemClickListener {
        fun onCheckNumber(number: Int)
        fun onPraise(id: String, item_uid: String, isPraise: Boolean)
        fun onCollect(id: String, isCollect: Boolean)
        fun onFollow(uid: String)
    }

}
