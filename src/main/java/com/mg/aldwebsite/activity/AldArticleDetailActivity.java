/*
 * Shows one web article page inside a WebView and adds a native bottom bar for commenting, liking,
 * collecting and sharing it. A caller starts it through showClass with the page URL and options as
 * extras. formatData reads those extras, writes the login token into cookies, sets up the WebView
 * and binds JSInterface under the name "jsi". JavaScript calls arrive on the WebView's background
 * thread, store their arguments in fields and post message codes to the main-thread handler, which
 * opens screens, shows the comment popup or calls page JavaScript back through javascript: URLs.
 * Each finished or intercepted article URL sets urlId and urlType from its query, and getNewsInfo,
 * userLike and userCollect send both values to the server.
 */
package com.mg.aldwebsite.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.ShareUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the base activity is passed as the click listener in formatViews, every registered view
 * reaches onClick below. findViews must run before formatViews and formatData, since both use the
 * views it fills.
 */
public class AldArticleDetailActivity extends BaseLayoutActivity {

    private ImageView ivCollect;
    private WebView webView;
    private String webviewurl;

    /**
     * Pending file-chooser callback for the legacy openFileChooser path, holding a single Uri; the
     * Lollipop path uses mUploadMessage5, which holds a Uri array. onActivityResult answers each
     * callback once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    /**
     * Request codes for startActivityForResult and Message.what codes for the handler share one
     * numbering. WEB_LOGIN serves as both a message and a request code.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    public static final int WEB_LOGIN = 5175;
    public static final int WEB_LOGOUT = 5176;
    public static final int WEB_NEXT_NEWS = 5177;
    public static final int WEB_NEXT_SKIP = 5178;
    public static final int SEND_COMMENT = 5179;
    public static final int SHOW_COMMENT = 5180;
    public static final int REPLY_COMMENT = 5181;
    public static final int REPLY_COMMENT2 = 5182;
    public static final int BACK_COMMENT = 5183;
    public static final int COMMENT_SUCCESS = 5184;
    public static final int REFERSH_WEB = 5185;
    public static final int JUMP_USER_CENTER = 5190;
    private String skip;

    private String newsID;
    private TextView tvCommentNum;
    private TextView tvLikeNum;
    private View llBottom;
    private View rlComment;
    private View rlLike;
    private TextView tvComment;
    private ImageView ivComment;
    private ImageView ivLike;
    /**
     * Both flags mirror the server state loaded by getNewsInfo and flip only after a toggle
     * request returns ret 0. userCollect reads isCollect to pick between the collect and uncollect
     * endpoints.
     */
    private boolean isCollect = false;
    private boolean isLike = false;
    /**
     * Both values come from the "type" and "id" query parameters of the current article URL and
     * stay null until a page finishes or a detail link is intercepted. They are sent as request
     * parameters and embedded in the SEND_COMMENT script.
     */
    private String urlType;
    private String urlId;
    private Button close;
    private TextView tvClose;
    private TextView webviewTitle;
    private ProgressBar webProgressBar;
    private PopupWindow editWindow;
    /**
     * myComment is the draft text, kept across popup openings by the TextWatcher and cleared on
     * navigation, commentSuccess and goRefreshWeb. commentText is the trimmed text captured when
     * Send is pressed.
     */
    private String myComment;
    private String commentText;
    /**
     * Timestamps of the last accepted like or collect tap, used by onClick to ignore a second tap
     * within 1000 ms.
     */
    private long likeTime = 0;
    private long collectTime = 0;
    private View empty;
    private View webviewLL;
    private AldApplication aldApplication;
    /**
     * commentType, commentId and commentId2 are set together by the JavaScript comment() call.
     * SHOW_COMMENT opens the popup in mode commentType+1, and the reply scripts send both ids.
     */
    private int commentType = 0;
    private int commentId = 0;
    private int commentId2 = 0;
    /**
     * Raw counters from getNewsInfo, changed locally after a like toggle or a sent comment so the
     * bar updates without a refetch.
     */
    private int likeNum = 0;
    private int commentNum = 0;
    private LayoutInflater mInflater;
    private String jumpUserId;
    private TextView mTextShare;
    private String title="";
    private String des="";
    private String img="";
    /**
     * One-shot flag: when it is true, the first onPageFinished scrolls to the comments and then
     * clears it.
     */
    private boolean isComment=false;
    /**
     * Token last written into the cookies by syncCookie; onResume compares it with the stored
     * token to detect a login change.
     */
    private String cookieToken;

    /**
     * Extra keys for the page URL, the article id and whether the bottom bar shows. WEB_NEXT_NEWS
     * builds its intent with the same literal strings.
     */
    public static final String NEWS_ID = "com.mg.aldwebsite.activity.webview.id";
    public static final String URL_INFO = "com.mg.aldwebsite.activity.webview.webviewurl";
    public static final String SHOW_BOTTOM = "com.mg.aldwebsite.activity.webview.bottom";

    /**
     * Leaves out the isComment extra, so formatData reads it as false and the page does not scroll
     * to the comments on load.
     */
    public static void showClass(Activity activity, String webviewurl, String id, boolean isShow,String title,String des,String img) {
        Intent intent = new Intent(activity, AldArticleDetailActivity.class);
        intent.putExtra(URL_INFO, webviewurl);
        intent.putExtra(NEWS_ID, id);
        intent.putExtra(SHOW_BOTTOM, isShow);
        intent.putExtra("title",title);
        intent.putExtra("des",des);
        intent.putExtra("img",img);
        activity.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the isComment flag that makes the first loaded page scroll
     * to its comment section.
     */
    public static void showClass(Activity activity, String webviewurl, String id, boolean isShow,String title,String des,String img,boolean isComment) {
        Intent intent = new Intent(activity, AldArticleDetailActivity.class);
        intent.putExtra(URL_INFO, webviewurl);
        intent.putExtra(NEWS_ID, id);
        intent.putExtra(SHOW_BOTTOM, isShow);
        intent.putExtra("title",title);
        intent.putExtra("des",des);
        intent.putExtra("img",img);
        intent.putExtra("isComment",isComment);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void findViews() {
        webView = (WebView) getView(R.id.web_view);
        webProgressBar = (ProgressBar) getView(R.id.web_progress);
        close = (Button) getView(R.id.close);
        tvClose = (TextView) getView(R.id.tv_close);
        webviewTitle = (TextView) getView(R.id.webview_title);
        tvComment = (TextView) getView(R.id.et_comment);
        tvCommentNum = (TextView) getView(R.id.tv_comment_number);
        tvLikeNum = (TextView) getView(R.id.tv_like_number);
        ivComment = (ImageView) getView(R.id.iv_comment);
        ivLike = (ImageView) getView(R.id.iv_like);
        rlComment = getView(R.id.rl_comment);
        rlLike = getView(R.id.rl_like);
        ivCollect = (ImageView) getView(R.id.iv_collect);
        llBottom = getView(R.id.ll_bottom);
        empty = getView(R.id.empty);
        webviewLL = getView(R.id.web_viewll);

        mTextShare = (TextView) getView(R.id.mTextShare);
        // The share button is forced visible whatever the layout sets.
        mTextShare.setVisibility(View.VISIBLE);
   }

    @Override
    protected void formatViews() {
        aldApplication = (AldApplication) getApplication();
        // SHOW_BOTTOM only sets the bar's first state; onPageFinished and shouldOverrideUrlLoading
        // show or hide it again for each page.
        if (getIntent().getBooleanExtra(SHOW_BOTTOM, false)) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
        close.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        empty.setOnClickListener(this);
        mTextShare.setOnClickListener(this);
        mInflater=LayoutInflater.from(mActivity);
    }

    @Override
    protected void formatData() {
        // Title, description and image travel with the intent only so the share button can use
        // them.
        webviewurl = getIntent().getStringExtra(URL_INFO);
        title = getIntent().getStringExtra("title");
        des = getIntent().getStringExtra("des");
        img = getIntent().getStringExtra("img");
        isComment = getIntent().getBooleanExtra("isComment",false);
        LogUtil.log("webviewurl", webviewurl);

        // Cookies are written before loadUrl, so the first request for the page already carries
        // the token, uid and source cookies.
        syncCookie(webviewurl);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        /***
         * 自定义缩放控件是否显示
         */
        settings.setDisplayZoomControls(false);
        // 实例化一个JsObject接口对象,并将其绑定到JS中
        webView.addJavascriptInterface(new JSInterface(), "jsi");
        // setMixedContentMode exists only from API 21, hence the version check; from then on, HTTP
        // subresources on an HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDisplayZoomControls(false);
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webviewTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and otherwise shows the current percentage; onPageFinished
                // also hides it in case 100 is never reported.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    LogUtil.log("进度：", newProgress + "");
                    webProgressBar.setVisibility(View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                }
            }

            // Older platform WebViews call these openFileChooser overloads by name; they are not
            // public WebChromeClient API, so they carry no @Override. Each overload delegates to
            // the three-argument one.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            // The accept type and capture hints are ignored; the picker always asks for any
            // openable content. The callback is stored until onActivityResult answers it.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            @TargetApi(value = 21)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A callback that is still pending is answered with null before it is replaced,
                // because the WebView will not offer another chooser until the earlier one is
                // answered.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                // If no app can handle the chooser intent, the callback is dropped and false tells
                // the WebView that no chooser was shown.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }
                return true;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        };
        // No HTTP cache, deleted WebView databases and cleared cache and form data make every
        // opening of this screen fetch the page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mActivity.deleteDatabase("WebView.db");
        mActivity.deleteDatabase("WebViewCache.db");
        webView.clearCache(true);
        webView.clearFormData();
        //清除webview在加载页面时生成的数据
        getCacheDir().delete();
        // loadUrl only starts an asynchronous load, so callbacks for this first page still reach
        // the webViewClient set on the next line within the same main-thread turn.
        webView.setWebChromeClient(mWebChromeClient);
        webView.loadUrl(webviewurl);
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    public void onClick(View v) {
        // close steps back through the WebView history before it finishes the screen, while
        // tv_close finishes at once.
        switch (v.getId()) {
            case R.id.close:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            break;
            case R.id.mTextShare:
                // The share uses the app icon when no image was passed, and falls back to the page
                // URL as the description when the description is empty.
                if(img.isEmpty()){
                    ShareUtils.INSTANCE.shareUrl(this,title,R.mipmap.ald_icon,des.isEmpty()?webviewurl:des,webviewurl,1);
                }else{
                    ShareUtils.INSTANCE.shareUrl(this,title,img,des.isEmpty() ?webviewurl:des,webviewurl,1);
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.empty:
                webView.reload();
                break;
            // Every comment, like and collect action first checks aldApplication.isLogin and opens
            // the login screen if it is false. Tapping the comment field opens the popup in mode
            // 0, a new comment on the article.
            case R.id.et_comment:
                if (aldApplication.isLogin) {
                    showEditText(0);
                } else {
                    AldLoginActivity.showClass(mActivity);
                }
                break;
            case R.id.rl_comment:
                // The comment icon does not open the popup; it calls the page's commentScroll
                // function to jump to the comment list.
                if (aldApplication.isLogin) {
                    scrollComment(false);
                } else {
                    AldLoginActivity.showClass(mActivity);
                }
                break;
            case R.id.rl_like:
                if (aldApplication.isLogin) {
                    // Taps less than 1000 ms after the last accepted one are ignored, silently for
                    // like and with a toast for collect. For example, taps at 0 ms and 600 ms send
                    // one request, and a third tap at 1200 ms sends another.
                    if (System.currentTimeMillis() - likeTime > 1000) {
                        likeTime = System.currentTimeMillis();
                        userLike();
                    }
                } else {
                    AldLoginActivity.showClass(mActivity);
                }
                break;

            case R.id.iv_collect:
                if (aldApplication.isLogin) {
                    if (System.currentTimeMillis() - collectTime > 1000) {
                        collectTime = System.currentTimeMillis();
                        userCollect();
                    } else {
                        XToast.normal("请不要连续点击");
                    }
                } else {
                    AldLoginActivity.showClass(mActivity);
                }
                break;

        }
    }

    //用户点赞
    private void userLike() {
        // Sends the same request whether liking or unliking; on ret 0 the server has toggled the
        // like and the local state flips to match. An unparsable body is only printed, and a
        // non-zero ret shows the server's msg.
        Map<String, String> param = new HashMap<>();
        param.put("token", PreferenceUtils.getToken(this));
        param.put("type", urlType);
        param.put("itemId", urlId);
        LogUtil.log("参数", urlType + ":" + urlId);
        OkGo.<String>post("https://portal.example/app/user/parise")//
                .tag(this) //
                .params(param)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                // Counts of 10000 or more are shown in units of ten thousand with
                                // one decimal and a suffix. For example, 12346 / 10000f = 1.2346
                                // is formatted by "0.0" as "1.2".
                                if (isLike) {
                                    ivLike.setImageResource(R.mipmap.like_no);
                                    isLike = false;
                                    likeNum--;
                                    if (likeNum >= 10000) {
                                        DecimalFormat fnum = new DecimalFormat("0.0");
                                        tvLikeNum.setText(fnum.format(likeNum / 10000f) + "万+");
                                    } else {
                                        tvLikeNum.setText(likeNum + "");
                                    }
                                } else {
                                    ivLike.setImageResource(R.mipmap.like_yes);
                                    isLike = true;
                                    likeNum++;
                                    if (likeNum >= 10000) {
                                        DecimalFormat fnum = new DecimalFormat("0.0");
                                        tvLikeNum.setText(fnum.format(likeNum / 10000f) + "万+");
                                    } else {
                                        tvLikeNum.setText(likeNum + "");
                                    }
                                    // The analytics event is posted only when a like is added, not
                                    // when it is removed.
                                    AppDanaClient.postLike(AldArticleDetailActivity.this,1,urlId);
                                }
                            } else {
                                XToast.normal(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * type 0 is a new comment, 1 a reply to a comment and 2 a reply to a reply; the Send button
     * maps them to SEND_COMMENT, REPLY_COMMENT and REPLY_COMMENT2. Each call builds a new
     * PopupWindow and stores it in editWindow, which COMMENT_SUCCESS later dismisses.
     */
    private void showEditText(final int type){
        final View editView = mInflater.inflate(R.layout.comment_replay_input, null);
        editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 外部点击可消失
        editWindow.setOutsideTouchable(true);
        // The popup must be focusable and allow input-method mode, or the EditText inside it
        // cannot receive keyboard input. ADJUST_RESIZE keeps it above the keyboard.
        editWindow.setFocusable(true);
        editWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final EditText editcomment = (EditText) editView
                .findViewById(R.id.reply);
        // 设置EditText可以获取焦点
        editcomment.setFocusable(true);
        editcomment.requestFocus();
        editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, which here brings it up with the popup; the dismiss
        // listener toggles again to hide it.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Restores the unsent draft, so a popup that was closed and reopened shows the same text.
        editcomment.setText(myComment);
        editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imm.isActive()) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
        editView.findViewById(R.id.send_msg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentText = ((EditText) editView.findViewById(R.id.reply))
                                .getText().toString().trim();
                        // Login is checked again when Send is pressed. Text that is empty after
                        // trimming is rejected with a toast instead of being sent.
                        if(aldApplication.isLogin){
                            if (!XEmptyUtils.isEmpty(commentText)) {
                                if(type==0){
                                    handler.sendEmptyMessage(SEND_COMMENT);
                                }else if(type==1){
                                    handler.sendEmptyMessage(REPLY_COMMENT);
                                }else if(type==2){
                                    handler.sendEmptyMessage(REPLY_COMMENT2);
                                }
                            } else {
                                XToast.normal("请输入内容");
                            }
                        }else {
                            XToast.normal("没有登录或登录超时");
                        }
                    }
                });
        // Only afterTextChanged does work; it copies every edit into myComment so the draft
        // outlives the popup.
        editcomment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                myComment = s.toString();
            }
        });
    }

    // 转义评论内容，使其可以放入JS单引号字符串中
    private String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEB_LOGIN:
                    // onActivityResult does not check the WEB_LOGIN result; onResume sees the
                    // token change after login and reloads the page.
                    Intent loginIntent = new Intent(mActivity, AldLoginActivity.class);
                    startActivityForResult(loginIntent, WEB_LOGIN);
                    break;
                case WEB_LOGOUT:
                    changeAccount();
                    break;
                case WEB_NEXT_NEWS:
                    // Opens the chosen article in AldWebViewActivity with the bottom bar on and an
                    // id of the form "1:" plus the news id, then finishes this screen so it is not
                    // left in the back stack.
                    Intent newsIntent = new Intent(mContext, AldWebViewActivity.class);
                    newsIntent.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", "https://portal.example/app/article/detail?id=" + newsID + "&type=1");
                    newsIntent.putExtra("com.mg.aldwebsite.activity.webview.id", "1:" + newsID);
                    newsIntent.putExtra("com.mg.aldwebsite.activity.webview.bottom", true);
                    startActivity(newsIntent);
                    finish();
                    break;
                case COMMENT_SUCCESS:
                    // Closes the popup that was last opened with showEditText and records an
                    // analytics comment event for the current article.
                    editWindow.dismiss();
                    ToastUtils.showShort("评论成功");
                    AppDanaClient.postComment(AldArticleDetailActivity.this,1,urlId);
                    break;
                case REFERSH_WEB:
                    // loadUrl goes back to the entry URL this screen was opened with, not to the
                    // page currently shown.
                    webView.loadUrl(webviewurl);
                    break;
                case WEB_NEXT_SKIP:
                    break;
                case SHOW_COMMENT:
                    // The page's comment type is shifted by one into the popup mode: type 0 opens
                    // mode 1 (reply) and type 1 opens mode 2 (reply to a reply).
                    showEditText(commentType+1);
                    break;
                case JUMP_USER_CENTER:
                    Intent centerIntent = new Intent(mActivity, AldUserCenterActivity.class);
                    centerIntent.putExtra(AldUserCenterActivity.USER_CENTET_UID, jumpUserId);
                    startActivity(centerIntent);
                    break;
                case REPLY_COMMENT:
                    // The first script argument is always the literal 3, and the ids are ints, so
                    // escapeJs is needed only for the user's text.
                    String replyScript ="javascript:callSendReplyJS('" + 3 + "','" + commentId + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js",replyScript);
                    webView.loadUrl(replyScript);
                    break;case REPLY_COMMENT2:
                    String replyScript2 ="javascript:callSendReply2JS('" + 3 + "','" + commentId+ "','" + commentId2 + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js",replyScript2);
                    webView.loadUrl(replyScript2);
                    break;
                case SEND_COMMENT:
                    String url =getIntent().getStringExtra("com.mg.aldwebsite.activity.webview.id");
                    // The page's posting function receives the article type, its id and the
                    // escaped text. The counter goes up and is shown as a plain number before the
                    // page has confirmed the post.
                    String script = "javascript:callSendNewsCommentJS('" + urlType + "','" + urlId + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js",script);
                    commentNum++;
                    tvCommentNum.setText(commentNum+"");
                    webView.loadUrl(script);
                    break;
            }
        }
    };

    /***
     * 获取资讯相关信息
     */
    private void getNewsInfo() {
        // Loads the comment count, like count, collected flag and liked flag for urlType/urlId and
        // resets the bar and the local state from them. A missing key throws JSONException partway
        // through, leaving any views set before it updated.
        Map<String, String> param = new HashMap<>();
        param.put("token", PreferenceUtils.getToken(this));
        param.put("type", urlType);
        param.put("id", urlId);
        LogUtil.log("参数", urlType + ":" + urlId);
        OkGo.<String>post("https://portal.example/app/article/detailData")//
                .tag(this) //
                .params(param)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                // getString returns an object's JSON text, so re-parsing it works
                                // whether "data" arrives as a nested object or as a string.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // Same formatting as the like counter: for example, 25000 comments
                                // show as "2.5" plus the ten-thousand suffix.
                                if (data.getInt("comment_num") >= 10000) {
                                    DecimalFormat fnum = new DecimalFormat("0.0");
                                    tvCommentNum.setText(fnum.format(data.getInt("comment_num") / 10000f) + "万+");
                                } else {
                                    tvCommentNum.setText(data.getInt("comment_num") + "");
                                }
                                if (data.getInt("praise") >= 10000) {
                                    DecimalFormat fnum = new DecimalFormat("0.0");
                                    tvLikeNum.setText(fnum.format(data.getInt("praise") / 10000f) + "万+");
                                } else {
                                    tvLikeNum.setText(data.getInt("praise") + "");
                                }
                                if (data.getInt("collected") == 0) {
                                    ivCollect.setImageResource(R.mipmap.collect_no);
                                    isCollect = false;
                                } else {
                                    ivCollect.setImageResource(R.mipmap.collect_yes);
                                    isCollect = true;
                                }
                                if (data.getBoolean("is_praise")) {
                                    ivLike.setImageResource(R.mipmap.like_yes);
                                    isLike = true;
                                } else {
                                    ivLike.setImageResource(R.mipmap.like_no);
                                    isLike = false;
                                }
                                // Raw numbers are kept so later local increments count from the
                                // exact value rather than the abbreviated text.
                                likeNum=data.getInt("praise");
                                commentNum=data.getInt("comment_num");
                            } else {
                                XToast.normal(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    //用户收藏
    private void userCollect() {
        // isCollect selects the endpoint, and the item is sent as a single "type:id" string, for
        // example "1:42".
        String url = "";
        if (isCollect) {
            url = "https://portal.example/app/user/uncollect";
        } else {
            url = "https://portal.example/app/user/collect";
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", PreferenceUtils.getToken(this));
        param.put("data", urlType + ":" + urlId);
        LogUtil.log("参数", urlType + ":" + urlId);
        OkGo.<String>post(url)//
                .tag(this) //
                .params(param)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Only a ret 0 flips the icon and the flag, so a failed or rejected
                            // request leaves the UI showing the server's last known state.
                            if (jsonObject.getInt("ret") == 0) {
                                if (isCollect) {
                                    ivCollect.setImageResource(R.mipmap.collect_no);
                                    isCollect = false;
                                } else {
                                    ivCollect.setImageResource(R.mipmap.collect_yes);
                                    isCollect = true;
                                }
                            } else {
                                XToast.normal(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup runs inside a catch-all that discards any error. removeAllCookie clears
        // every WebView cookie in the app, so the next screen must call syncCookie again to send
        // the token.
        try {
            webView.destroy();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            CookieSyncManager.createInstance(this);
            android.webkit.CookieManager.getInstance().removeAllCookie();


        }catch (Throwable t){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录状态变了（如从登录页返回）才重新加载，选完文件等普通返回保留页面
        boolean loginChanged = !PreferenceUtils.getToken(mActivity).equals(cookieToken);
        // syncCookie runs before reload so the reloaded request carries the new token, and it
        // updates cookieToken so the next resume compares against it.
        syncCookie(webviewurl);
        if (loginChanged) {
            webView.reload();
        }
        String shortClassName = mActivity.getComponentName().getShortClassName(); //去掉包名
        // Opens the analytics page session under the short class name; onPause closes it with the
        // same name.
        MobclickAgent.onPageStart(shortClassName); //统计页面
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing intent sends null, which tells the page that no file was
            // chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            // parseResult turns the result code and intent into the Uri array, or null on cancel.
            // The callback is cleared so it is never answered twice.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;

        }
    }

    /**
     * 同步cookie
     *
     * @param webviewurl
     */
    public void syncCookie(String webviewurl) {
        // Writes three cookies scoped to the given URL: the token, the user id, and a source
        // marker fixed at 1. The sync call through CookieSyncManager flushes them on older
        // platforms.
        cookieToken = PreferenceUtils.getToken(mActivity);
        String token = "aldapptoken=" + cookieToken;
        String uid = "aldapp_uid=" + PreferenceUtils.getUid(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(webviewurl, token);
        cookieManager.setCookie(webviewurl, uid);
        cookieManager.setCookie(webviewurl, "aldapp_from=" + 1);
        CookieSyncManager.createInstance(this).sync();
        LogUtil.log("cookie", webviewurl);
    }

    private void scrollComment(boolean auto){
        // Auto mode, used after onPageFinished, waits 1000 ms before calling the page's
        // commentScroll function; a user tap calls it immediately.
        if(auto){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:commentScroll()");
                }
            },1000);
        }else {
            webView.loadUrl("javascript:commentScroll()");
        }
    }


    /**
     * Decides which links stay in this WebView, shows or hides the bottom bar for each page, swaps
     * in the empty view on main-frame errors and reads the article's type and id from its URL.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null)
                return false;
            try {
                // App schemes, mail and phone links, and any URL that isOwnPage rejects against
                // the entry URL are handed to the system with ACTION_VIEW. Returning true stops
                // the WebView from loading them itself.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto:") || url.startsWith("tel:")
                        || url.startsWith("dianping://")//其他自定义的scheme
                        || !AldWebViewActivity.isOwnPage(url, webviewurl))//其他网站的网页交给系统浏览器，不在绑定了jsi的WebView中打开
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true;
            }
            LogUtil.log("跳转url", url);
            // Own-site links are loaded by hand. Article-detail URLs show the bar, read their id
            // and type and fetch counts; onPageFinished repeats the same parse and fetch when the
            // page completes. Any navigation discards the comment draft.
            if (url.contains("https://portal.example/app/article/detail")) {
                webView.loadUrl(url);
                llBottom.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                urlId = uri.getQueryParameter("id");
                urlType=uri.getQueryParameter("type");
                LogUtil.log("跳转urlid", urlId+":::"+urlType);
                getNewsInfo();
            } else {
                webView.loadUrl(url);
                llBottom.setVisibility(View.GONE);
            }
            myComment = "";
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above the request-based overload below handles errors, so this one
            // does nothing there.
            if (Build.VERSION.SDK_INT >= 23) {
                //这里不做任何操作，防止多次请求。
            } else {
                empty.setVisibility(View.VISIBLE);
                webviewLL.setVisibility(View.INVISIBLE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failed main document swaps in the empty view; failed images or scripts leave
            // the page visible. Tapping the empty view reloads, and onPageStarted restores the web
            // layout.
            if (request.isForMainFrame()) {//是否是为main frame创建的，判断当前是不是load main frame失败，
                empty.setVisibility(View.VISIBLE);
                webviewLL.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.log("onpagefinished", "加载完成");
            webProgressBar.setVisibility(View.GONE);
            // With no back history this is the entry page, so the SHOW_BOTTOM extra decides the
            // bar. After any navigation, the bar shows only for article-detail URLs. For example,
            // opening a detail page from a list shows the bar and fetches its counts.
            if(!webView.canGoBack()){
                if (getIntent().getBooleanExtra(SHOW_BOTTOM, false)) {
                    llBottom.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    urlId = uri.getQueryParameter("id");
                    urlType=uri.getQueryParameter("type");
                    LogUtil.log("跳转urlid", urlId+":::"+urlType);
                    getNewsInfo();
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }else {
                if (url.contains("https://portal.example/app/article/detail")) {
                    llBottom.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    urlId = uri.getQueryParameter("id");
                    urlType=uri.getQueryParameter("type");
                    LogUtil.log("跳转urlid", urlId+":::"+urlType);
                    getNewsInfo();
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
            // isComment is cleared before scrolling so later page loads do not jump to the
            // comments again.
            if(isComment){
                isComment = false;
                scrollComment(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.log("onPageStarted", url);
            // Each new load hides the error view from a previous failure and shows the web layout
            // again.
            empty.setVisibility(View.INVISIBLE);
            webviewLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Methods the page calls as jsi.name(...). They run on the WebView's background thread, so
     * each one that needs the UI stores its arguments in activity fields and posts a code to the
     * handler. The two getters return their value to JavaScript synchronously.
     */
    private final class JSInterface {
        // 显示toast
        @JavascriptInterface
        public void showToast(String toast) {
            XToast.normal(toast);
        }

        // 获取登录token
        @JavascriptInterface
        public String getAldToken() {
            return PreferenceUtils.getToken(mActivity);
        }

        // 获取用户id
        @JavascriptInterface
        public String getAldUserId() {
            Log.e("====", "getAldUserId");
            return PreferenceUtils.getUid(mActivity);
        }

        // 跳转到登录界面
        @JavascriptInterface
        public void login() {
            LogUtil.log("调用登录接口", "调用登录");
            handler.sendEmptyMessage(WEB_LOGIN);
        }

        // 注销登录
        @JavascriptInterface
        public void logout() {
            LogUtil.log("调用登录接口", "调用登录");
            handler.sendEmptyMessage(WEB_LOGOUT);
        }

        // 跳转到指定的新闻id
        @JavascriptInterface
        public void goToWebView(String id) {
            // newsID is written before the message is posted, so WEB_NEXT_NEWS reads the id passed
            // in this call.
            newsID = id;
            handler.sendEmptyMessage(WEB_NEXT_NEWS);
        }

        @JavascriptInterface
        public void skip(String androidAppBackup) {
            skip = androidAppBackup;
            handler.sendEmptyMessage(WEB_NEXT_SKIP);
        }

        @JavascriptInterface
        public void comment(int type,int aldCommentId,int aldCommentReplyID) {
            LogUtil.log("调用登录接口", type+":"+aldCommentId+":"+aldCommentReplyID);
            commentType = type;
            commentId = aldCommentId;
            commentId2 = aldCommentReplyID;
            handler.sendEmptyMessage(SHOW_COMMENT);
        }

        @JavascriptInterface
        public void log(String message) {
            LogUtil.log("js调用android", message);
        }

        @JavascriptInterface
        public void commentSuccess(){
            // The draft is cleared once the page reports that the comment was posted, so the next
            // popup opens empty.
            handler.sendEmptyMessage(COMMENT_SUCCESS);
            myComment="";
        }

        @JavascriptInterface
        public void goRefreshWeb(){
            // Reloads the entry URL and drops any unsent draft.
            handler.sendEmptyMessage(REFERSH_WEB);
            myComment="";
        }

        @JavascriptInterface
        public void jumpUserCenter(String uid){
            LogUtil.log("js调用android", uid);
            jumpUserId = uid;
            handler.sendEmptyMessage(JUMP_USER_CENTER);
        }

    }
    /***
     * 注销登录
     */
    private void changeAccount() {
        Map<String, String> param = new HashMap<>();
        param.put("token", PreferenceUtils.getToken(mActivity));
        OkGo.<String>post("https://portal.example/app/login/logout")//
                .tag(this) //
                .params(param)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                XToast.normal("注销登录成功");
                                PreferenceUtils.setToken(mActivity, "");
                                PreferenceUtils.setUid(mActivity, "");
                                PreferenceUtils.setNick(mActivity,"");
                                PreferenceUtils.setRoleName(mActivity, "");
                                PreferenceUtils.setRoleServer(mActivity, "");
                                PreferenceUtils.setRoleJob(mActivity, "");
                                PreferenceUtils.setRoleLevel(mActivity, "");
                                PreferenceUtils.setRoleId(mActivity, "");
                                PreferenceUtils.setRoleList(mActivity, "");
                                aldApplication.isLogin=false;
                                MobclickAgent.onProfileSignOff();
                                Intent intent = new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE");
                                EventBus.getDefault().post(intent);
                                webView.reload();
                            } else {
                                XToast.normal(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    // 监听物理键盘
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none left does the base class
        // handle it and close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume started under the same name.
        String shortClassName = mActivity.getComponentName().getShortClassName(); //去掉包名
        MobclickAgent.onPageEnd(shortClassName); //统计页面
    }

    /**
     * This screen reads its extras through getIntent() in formatData, so the bundle hook has
     * nothing to do.
     */
    @Override
    protected void getBundle(Bundle bundle) {

    }
}
