/*
 * Binds system-message rows and reports reads back to the owner. convert fills each row from its
 * bean and wires a click that opens the message's link and calls the read callback for unread
 * rows. Once the read is recorded, the owner calls readRefresh with the same id, which marks the
 * row read and rebinds it.
 */
package com.mg.aldwebsite.ui.app.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.user.UserSystemMessageBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.DateUtil
import com.solmera.framework.util.ImageLoadUtils
import com.mg.aldwebsite.R
import com.mg.aldwebsite.ui.webview.CommonWebActivity

class MessageSystemAdapter(
        val read: (id: String) -> Unit
) : BaseQuickAdapter<UserSystemMessageBean.ListBean.DataBean, BaseViewHolder>(R.layout.item_system_message) {
    override fun convert(helper: BaseViewHolder, item: UserSystemMessageBean.ListBean.DataBean) {
        // The bean's time is in seconds and is scaled to milliseconds, so 1000 becomes 1000000.
        helper.setText(R.id.mTextTime, DateUtil.getStringTime(item.time * 1000L))
                .setText(R.id.mTextContent, item.content)
        if (item.banner.isNullOrEmpty()) {
            // The second argument of setGone is the visible flag, so false hides the banner and
            // true shows it.
            helper.setGone(R.id.mImageBanner, false)
        } else {
            helper.setGone(R.id.mImageBanner, true)
            ImageLoadUtils(mContext).commonDisplayImage(item.banner, helper.getView<ImageView>(R.id.mImageBanner), DefaultValue.BACKGROUND)
        }

        if (item.read_time > 0) {
            helper.setVisible(R.id.mImageRedPoint, false)
        } else {
            helper.setVisible(R.id.mImageRedPoint, true)
        }

        helper.getView<View>(R.id.mLayoutParent).setOnClickListener {

            if (item.url.isNotEmpty()) {
                CommonWebActivity.showClass(mContext, item.url, "")
            }

            if (item.read_time == 0) {
                read(item.id.toString())
            }
        }
    }

    fun readRefresh(id: String) {
        var position = data.indexOfFirst {
            it.id.toString() == id
        }
        if (position == -1) {
            return
        }
        // Setting 1 marks the row as read. The rebind through setData then hides its red dot, and
        // later clicks no longer call read.
        data[position].read_time = 1
        setData(position, data[position])
    }
}
