/*
 * Runs the invite home screen. It wires the title bar, share and invite-earn clicks, then asks a
 * lazily built presenter for the user's invite info. The presenter answers through one of two
 * InviteInfoView callbacks. On success the callback fills the counts and code into the business
 * layout. On no permission it shows the empty layout instead. Both paths call showContentView
 * first. The copy icon gets a listener only on success, so it does nothing until data arrives.
 */
package com.mg.aldwebsite.ui.invite.prsentation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import com.solmera.data.model.invite.InviteInfoBean
import com.solmera.data.repository.HttpConstant
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.invite.presenter.InviteInfoPresenter
import com.mg.aldwebsite.ui.invite.view.InviteInfoView
import com.mg.aldwebsite.ui.webview.CommonWebActivity
import com.mg.aldwebsite.utils.ShareUtils
import kotlinx.android.synthetic.main.activity_invite_home.*

class InviteHomeActivity : BaseLoadActivity(), InviteInfoView {
    override fun getLayoutId(): Int {
        return R.layout.activity_invite_home
    }

    override fun findViews() {
        mTextTitle.text = "我的邀请码"
        mTextRight.text = "规则"
        mTextRight.visibility = View.VISIBLE
        mLayoutBack.setOnClickListener { finish() }
        mTextRight.setOnClickListener {
            CommonWebActivity.showClass(
                this@InviteHomeActivity,
                HttpConstant.H5_INVITE_RULE,
                ""
            )
        }


        mImageShare.setOnClickListener {
            ShareUtils.shareUrl(
                this@InviteHomeActivity,
                "手慢无！《阿拉德之怒》礼包等你来领",
                R.mipmap.ald_icon,
                "《掌上魔盒》，一手掌握最新资讯。戳我下载，邀请多多，奖励多多。",
                HttpConstant.H5_INVITE_SHARE,
                3
            )
        }

        mLayoutInviteEarn.setOnClickListener {
            startActivity(
                    Intent(this@InviteHomeActivity, InviteEarnActivity::class.java)
            )
        }
    }

    // There is no list on this screen, so no RecyclerView is returned.
    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    // Created on first use in loadData, with this activity as the view that receives the results.
    private val mInviteInfoPresenter: InviteInfoPresenter by lazy {
        InviteInfoPresenter(this)
    }

    override fun loadData() {
        mInviteInfoPresenter.loadInviteInfo()
    }

    // The as? cast means a missing clipboard service skips the copy, but the success notice is
    // still shown.
    private fun textCopy(copyString: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("ald", copyString)
        cmb?.primaryClip = clipData
        showNotice("复制成功")
    }

    override fun loadInviteInfoSuccess(data: InviteInfoBean) {
        showContentView()
        mLayoutInviteBusiness.visibility = View.VISIBLE
        mLayoutEmpty.visibility = View.GONE
        mTextInviteNum.text = data.invite_num.toString()
        mTextGiftNum.text = data.gift_num.toString()
        mTextCDK.text = "我的邀请码：" + data.cdk.toString()
        // The listener captures this response's cdk, so a later success replaces it with the newer
        // code.
        mImageCopy.setOnClickListener {
            textCopy(data.cdk)
        }
    }

    // The invite stats block is hidden and the empty layout is shown instead.
    override fun loadNoPermission() {
        showContentView()
        mLayoutInviteBusiness.visibility = View.GONE
        mLayoutEmpty.visibility = View.VISIBLE
    }
}
