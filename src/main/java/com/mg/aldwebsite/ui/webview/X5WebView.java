/*
 * Configures a Tencent X5 WebView at construction: JavaScript, DOM storage, a wide viewport scaled
 * to fit the screen, and file access.
 */
package com.mg.aldwebsite.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The Tencent X5 web view with the app's settings: JavaScript, DOM storage, wide viewport.
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so the page's full layout width fits the
        // view.
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
    }
}
