/*
 * Builds the share guide popup only while a stored preference flag allows it.
 */
package com.mg.aldwebsite.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.solmera.framework.widget.popup.PopupWindowUtils
import com.mg.aldwebsite.R
import com.mg.aldwebsite.shared.AppSharedPreferences

object GuideUtils {

    /**
     * 显示分享导航页
     */
    fun showShareGuide(mContext: Context): PopupWindowUtils? {
        // The default argument is true, so an absent flag yields the popup; when the flag is false
        // no view is inflated and callers get null, which they must handle.
        if (AppSharedPreferences.getBoolean(AppSharedPreferences.APP_GUIDE_SHARE, true)) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.pop_guide_share, null)

            return PopupWindowUtils(mContext).setContentView(view)
                    .setFocusAndOutsideEnable(false)
                    .setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {

                        }
                    }).createPopup()
        }
        return null
    }
}
