/*
 * Shows a web page of gifts inside a WebView and connects that page to native screens. formatData
 * sets up the WebView, writes the user's token and uid as cookies for the page url, and loads the
 * page. Most methods the page calls through the bridge named "jsi" store their string argument in
 * a field and post a message code to the Handler, which does the UI work later. The inner
 * WebViewClient records the current page url so the bridge hands out the token only to pages on
 * the same scheme and host. Resuming or becoming visible rewrites the cookies and reloads the
 * page.
 */
package com.mg.aldwebsite.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solmera.framework.widget.progress.SlowlyProgressBar;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.XFrame;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldMineGiftActivity;
import com.mg.aldwebsite.activity.AldWebViewActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.receiver.MessageEvent;
import com.mg.aldwebsite.ui.invite.prsentation.InviteHomeActivity;
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftFragment extends BaseFragment {
    /**
     * Static, so one WebView reference is shared by every instance of this class; each findViews
     * call overwrites it, and the handler, bridge and clients all act on whichever view was stored
     * last.
     */
    private static WebView webView;
    private String url;
    private View empty;

    /**
     * newInstance stores the url under this key, but getBundle ignores it and formatData builds
     * its own url, so the argument never reaches the page.
     */
    public static final String URL_INFO = "com.mg.aldwebsite.activity.webview.url";
    private ProgressBar mProgressBar;
    private SlowlyProgressBar mSlowlyProgressBar;

    /**
     * Pending file-chooser callbacks, one for each WebView API style; each is held from the
     * chooser's start until onActivityResult delivers a result, then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Request codes that onActivityResult matches to decide which pending callback gets the chosen
     * file.
     */
    public final static int FILECHOOSER_RESULTCODE = 5173;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Message codes used as Message.what by the handler; GIFT_LOGOUT and GIFT_LOGIN share the
     * value 5175, so a check against either one matches both.
     */
    public static final int GIFT_LOGOUT = 5175;
    public static final int GIFT_LOGIN = 5175;
    public static final int GIFT_OPEN_NAV = 5176;
    public static final int GIFT_GO_BACK = 5177;
    public static final int GIFT_MAIN = 5178;
    public static final int GIFT_COPY = 5179;
    public static final int GIFT_GOWEBVIEW = 5180;
    public static final int GIFT_SKIP = 5181;
    public static final int GIFT_GET = 5182;
    public static final int GIFT_SIGN = 5183;
    public static final int GIFT_GET_II = 5184;

    public static GiftFragment newInstance(String url) {

        Bundle bundle = new Bundle();

        bundle.putString(URL_INFO, url);

        GiftFragment fragment = new GiftFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void findViews() {
        webView = getView(R.id.web_view);
        empty = getView(R.id.empty);
        mProgressBar = getView(R.id.mProgressBar);
        mSlowlyProgressBar = new SlowlyProgressBar(mProgressBar);
        // Registration for EventBus so Event can receive urls; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void formatViews() {
        empty.setOnClickListener(this);
    }

    @Override
    protected void formatData() {
        // The page url carries the app's version name as a query value; isOwnPage and syncCookie
        // both use this same string as their reference.
        url = "https://app.example/app/benefit?version=" + getVersionName();
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is needed for the "jsi" bridge and for the callGoBackJS call the handler runs
        // on back presses.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        JSInterface jsInterface = new JSInterface();
        // The page reaches JSInterface as the global object "jsi", for example by calling
        // jsi.copyCdk(code).
        webView.addJavascriptInterface(jsInterface, "jsi");
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // fades the progress bar out as the page loads
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                if (mProgressBar != null) {
                    // The bar fades as loading advances: progress 30 gives alpha 0.7, and progress
                    // 100 gives 0, which makes it fully transparent.
                    mProgressBar.setAlpha(((float) (100 - newProgress)) / 100);
                }
                if (mSlowlyProgressBar != null) {
                    mSlowlyProgressBar.onProgressChange(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // file upload callback for older WebView versions (hidden method)
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Older WebView versions call these methods by name, so they have no override
                // annotation; each shorter form fills in defaults and passes on to the
                // three-argument form.
                openFileChooser(uploadMsg, "*/*");
            }

            // file upload callback for older WebView versions (hidden method)
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            // file upload callback for older WebView versions (hidden method)
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // acceptType and capture are ignored; the chooser always asks for any content
                // type, and onActivityResult later answers this callback under
                // FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            //Android 5.0+
            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A still-pending earlier request is first answered with null, so the page's
                // previous chooser call finishes before the new callback replaces it.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the intent, the callback is dropped and false is
                    // returned, which tells the WebView that no chooser was shown.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        };
        // Cookies are written before loadUrl so that the first request already carries the token
        // and uid.
        syncCookie(url);
        webView.setWebChromeClient(wvcc);
        webView.loadUrl(url);

        // This client is set after loadUrl has been called; its overrides call super, so the inner
        // class still records pageUrl and toggles the empty view.
        webView.setWebViewClient(new webViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mSlowlyProgressBar.onProgressStart();
            }
        });
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws, so the page url always has a version
     * value.
     */
    public String getVersionName() {
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packInfo = null;
        String version = "1.0.0";
        try {
            packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Time of the last back press, for the press-twice-to-exit check.
     */
    private static long mExitTime;

    /**
     * Runs the requests coming from the page's JavaScript on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The copy, weburl and skip fields are read only when a message is handled, so a
            // second bridge call made before that overwrites the first call's value.
            switch (msg.what) {
                case GIFT_GO_BACK:
                    LogUtil.log("android调用js", "页面回退");
                    // Hands the back press to the page's own callGoBackJS function instead of
                    // calling WebView.goBack.
                    String jsUrl = "javascript:callGoBackJS()";
                    LogUtil.log("android调用js", jsUrl);
                    webView.loadUrl(jsUrl);
                    break;
                case GIFT_MAIN:
                    // Within a 2000 ms window a second press exits: a press at t shows the toast
                    // and stores t, a press at t+1500 exits, and a press at t+2500 only shows the
                    // toast again.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        XToast.normal("再按一次退出");
                        mExitTime = System.currentTimeMillis();
                    } else {
                        // Ends the whole process, not only the activity.
                        System.exit(0);
                    }
                    break;

                case GIFT_COPY:
                    ClipboardManager cm = (ClipboardManager)
                            XFrame.getSystemService(Context.CLIPBOARD_SERVICE);
                    // copy holds the gift code that copyCdk stored.
                    ClipData clipData = ClipData.newPlainText("giftCdk", copy);
                    cm.setPrimaryClip(clipData);
                    XToast.normal("礼包码已复制");
                    break;
                case GIFT_GOWEBVIEW:
                    Intent giftwebview = new Intent(mContext, AldWebViewActivity.class);
                    giftwebview.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", weburl);
                    startActivity(giftwebview);
                    break;
                case GIFT_OPEN_NAV:
                    // The cast requires the host activity to be MainActivity; any other host
                    // throws ClassCastException.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.drawerLayout.openDrawer(mainActivity.navigationView);
                    break;
                case GIFT_SKIP:
                    MainActivity ma = (MainActivity) getActivity();
                    // The string is trimmed before each comparison: articleDetail, videoPlay,
                    // square and my_pack switch MainActivity to tabs 0, 1, 3 and 4, bbsSign opens
                    // a web screen, invite and squareArticle open activities, and any other value
                    // does nothing.
                    if (skip.trim().equals("articleDetail")) {
                        if (ma != null) {
                            ma.setmFragment(0);
                        }
                    } else if (skip.trim().equals("videoPlay")) {
                        if (ma != null) {
                            ma.setmFragment(1);
                        }
                    } else if (skip.trim().equals("bbsSign")) {
                        Intent qiandao = new Intent(mContext, AldWebViewActivity.class);
                        qiandao.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", "https://bbs.example/bbsmb");
                        startActivity(qiandao);
                    } else if (skip.trim().equals("square")) {
                        if (ma != null) {
                            ma.setmFragment(3);
                        }
                    } else if (skip.trim().equals("invite")) {
                        if (ma != null) {
                            // Only a logged-in user reaches the invite screen; everyone else is
                            // sent to the login screen.
                            if (((AldApplication) ma.getApplication()).isLogin) {
                                Intent inviteintent = new Intent(mActivity, InviteHomeActivity.class);
                                startActivity(inviteintent);
                            } else {
                                AldLoginActivity.showClass(mActivity);
                            }
                        }
                    } else if (skip.trim().equals("squareArticle")) {
                        if (mActivity != null) {
                            SquarePublishActivity.Companion.showClass(mActivity, 1, null, null);
                        }
                    } else if (skip.trim().equals("my_pack")) {
                        if (ma != null) {
                            ma.setmFragment(4);
                        }
                    }
                    break;

                case GIFT_GET:
                    MobclickAgent.onEvent(mContext, "getGift");
                    break;

                case GIFT_SIGN:
                    MobclickAgent.onEvent(mContext, "giftSign");
                    AppDanaClient.postSign(mContext);
                    break;

                case GIFT_GET_II:
                    if (msg.getData() != null) {
                        // A missing gift id becomes an empty string before it is posted.
                        String giftId = msg.getData().getString("giftid", "");
                        AppDanaClient.postGetGift(mContext, giftId, "");
                    }


                    break;

            }
        }
    };

    /**
     * Handles a back press: with WebView history the page handles the back step, and without it
     * the same 2000 ms press-twice check as GIFT_MAIN applies.
     */
    public void webViewGoBack() {
        if (webView.canGoBack()) {
            handler.sendEmptyMessage(GIFT_GO_BACK);
        } else {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                XToast.normal("再按一次退出");
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Methods exposed to the page's JavaScript as "jsi".
     */
    private final class JSInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            XToast.normal(toast);
        }

        @JavascriptInterface
        public String getAldToken() {
            // The token is returned only while the current page matches the base url's scheme and
            // host; any other page gets an empty string.
            if (!isOwnPage()) {
                return "";
            }
            return PreferenceUtils.getToken(mActivity);
        }

        @JavascriptInterface
        public void login() {
            Log.e("=====", "调用登录接口");
            Intent intent = new Intent(mActivity, AldLoginActivity.class);
            // The result returns to onActivityResult with code 5175, the same value as
            // GIFT_LOGOUT.
            startActivityForResult(intent, GIFT_LOGIN);
        }

        @JavascriptInterface
        public void openNav() {
            LogUtil.log("opennav", "opennav");
            handler.sendEmptyMessage(GIFT_OPEN_NAV);
        }

        @JavascriptInterface
        public void getGiftStatistics() {
            handler.sendEmptyMessage(GIFT_GET);
        }

        @JavascriptInterface
        public void giftStatistics(String giftid) {
            // The gift id travels inside the message's Bundle instead of a shared field, so calls
            // made close together keep their own ids.
            Message msg = new Message();
            msg.what = GIFT_GET_II;
            Bundle gi = new Bundle();
            gi.putString("giftid", giftid);
            msg.setData(gi);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void giftSignStatistics() {
            handler.sendEmptyMessage(GIFT_SIGN);
        }

        @JavascriptInterface
        public void jumpToMineGift() {
            Intent minegift = new Intent(mActivity, AldMineGiftActivity.class);
            startActivity(minegift);
        }

        @JavascriptInterface
        public void copyCdk(String cdkjifen) {
            copy = cdkjifen;
            handler.sendEmptyMessage(GIFT_COPY);
        }

        @JavascriptInterface
        public void goToWebView(String url) {
            weburl = url;
            handler.sendEmptyMessage(GIFT_GOWEBVIEW);
        }

        @JavascriptInterface
        public void log(String text) {
            LogUtil.log("js调用android", text);
        }

        @JavascriptInterface
        public void isMainGift(boolean isMainGift) {
            // The boolean argument is ignored; every call goes through the press-twice-to-exit
            // check.
            handler.sendEmptyMessage(GIFT_MAIN);
        }

        @JavascriptInterface
        public void skip(String skiptwo) {
            Log.e("=====", "skipStr:" + skiptwo);
            skip = skiptwo;
            handler.sendEmptyMessage(GIFT_SKIP);
        }
    }

    private String skip;
    private String copy;

    private String weburl;

    /**
     * Volatile because onPageStarted writes it on the main thread while getAldToken reads it on
     * the bridge thread.
     */
    private volatile String pageUrl;

    private boolean isOwnPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(url);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(base.getScheme());
    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url returns false, which leaves the load to the WebView.
            if (url == null) return false;
            try {
                // app schemes are handed to the system instead of the WebView
                if (url.startsWith("weixin://")
                        || url.startsWith("alipays://")
                        || url.startsWith("mailto:")
                        || url.startsWith("tel:")
                        || url.startsWith("dianping://")
                        ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            LogUtil.log("跳转url", url);
            // Every other url is loaded into the shared webView, and true is returned so the
            // WebView does not load it a second time.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // from API 23 on, errors are handled by the WebResourceRequest overload
            if (Build.VERSION.SDK_INT < 23) {
                empty.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // only a failing main frame shows the empty view
            if (request.isForMainFrame()) {
                empty.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.log("onpagefinished", "加载完成");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set at the start of every load, including redirects, so isOwnPage always checks the
            // page that is loading.
            pageUrl = url;
            LogUtil.log("onPageStarted", url);
            // A new load hides the error view; the error callbacks show it again if this load
            // fails too.
            empty.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty) {
            // Tapping the empty view retries the load that failed.
            webView.reload();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled or empty result is passed as null, which still completes the page's
            // pending request.
            Uri result = i == null || resultCode != Activity.RESULT_OK ? null : i.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            // parseResult returns null when the user cancels, so the page's request is completed
            // either way.
            Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, i);
            mUploadMessage5.onReceiveValue(result);
            mUploadMessage5 = null;
        } else if (requestCode == GIFT_LOGOUT) {
            handler.sendEmptyMessage(GIFT_LOGIN);
        }
    }

    /**
     * Replaces the WebView cookies for the url with the user's token, uid and app flag.
     * Cookie:aldapp_from=1
     */
    public void syncCookie(String url) {
        String cookieString1 = "aldapptoken=" + PreferenceUtils.getToken(mActivity);
        String cookieString2 = "aldapp_uid=" + PreferenceUtils.getUid(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears cookies for every site, not only for this url, before the three
        // values are written.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, cookieString1);
        cookieManager.setCookie(url, cookieString2);
        cookieManager.setCookie(url, "aldapp_from=1");
        // Flushes the cookies so the next load sends them.
        CookieSyncManager.createInstance(mActivity).sync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        webView.loadUrl(messageEvent.getMessage());
        LogUtil.log("eventurl", messageEvent.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GiftFragment");
        MobclickAgent.onResume(mContext);
        // Runs on every resume, so a token that changed while another screen was open is sent with
        // the reload.
        syncCookie(url);
        webView.reload();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Does the same cookie rewrite and reload each time the fragment becomes visible again.
        syncCookie(url);
        webView.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GiftFragment");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in findViews; the isRegistered check makes this a no-op
        // when findViews never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
