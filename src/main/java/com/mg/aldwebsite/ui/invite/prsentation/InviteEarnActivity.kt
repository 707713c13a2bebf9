/*
 * Shows the user's invite earnings as a paged list, with a footer that summarises progress toward
 * the next gift. InviteDetailPresenter supplies both the list rows and the summary counts. Each
 * row's callback either claims a gift through GiftGetPresenter or copies a value to the clipboard.
 * A successful claim updates the matching row in the adapter with the returned cdk. The footer is
 * inflated lazily and added to the adapter the first time detail info arrives.
 */
package com.mg.aldwebsite.ui.invite.prsentation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solmera.data.model.invite.InviteDetailBean
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.widget.spantextview.SpanTextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.invite.adapter.InviteEarnAdapter
import com.mg.aldwebsite.ui.invite.presenter.GiftGetPresenter
import com.mg.aldwebsite.ui.invite.presenter.InviteDetailPresenter
import com.mg.aldwebsite.ui.invite.view.GiftGetView
import com.mg.aldwebsite.ui.invite.view.InviteDetailView

class InviteEarnActivity : BaseLoadActivity(), InviteDetailView, GiftGetView {
    override fun getRecyclerView(): RecyclerView? {
        return findViewById(R.id.mRecyclerView)
    }

    /**
     * The footer is inflated with no parent, so its child views are looked up inside footerView
     * rather than in the activity layout.
     */
    private val footerView by lazy { LayoutInflater.from(this).inflate(R.layout.footer_invite_earn, null) }
    private val mTextNextGiftName by lazy { footerView?.findViewById<TextView>(R.id.mTextNextGiftName) }
    private val mLayoutDetail by lazy { footerView?.findViewById<View>(R.id.mLayoutDetail) }
    private val mImageGift by lazy { footerView?.findViewById<ImageView>(R.id.mImageGift) }
    private val mTextDetailValue by lazy { footerView?.findViewById<SpanTextView>(R.id.mTextDetailValue) }

    private val mAdapter by lazy {
        // Type 1 claims the gift identified by value, and any other type copies value to the
        // clipboard.
        InviteEarnAdapter { type, value ->
            if (type == 1) {
                mGiftPresenter.getGift(value)
            } else {
                //copy
                textCopy(value)
            }
        }
    }

    private val mPresenter by lazy { InviteDetailPresenter(this) }
    private val mGiftPresenter by lazy { GiftGetPresenter(this) }

    override fun getLayoutId() = R.layout.activity_invite_earn

    override fun findViews() {
        findViewById<TextView>(R.id.mTextTitle).apply { text = "我的邀请收益" }
        findViewById<FrameLayout>(R.id.mLayoutBack).setOnClickListener { finish() }

        // Refresh is turned off for this screen, and rows arrive only through loadData with the
        // base class page counter.
        setRefreshEnable(false)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun loadData() {
        mPresenter.loadInviteDetail(page)
    }

    override fun loadInviteListSuccess(data: List<InviteDetailBean.ListBean>) {
        processLoadDataAdapter(data, mAdapter)
    }

    override fun loadInviteDetailInfo(data: InviteDetailBean?) {
        if (data != null) {
            findViewById<TextView>(R.id.mTextInviteNum).text = data.invite_num.toString()
            findViewById<TextView>(R.id.mTextGiftNum).text = data.gift_num.toString()

            // For example, with invite_num 3 and next_gift.num 5 the detail reads "3/5", and the
            // span link shows the "3" in the accent colour.
            if (data.next_gift != null) {
                mLayoutDetail?.visibility = View.VISIBLE
                mTextNextGiftName?.text = "即将获得奖励：${data.next_gift.info?.name}"
                mTextDetailValue?.text = "${data.invite_num}/${data.next_gift.num}"
                mTextDetailValue?.setSpanTextLink(data.invite_num.toString(), "click", false, ContextCompat.getColor(mContext, R.color.color_E11552))
                // mImageGift is a nullable lazy value, so it is checked before being passed with
                // !!.
                if (mImageGift != null) {
                    ImageLoadUtils(this).commonCircleImage(data.next_gift.info.image, mImageGift!!, R.drawable.img_default_head_circle)
                }
            } else {
                // With no next gift, the progress layout is hidden, and the empty image and a
                // message saying every reward has been earned are shown instead.
                mImageGift?.setImageResource(R.drawable.ic_invite_empty)
                mLayoutDetail?.visibility = View.GONE
                mTextNextGiftName?.text = "所有邀请人奖励均已获得，但不影响继续邀请好友哦～"
            }

            // This guard stops repeated detail callbacks from stacking a second copy of the same
            // footer view.
            if (mAdapter.footerLayoutCount == 0) {
                mAdapter.addFooterView(footerView)
            }
        }
    }

    override fun getGiftSuccess(giftId: String, cdk: String) {
        showNotice("领取成功")
        // The adapter updates the row for giftId with the cdk returned by the claim.
        mAdapter.getGift(giftId, cdk)
    }

    private fun textCopy(copyString: String) {
        // If the cast yields null, nothing is copied, but the success notice is still shown.
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("ald", copyString)
        cm?.primaryClip = clipData
        showNotice("复制成功")
    }
}
