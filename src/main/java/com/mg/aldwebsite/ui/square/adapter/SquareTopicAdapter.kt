/*
 * Binds topic rows onto item_square_topic, showing the name, the article count, hot and new tags
 * and a collect button whose look and click follow is_collect. For a logged-in user, the button
 * passes the topic id and its current collect state to collectClick; otherwise it opens login.
 * Tapping the row opens the topic detail by topic name. collect and cancelCollect flip the flag on
 * the matching item and notify its position so convert redraws the button.
 */
package com.mg.aldwebsite.ui.square.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareTopicBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity
import com.mg.aldwebsite.utils.UserInfoUtils

class SquareTopicAdapter(val collectClick: (id: String, isCollect:Boolean) -> Unit)
    : BaseQuickAdapter<SquareTopicBean, BaseViewHolder>(R.layout.item_square_topic) {

    override fun convert(helper: BaseViewHolder, item: SquareTopicBean) {
        // The article count is converted to text and formatted into the string resource.
        helper.setText(R.id.item_square_topic_name, item.topic)
                .setText(R.id.item_square_topic_number, mContext.getString(R.string.square_topic_comment_number, item.articleCount.toString()))
        // setGone(id, true) shows the view and false makes it gone, so the hot tag appears only
        // when is_hot is above zero.
        if (item.is_hot > 0) {
            helper.setGone(R.id.item_square_topic_hot, true)
        } else {
            helper.setGone(R.id.item_square_topic_hot, false)
        }

        if (item.is_new > 0) {
            helper.setGone(R.id.item_square_topic_new, true)
        } else {
            helper.setGone(R.id.item_square_topic_new, false)
        }

        // An already collected topic gets the grey outlined style, and its click reports true as
        // the current collect state.
        if (item.is_collect > 0) {
            helper.setText(R.id.item_square_topic_collect, mContext.getString(R.string.square_topic_collect_already))
                    .setBackgroundRes(R.id.item_square_topic_collect, R.drawable.shape_corners_3_stroke_grey)
                    .setTextColor(R.id.item_square_topic_collect, ContextCompat.getColor(mContext, R.color.color_999999))
            helper.getView<View>(R.id.item_square_topic_collect).setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    collectClick(item.id.toString(), true)
                } else {
                    AldLoginActivity.showClass(mContext)
                }
            }
        } else {
            helper.setText(R.id.item_square_topic_collect, mContext.getString(R.string.square_topic_collect))
                    .setBackgroundRes(R.id.item_square_topic_collect, R.drawable.login_button_bg)
                    .setTextColor(R.id.item_square_topic_collect, ContextCompat.getColor(mContext, R.color.white))
            // The listener is set in both branches so a recycled row never keeps the click from
            // the other state.
            helper.getView<View>(R.id.item_square_topic_collect).setOnClickListener {
                if (UserInfoUtils.isLogin()) {
                    collectClick(item.id.toString(), false)
                } else {
                    AldLoginActivity.showClass(mContext)
                }
            }
        }

        // The detail screen is opened with the topic text, not the id.
        helper.getView<View>(R.id.mLayoutParent).setOnClickListener {
            TopicDetailActivity.showClass(mContext, item.topic)
        }

    }

    /**
     * Linear scan for an item with the same id.
     */
    fun isContains(data: SquareTopicBean): Boolean {
        for (item in this.data) {
            if (item.id == data.id) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by the string form of the id, and an unknown id does nothing; notifyItemChanged
     * makes convert rerun so the button switches to the collected style.
     */
    fun collect(id: String) {
        val index = data.indexOfFirst {
            it.id.toString() == id
        }
        if (index != -1) {
            data[index].is_collect = 1
            notifyItemChanged(index)
        }
    }

    /**
     * Mirror of collect: it clears the flag and redraws the row with the uncollected button.
     */
    fun cancelCollect(id: String) {
        val index = data.indexOfFirst {
            it.id.toString() == id
        }
        if (index != -1) {
            data[index].is_collect = 0
            notifyItemChanged(index)
        }
    }
}
