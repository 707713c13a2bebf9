/*
 * Base fragment that hosts an X5 WebView. It loads the URL supplied by the subclass, drives a
 * progress bar, and passes the page title up through setTitle. Non-web links are handed to an
 * installed app when one can handle them. A JavaScript bridge named SuperCall lets the page
 * request a cid, and GetCid answers by calling a JavaScript function in the page. The WebView is
 * created in onViewCreated and follows the fragment's resume, pause and destroy.
 */
package com.mg.aldwebsite.ui.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ObjectUtils;
import com.solmera.framework.widget.progress.SlowlyProgressBar;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.fragment.BaseFragment;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BaseWebFragment extends BaseFragment implements WebRetSuperCall.SuperCallBack {

    /**
     * Looked up from the fragment layout. It fades as loading progresses and is hidden when the
     * page reports an error.
     */
    ProgressBar progressBar;
    /**
     * The container the WebView is added to at runtime. The layout must provide flWebViewContent.
     */
    public FrameLayout flWebViewContent;

    private SlowlyProgressBar mSlowlyProgressBar;

    /**
     * Null before onViewCreated and after onDestroy. Every lifecycle callback and GetCid check for
     * null first.
     */
    public X5WebView webView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flWebViewContent = view.findViewById(R.id.flWebViewContent);
        progressBar = view.findViewById(R.id.progressBar);
        // The slow progress helper wraps the same ProgressBar, so both fragment code and the
        // helper change that one view.
        mSlowlyProgressBar = new SlowlyProgressBar(progressBar);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // The WebView is added to the container before the URL check. With an empty URL it stays
        // on screen, blank, with no clients or bridge attached.
        webView = new X5WebView(getActivity(), null);
        flWebViewContent.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getUrl();
        if (ObjectUtils.isEmpty(url)) {
            toast("请输入正确的URL");
            return;
        }
        webView.loadUrl(url);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in all cases stops the WebView's own navigation. The fragment
                // then either opens an external app or loads the URL itself.
                boolean bSucess = openApp(url);
                if (!bSucess) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mSlowlyProgressBar.onProgressStart();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the plain bar is hidden here. The slow progress helper gets no signal on an
                // error.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebRetSuperCall to page scripts as window.SuperCall. Its callbacks come back to
        // this fragment through GetCid.
        webView.addJavascriptInterface(new WebRetSuperCall(this), "SuperCall");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != progressBar) {
                    // Alpha falls as the page loads. For example, newProgress 80 gives
                    // (100-80)/100 = 0.2, and at 100 the bar is fully transparent.
                    progressBar.setAlpha((100 - newProgress) / 100.0F);
                }
                if (null != mSlowlyProgressBar) {
                    mSlowlyProgressBar.onProgressChange(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                // Every title the page reports goes to the subclass, which decides whether to show
                // it.
                setTitle(s);
            }
        });
    }

    /**
     * 打开第三方app应用
     */
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The http prefix also matches https. Web and ftp links return false, so the WebView
            // loads them itself.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false;
            }
            // Any other scheme is sent as an ACTION_VIEW intent, and it is launched only if some
            // activity can resolve it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (isInstall(intent)) {
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 判断是否安装app
     */
    private boolean isInstall(Intent intent) {
        // Uses the application's PackageManager. MATCH_DEFAULT_ONLY counts only activities that
        // accept the default category, which is what startActivity needs.
        return AldApplication.getInstance().getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Read once in initWebView. A null or empty result shows a toast and skips loading.
     */
    public abstract String getUrl();

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {

            // Clearing the cache with true also removes files on disk.
            webView.clearCache(true);
            //5.0 及以上先移除再销毁
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != flWebViewContent) {
                    flWebViewContent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (null != flWebViewContent) {
                    flWebViewContent.removeView(webView);
                }
            }
            // Nulling the field makes the later lifecycle callbacks and GetCid do nothing.
            webView = null;
        }
        if (null != mSlowlyProgressBar) {
            mSlowlyProgressBar.destroy();
            mSlowlyProgressBar = null;
        }
    }

    /**
     * 设置标题
     */
    @Override
    public abstract void setTitle(String title);

    @Override
    public void GetCid(String cid) {
        // Turns the cid into a JavaScript call. For example, "Android" becomes
        // javascript:CallbackSuperCall_GetCid("Android"), and the page must define a function with
        // that name.
        String url = "javascript:CallbackSuperCall_GetCid(\"" + cid + "\")";
        if (null != webView) {
            webView.loadUrl(url);
        }
    }


}
