/*
 * Binds each row of the invite list: avatar, numbered name, login time and an optional gift panel.
 * The gift panel has two states. When the gift has a cdk, the row shows the code and a copy button
 * that calls onClickFunction(2, cdk). Otherwise it shows the gift name and a claim button that
 * calls onClickFunction(1, gift id). getGift stores a newly received cdk on the row whose gift id
 * matches and rebinds it, which moves that row into the copy state.
 */
package com.mg.aldwebsite.ui.invite.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.invite.InviteDetailBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.mg.aldwebsite.R

/**
 * 获取礼包
 **/
class InviteEarnAdapter(val onClickFunction: (Int, String) -> Unit) :
    BaseQuickAdapter<InviteDetailBean.ListBean, BaseViewHolder>(R.layout.item_invite_earn) {
    override fun convert(helper: BaseViewHolder, item: InviteDetailBean.ListBean) {
        ImageLoadUtils(mContext).commonCircleImage(
            item.head_img,
            helper.getView(R.id.mImageAvatar),
            DefaultValue.HEAD
        )

        // adapterPosition is zero-based, so the first row reads "1.name". created_at is multiplied
        // by 1000, so it is treated as seconds and passed on as milliseconds.
        val position = helper.adapterPosition + 1
        helper.setText(R.id.mTextUserName, position.toString() + "." + item.username)
            .setText(
                R.id.mTextLoginTime,
                "邀请信息：已登录 " + DateUtil.getStringTime(item.created_at * 1000)
            )
        // 判断是否有礼包
        if (item.gift != null) {
            // The boolean of setGone means visible, so true shows the gift layout and the button.
            // Views are recycled, so each branch must set every text, colour and listener it
            // relies on.
            helper.setGone(R.id.mLayoutGift, true).setGone(R.id.mTextConfirm, true)
            if (!item.gift.cdk.isNullOrEmpty()) {
                // 有礼包码 复制礼包码
                helper.setText(R.id.mTextGiftName, item.gift.name + "礼包码:")
                    .setText(R.id.mTextGiftValue, item.gift.cdk)
                    .setText(R.id.mTextConfirm, "复制")
                    .setTextColor(R.id.mTextGiftName, ContextCompat.getColor(mContext, R.color.color_ABABAB))
                    .setTextColor(R.id.mTextGiftValue, ContextCompat.getColor(mContext, R.color.color_ABABAB))
                    .setTextColor(R.id.mTextConfirm, ContextCompat.getColor(mContext, R.color.color_333333))
                    .setBackgroundRes(R.id.mTextConfirm, R.drawable.shape_corners_3_stroke_333333)
                // The listener is replaced on every bind, so a recycled view never fires for the
                // gift of a previous row.
                helper.getView<View>(R.id.mTextConfirm).setOnClickListener {
                    onClickFunction(2, item.gift.cdk)
                }
            } else {
                // 没有礼包码 领取礼包
                helper.setText(R.id.mTextGiftName, "获得奖励:").setText(R.id.mTextConfirm, "领取")
                    .setText(R.id.mTextGiftValue, item.gift.name)
                    .setTextColor(R.id.mTextGiftName, ContextCompat.getColor(mContext, R.color.color_333333))
                    .setTextColor(R.id.mTextGiftValue, ContextCompat.getColor(mContext, R.color.color_E11552))
                    .setTextColor(R.id.mTextConfirm, ContextCompat.getColor(mContext, R.color.color_E11552))
                    .setBackgroundRes(R.id.mTextConfirm, R.drawable.shape_corners_3_stroke_e11552)
                helper.getView<View>(R.id.mTextConfirm).setOnClickListener {
                    onClickFunction(1, item.gift.id.toString())
                }
            }
        } else {
            // 没有礼包
            helper.setGone(R.id.mLayoutGift, false).setGone(R.id.mTextConfirm, false)
        }
    }

    /**
     * Linear search for the first row whose gift id, as a string, equals id. position is reset to
     * -1 on every miss, so after the loop it is -1 unless the loop broke on a match. Example: gift
     * ids [null, 7, 9] and id "9" give position 2; that row's cdk is set and the row is rebound.
     * With no match, nothing changes.
     */
    fun getGift(id: String, cdk: String) {
        // 更新状态
        var position = -1
        for (i in data.indices) {
            position = if (data[i].gift != null && data[i].gift.id.toString() == id) i else -1
            if (position != -1) {
                break
            }
        }
        if (position != -1) {
            data[position].gift.cdk = cdk
            notifyItemChanged(position)
        }
    }
}
