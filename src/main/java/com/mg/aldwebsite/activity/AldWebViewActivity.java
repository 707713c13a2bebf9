/*
 * Shows a web page passed in by intent inside a WebView, writing the stored login token and user
 * id as cookies first and exposing a "jsi" bridge to the page. Bridge calls arrive off the UI
 * thread, so they store their arguments in fields and post a code to the handler, which opens
 * screens, shows the comment popup or runs page JavaScript. On article detail pages a bottom bar
 * shows comment and like counts and the collect state. These are fetched from the server using the
 * page's "id" and "type" query values and then changed locally after like, collect and comment
 * actions succeed.
 */
package com.mg.aldwebsite.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AldWebViewActivity extends BaseLayoutActivity {

    /**
     * Request codes for the two file-chooser paths; onActivityResult matches on them to decide
     * which pending upload callback receives the result.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * WEB_LOGIN is both a handler code and the request code for the login screen; the login result
     * is not read there, because onResume notices the changed token instead.
     */
    public static final int WEB_LOGIN = 5175;
    public static final int WEB_LOGOUT = 5176;
    public static final int WEB_NEXT_NEWS = 5177;//网页跳转
    public static final int WEB_NEXT_SKIP = 5178;//跳转类型
    public static final int SEND_COMMENT = 5179;
    public static final int SHOW_COMMENT = 5180;
    public static final int REPLY_COMMENT = 5181;
    public static final int REPLY_COMMENT2 = 5182;

    public static final int BACK_COMMENT = 5183;     //评论回调
    public static final int COMMENT_SUCCESS = 5184; //评论成功
    public static final int REFERSH_WEB = 5185;      //评论成功刷新网页

    public static final int JUMP_USER_CENTER = 5190;//跳转个人中心
    /**
     * Intent extra keys. A caller that opens an article passes the detail URL, NEWS_ID as "1:"
     * followed by the id, and SHOW_BOTTOM as true.
     */
    public static final String URL_INFO = "com.mg.aldwebsite.activity.webview.webviewurl";//传过来的webviewurl
    public static final String NEWS_ID = "com.mg.aldwebsite.activity.webview.id";//传过来的新闻id
    public static final String SHOW_BOTTOM = "com.mg.aldwebsite.activity.webview.bottom";//是否需要显示底部对话框
    private String newsID;
    private String webviewurl;
    private ProgressBar webProgressBar;
    private WebView webView;
    private Button close;
    private TextView webviewTitle;
    /**
     * Pending callback from onShowFileChooser. At most one is held; a new chooser request first
     * answers the old one with null.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Pending callback from the openFileChooser overloads, answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private TextView tvComment;
    private ImageView ivComment, ivLike;
    /**
     * Mirrors the server's collect state: set by getNewsInfo, flipped only after a successful
     * collect or uncollect request, and used by userCollect to pick the endpoint.
     */
    private boolean isCollect = false;
    private ImageView ivCollect;
    private View rlComment, rlLike, llBottom, empty, webviewLL;
    /**
     * Mirrors the server's like state: set by getNewsInfo and flipped after each successful like
     * request.
     */
    private boolean isLike = false;
    private TextView tvCommentNum, tvLikeNum;
    private AldApplication aldApplication;
    private TextView tvClose;
    private TextView mTextShare;
    /**
     * Time of the last like or collect tap that was let through, in milliseconds. It starts at 0,
     * so the first tap always passes the 1000 ms check.
     */
    private long likeTime = 0;
    private long collectTime = 0;
    /**
     * Token last written into the cookies by syncCookie; onResume compares it with the stored
     * token to detect a login change.
     */
    private String cookieToken;

    @Override
    protected void findViews() {
        webView = getView(R.id.web_view);
        webProgressBar = getView(R.id.web_progress);
        close = getView(R.id.close);
        tvClose = getView(R.id.tv_close);
        webviewTitle = getView(R.id.webview_title);
        tvComment = getView(R.id.et_comment);
        tvCommentNum = getView(R.id.tv_comment_number);
        tvLikeNum = getView(R.id.tv_like_number);
        ivComment = getView(R.id.iv_comment);
        ivLike = getView(R.id.iv_like);
        rlComment = getView(R.id.rl_comment);
        rlLike = getView(R.id.rl_like);
        ivCollect = getView(R.id.iv_collect);
        llBottom = getView(R.id.ll_bottom);
        empty = getView(R.id.empty);
        webviewLL = getView(R.id.web_viewll);
        mTextShare = getView(R.id.mTextShare);
    }

    @Override
    protected void formatViews() {
        aldApplication = (AldApplication) getApplication();
        // Initial bar visibility from the extra; onPageFinished sets it again for each loaded
        // page.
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
        // showEditText inflates the comment popup with this inflater, so it must be set before any
        // comment action.
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    protected void formatData() {
        webviewurl = getIntent().getStringExtra(URL_INFO);
        LogUtil.log("webviewurl", webviewurl);
        // Cookies are written before loadUrl so the first request already carries the token, uid
        // and source cookies.
        syncCookie(webviewurl);

        WebSettings settings = webView.getSettings();
        //网页设置自适应手机屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the "jsi" bridge and for the javascript: URLs the handler
        // loads.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        settings.setDisplayZoomControls(false);

        //加载js
        webView.addJavascriptInterface(new JSInterface(), "jsi");
        //https页面不加载http资源
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, an https page may not load http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDisplayZoomControls(false);

        // Handles the page title, the progress bar and file uploads, in the form of both the
        // single-Uri and the Uri-array chooser callbacks.
        WebChromeClient webChromeClient = new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webviewTitle.setText(title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; onPageFinished also hides it in case 100 is not
                // reported.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    LogUtil.log("进度：", newProgress + "");
                    webProgressBar.setVisibility(View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                }
            }

            // These openFileChooser overloads carry no @Override; older WebView versions find them
            // by name. Each one funnels into the three-argument version.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // An earlier request that was never answered is finished with null before the new
                // callback is stored, so the page is not left waiting.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = valueCallback;
                // createIntent builds a picker intent from the page's accept types and other input
                // attributes.
                Intent takePictureIntent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(takePictureIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        };
        //清除缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mActivity.deleteDatabase("WebView.db");
        mActivity.deleteDatabase("WebViewCache.db");
        webView.clearCache(true);
        webView.clearFormData();
        getCacheDir().delete();

        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(webviewurl);
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        CookieSyncManager.createInstance(AldWebViewActivity.this);
        // Clears every cookie, including the token cookies syncCookie wrote; each new screen
        // writes them again before loading.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close://返回
                // The top-left close button steps back through the page history and finishes only
                // from the first page; tv_close always finishes at once.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close://界面直接关闭
                finish();
                break;
            case R.id.empty://点击刷新加载
                webView.reload();
                break;
            case R.id.rl_comment:
            case R.id.et_comment://开始评论
                // Both the bar and the input line open a new top-level comment (popup type 0) when
                // logged in; otherwise they open the login screen.
                if (aldApplication.isLogin) {
                    int itemType = 0;
                    showEditText(itemType);
                } else {
                    startActivity(new Intent(mActivity, AldLoginActivity.class));
                }
                break;
            case R.id.rl_like://点赞
                if (aldApplication.isLogin) {
                    long nowTime = System.currentTimeMillis();
                    // Taps closer than 1000 ms to the last accepted one are dropped. For example,
                    // taps at 5000 and 5600 ms leave only the first. Like drops silently, while
                    // collect shows a toast.
                    if (nowTime - likeTime > 1000) {
                        likeTime = nowTime;
                        userLike();
                    }
                } else {
                    startActivity(new Intent(mActivity, AldLoginActivity.class));
                }
                break;
            case R.id.iv_collect://收藏
                if (aldApplication.isLogin) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - collectTime > 1000) {
                        collectTime = nowTime;
                        userCollect();
                    } else {
                        XToast.normal("请不要连续点击");
                    }
                } else {
                    startActivity(new Intent(mActivity, AldLoginActivity.class));
                }
                break;
            case R.id.mTextShare:
                // Shares the starting URL webviewurl, not the page currently shown, with fixed
                // title and description strings.
                ShareUtils.INSTANCE.shareUrl(AldWebViewActivity.this, "title", R.mipmap.ald_icon, "description",
                        webviewurl, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 点赞/取消点赞
     */
    private void userLike() {
        // One endpoint serves both like and unlike; the local state is flipped only when the reply
        // says ret == 0. urlType and urlId come from the last article page that was loaded.
        String url = "https://portal.example/app/user/parise";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(this));
        params.put("type", urlType);
        params.put("itemId", urlId);
        LogUtil.log("参数", params.keySet().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                // The local count moves by one and is formatted like getNewsInfo
                                // does. For example, 9999 plus one gives 10000, and 10000 / 10000f
                                // with pattern "0.0" gives "1.0万+".
                                if (isLike) {
                                    ivLike.setImageResource(R.mipmap.like_no);
                                    isLike = false;
                                    likeNum--;
                                    if (likeNum >= 10000) {
                                        DecimalFormat df = new DecimalFormat("0.0");
                                        tvLikeNum.setText(df.format(likeNum / 10000f) + "万+");
                                    } else {
                                        tvLikeNum.setText(likeNum + "");
                                    }
                                } else {
                                    ivLike.setImageResource(R.mipmap.like_yes);
                                    isLike = true;
                                    likeNum++;
                                    if (likeNum >= 10000) {
                                        DecimalFormat df = new DecimalFormat("0.0");
                                        tvLikeNum.setText(df.format(likeNum / 10000f) + "万+");
                                    } else {
                                        tvLikeNum.setText(likeNum + "");
                                    }
                                    // The analytics event is sent only when a like is added, not
                                    // when one is removed.
                                    AppDanaClient.postLike(AldWebViewActivity.this, 1, urlId);
                                }
                            } else {
                                // A non-zero ret shows the server's msg and leaves the icon and
                                // count unchanged.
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
     * Trimmed text of the last comment submitted, read by the handler when it builds the
     * JavaScript call.
     */
    private String commentText;
    /**
     * Most recent comment popup; each showEditText call replaces it and COMMENT_SUCCESS dismisses
     * it.
     */
    private PopupWindow editWindow;
    private LayoutInflater mInflater;

    /**
     * commentType, commentId and commentId2 are the values of the page's last comment(t, i, i2)
     * bridge call.
     */
    private int commentType = 0;
    private int commentId = 0;
    private int commentId2 = 0;
    /**
     * Local copies of the like and comment counts. They are loaded by getNewsInfo and changed by
     * one on each like or sent comment.
     */
    private int likeNum = 0;
    private int commentNum = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEB_LOGIN:
                    Intent intent = new Intent(mActivity, AldLoginActivity.class);
                    // Started for result; once login returns, onResume sees the new token,
                    // rewrites the cookies and reloads.
                    startActivityForResult(intent, WEB_LOGIN);
                    break;
                case WEB_LOGOUT:
                    changeAccount();
                    break;
                case WEB_NEXT_NEWS:
                    //跳入新闻界面
                    Intent intent1 = new Intent(mContext, AldWebViewActivity.class);
                    // newsID was set by goToWebView before this message. A new instance is opened
                    // on the article URL with the bottom bar, and this one finishes so the new one
                    // replaces it.
                    intent1.putExtra(AldWebViewActivity.URL_INFO, "https://portal.example/app/article/detail?id=" + newsID + "&type=1");
                    intent1.putExtra(AldWebViewActivity.NEWS_ID, "1:" + newsID);
                    intent1.putExtra(AldWebViewActivity.SHOW_BOTTOM, true);
                    startActivity(intent1);
                    finish();
                    break;
                case WEB_NEXT_SKIP:
                    break;
                case SHOW_COMMENT://评论界面
                    // Popup type is the page's type plus one. For example, t = 0 gives type 1,
                    // which sends REPLY_COMMENT, and t = 1 gives type 2, which sends
                    // REPLY_COMMENT2; any other t gives a popup whose send button does nothing.
                    showEditText(commentType + 1);
                    break;
                case SEND_COMMENT://评论
                    getIntent().getStringExtra(NEWS_ID);
                    // A javascript: URL runs the page function with the article type and id and
                    // the escaped text. For example, text It's becomes It\'s, so the quote does
                    // not end the string literal.
                    String res = "javascript:callSendNewsCommentJS('" + urlType + "','" + urlId + "','" + jsEscape(commentText) + "')";
                    LogUtil.log("android调用js", res);
                    // The count rises as soon as the call is made to the page, before the page
                    // reports success, and it is shown as a plain number.
                    commentNum += 1;
                    tvCommentNum.setText(commentNum + "");
                    webView.loadUrl(res);
                    break;
                case REPLY_COMMENT://回复评论
                    // Reply calls pass the comment id the page gave in comment(); the second form
                    // also passes the id of the reply being answered.
                    String res1 = "javascript:callSendReplyJS('3','" + commentId + "','" + jsEscape(commentText) + "')";
                    LogUtil.log("android调用js", res1);
                    webView.loadUrl(res1);
                    break;
                case REPLY_COMMENT2://回复评论的评论
                    String res2 = "javascript:callSendReply2JS('3','" + commentId + "','" + commentId2 + "','" + jsEscape(commentText) + "')";
                    LogUtil.log("android调用js", res2);
                    webView.loadUrl(res2);
                    break;
                case COMMENT_SUCCESS://评论成功
                    // Dismissing runs the popup's dismiss listener, which toggles the keyboard
                    // away. The analytics event goes out for the current article id.
                    editWindow.dismiss();
                    AppDanaClient.postComment(AldWebViewActivity.this, 1, urlId);
                    break;
                case REFERSH_WEB://评论成功,刷新页面
                    // Reloads the starting URL, not whatever page is current.
                    webView.loadUrl(webviewurl);
                    break;
                case JUMP_USER_CENTER:
                    Intent intentUser = new Intent(mActivity, AldUserCenterActivity.class);
                    // jumpUserId was stored by jumpUserCenter before the message was posted.
                    intentUser.putExtra(AldUserCenterActivity.USER_CENTET_UID, jumpUserId);
                    startActivity(intentUser);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 转义文本，使其可以安全放入js单引号字符串中
     */
    private static String jsEscape(String text) {
        // Null passes through unchanged.
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. For example, a'b\c becomes a'b\\c and then a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void getBundle(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    private String myComment;

    private void showEditText(final int type) {
        // A new popup view is inflated on each call; the send button and the draft watcher are
        // bound to it and to the type given here.
        final View editView = mInflater.inflate(R.layout.comment_replay_input, null);
        editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editWindow.setOutsideTouchable(true);
        editWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        editWindow.setBackgroundDrawable(cd);
        final android.widget.EditText editText = (android.widget.EditText) editView.findViewById(R.id.reply);
        editText.setFocusable(true);
        editText.requestFocus();
        // The input method is allowed and the window resizes, so the popup stays above the
        // keyboard.
        editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard open; the dismiss listener toggles it again if the input method is
        // active.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Restores the unsent draft. myComment persists across popups and is cleared by in-app
        // navigation and by the page's success callbacks.
        editText.setText(myComment);
        editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        editView.findViewById(R.id.send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read again at send time into the shared commentText field, which the
                // handler uses once the message runs.
                android.widget.EditText editText = (android.widget.EditText) editView.findViewById(R.id.reply);
                commentText = editText.getText().toString().trim();
                // Login is checked again at send time, since the popup can stay open while the
                // login state changes.
                if (aldApplication.isLogin) {
                    if (!XEmptyUtils.isEmpty(commentText)) {
                        // Type 0 posts a new article comment, 1 a reply to a comment, and 2 a
                        // reply to a reply.
                        if (type == 0) {
                            //发表评论
                            handler.sendEmptyMessage(SEND_COMMENT);
                        } else if (type == 1) {
                            handler.sendEmptyMessage(REPLY_COMMENT);
                        } else if (type == 2) {
                            handler.sendEmptyMessage(REPLY_COMMENT2);
                        }
                    } else {
                        XToast.normal("请输入内容");
                    }
                } else {
                    XToast.normal("没有登录或登录超时");
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is saved as the draft, so closing the popup without sending keeps the
                // text.
                myComment = s.toString();
            }
        });
    }


    /**
     * urlType and urlId are the "type" and "id" query values of the latest article page. Like,
     * collect, the count fetch and comment sending all use them.
     */
    private String urlType;
    private String urlId;

    /**
     * Fetches the counts and the flags for urlType and urlId and fills the bottom bar. The "data"
     * field is read as a string and parsed a second time.
     */
    private void getNewsInfo() {
        String url = "https://portal.example/app/article/detailData";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(this));
        params.put("type", urlType);
        params.put("id", urlId);
        LogUtil.log("参数", params.keySet().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                int commentNums = data.getInt("comment_num");
                                // Counts from 10000 up are shown in units of ten thousand with one
                                // decimal. For example, 25000 becomes 2.5 with pattern "0.0",
                                // giving "2.5万+".
                                if (commentNums >= 10000) {
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    tvCommentNum.setText(df.format(data.getInt("comment_num") / 10000f) + "万+");
                                } else {
                                    tvCommentNum.setText(data.getInt("comment_num") + "");
                                }
                                int likeNums = data.getInt("praise");
                                if (likeNums >= 10000) {
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    tvLikeNum.setText(df.format(data.getInt("praise") / 10000f) + "万+");
                                } else {
                                    tvLikeNum.setText(data.getInt("praise") + "");
                                }

                                // "collected" is read as an int where 0 means not collected, while
                                // "is_praise" is read as a boolean.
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
                                // Raw counts are stored so userLike and SEND_COMMENT can change
                                // them by one locally.
                                likeNum = data.getInt("praise");
                                commentNum = data.getInt("comment_num");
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
     * 用户收藏/取消收藏
     */

    private void userCollect() {
        // The endpoint follows the current state. The data parameter joins type and id, so type
        // "1" and id "42" give "1:42".
        String url = isCollect ? "https://portal.example/app/user/uncollect" : "https://portal.example/app/user/collect";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(this));
        params.put("data", urlType + ":" + urlId);
        LogUtil.log("参数", params.keySet().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                // Only a ret of 0 flips the icon and the flag, so a failed request
                                // leaves both as they were.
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

    /**
     * Writes the stored token and uid and a source cookie for the host of url, then syncs them.
     * The token is kept in cookieToken so onResume can detect a later login or logout.
     */
    public void syncCookie(String url) {
        cookieToken = PreferenceUtils.getToken(mActivity);
        String aldappToken = "aldapptoken=" + cookieToken;
        String aldappUid = "aldapp_uid=" + PreferenceUtils.getUid(mActivity);
        //使用自带的管理类来管理cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, aldappToken);
        cookieManager.setCookie(url, aldappUid);
        String cookie = "aldapp_from=1";
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.createInstance(this).sync();

        // Logs only whether any cookie is present, not the values.
        LogUtil.log("cookie", String.valueOf(cookieManager.getCookie(url) != null));
    }


    /**
     * Decides on each load whether the bottom bar shows and which article it belongs to; sends
     * foreign links to other apps; and swaps in the error view when the main page fails.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.log("onpagefinished", "加载完成");

            webProgressBar.setVisibility(View.GONE);
            //判断是否有资讯id
            if (!webView.canGoBack()) {
                if (getIntent().getBooleanExtra(SHOW_BOTTOM, false)) {
                    llBottom.setVisibility(View.VISIBLE);
                    // For example, a detail URL ending in ?id=42&type=1 gives urlId "42" and
                    // urlType "1". A missing parameter gives null.
                    Uri uri = Uri.parse(url);
                    urlId = uri.getQueryParameter("id");
                    urlType = uri.getQueryParameter("type");
                    LogUtil.log("跳转urlid", urlId + ":::" + urlType);
                    getNewsInfo();
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            } else {
                if (url.contains("https://portal.example/app/article/detail")) {
                    llBottom.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    urlId = uri.getQueryParameter("id");
                    urlType = uri.getQueryParameter("type");
                    LogUtil.log("跳转urlid", urlId + ":::" + urlType);
                    getNewsInfo();
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.log("onPageStarted", url);
            // Records the URL for isPageOnHomeHost. The field is volatile because the bridge reads
            // it from another thread.
            pageUrl = url;
            // The error view is hidden at each page start; onReceivedError shows it again if the
            // main frame fails.
            empty.setVisibility(View.INVISIBLE);
            webviewLL.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is left to WebView's default handling.
            if (url == null) return false;
            try {
                // App schemes, mail, phone and pages that are neither article pages nor on the
                // starting host open through ACTION_VIEW, away from the WebView that carries the
                // jsi bridge.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto:") || url.startsWith("tel:")
                        || url.startsWith("dianping://")
                        || !isOwnPage(url, webviewurl)) { //其他网站的网页交给系统浏览器，不在绑定了jsi的WebView中打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true;
            }
            LogUtil.log("跳转url", url);
            // Own pages are loaded here, and true is returned. Article pages also show the bar,
            // parse id and type, and refetch the counts.
            if (url.contains("https://portal.example/app/article/detail")) {
                webView.loadUrl(url);
                llBottom.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                urlId = uri.getQueryParameter("id");
                urlType = uri.getQueryParameter("type");
                LogUtil.log("跳转urlid", urlId + ":::" + urlType);
                getNewsInfo();
            } else {
                webView.loadUrl(url);
                llBottom.setVisibility(View.GONE);
            }
            // Each in-app navigation drops the unsent comment draft.
            myComment = "";
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23, WebView calls the request-based overload below, which decides; before
            // 23 only this overload is called, and it treats every error as a page failure.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            empty.setVisibility(View.VISIBLE);
            webviewLL.setVisibility(View.INVISIBLE);
        }

        @SuppressLint("NewApi")
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-frame failure replaces the page with the empty view; a failed image or
            // script leaves the page shown. Tapping the empty view reloads.
            if (request.isForMainFrame()) {
                empty.setVisibility(View.VISIBLE);
                webviewLL.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or missing data sends null, so the page's upload request still
            // completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) {
                return;
            }
            // parseResult turns the result into a Uri array, or null when cancelled. The callback
            // is then cleared so the next chooser starts clean.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;
        }
    }

    private String skip;
    /**
     * Last URL reported by onPageStarted.
     */
    private volatile String pageUrl;

    /**
     * 当前页面是否与传入的webviewurl同协议同域名（cookie中的token也只写给该域名）
     */
    private boolean isPageOnHomeHost() {
        // The volatile field is read once, so both checks see the same value.
        String current = pageUrl;
        if (current == null || webviewurl == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri home = Uri.parse(webviewurl);
        // Host and scheme must both match, ignoring case. For example, HTTPS on host A against
        // https on host a matches, while http against https on the same host does not.
        return page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme());
    }

    /**
     * 链接是否为本应用的网页：资讯详情页，或与传入的webviewurl同协议同域名（资讯详情页也用它）
     */
    static boolean isOwnPage(String url, String webviewurl) {
        // Article detail URLs count as own pages whatever the starting URL is. Otherwise scheme
        // and host must match webviewurl, and with no webviewurl every other URL is treated as
        // foreign.
        if (url.contains("https://portal.example/app/article/detail")) {
            return true;
        }
        if (webviewurl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri home = Uri.parse(webviewurl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme());
    }

    /**
     * Methods the page calls as jsi.name(...). Most store their arguments in activity fields and
     * post a handler code, so the UI work runs on the main thread.
     */
    private final class JSInterface {
        @JavascriptInterface
        public void showToast(String message) {
            XToast.normal(message);
        }

        @JavascriptInterface
        public String getAldToken() {
            Log.e("====", "getAldToken");
            // The token is handed out only while the current page shares the starting URL's scheme
            // and host, the same host syncCookie writes the token cookie for; other pages get an
            // empty string.
            if (!isPageOnHomeHost()) {
                return "";
            }
            return PreferenceUtils.getToken(mActivity);
        }

        @JavascriptInterface
        public String getAldUserId() {
            Log.e("====", "getAldUserId");
            return PreferenceUtils.getUid(mActivity);
        }

        @JavascriptInterface
        public void login() {
            LogUtil.log("调用登录接口", "调用登录");
            // The login screen opens from the handler; after login, onResume reloads the page with
            // the new cookies.
            handler.sendEmptyMessage(WEB_LOGIN);
        }

        @JavascriptInterface
        public void logout() {
            LogUtil.log("调用登录接口", "调用登录");
            // Logging out runs changeAccount on the main thread.
            handler.sendEmptyMessage(WEB_LOGOUT);
        }

        @JavascriptInterface
        public void goToWebView(String id) {
            // The id is stored before posting, because the handler reads newsID when it runs.
            newsID = id;
            handler.sendEmptyMessage(WEB_NEXT_NEWS);
        }

        @JavascriptInterface
        public void skip(String sk) {
            skip = sk;
            handler.sendEmptyMessage(WEB_NEXT_SKIP);
        }

        @JavascriptInterface
        public void comment(int t, int i, int i2) {
            LogUtil.log("调用登录接口", t + ":" + i + ":" + i2);
            // The ids are stored before SHOW_COMMENT is posted, so the popup and the later reply
            // call use them.
            commentType = t;
            commentId = i;
            commentId2 = i2;
            handler.sendEmptyMessage(SHOW_COMMENT);
        }

        @JavascriptInterface
        public void log(String s) {
            LogUtil.log("js调用android", s);
        }

        /**
         * 文章的评论成功
         */
        @JavascriptInterface
        public void commentSuccess() {
            handler.sendEmptyMessage(COMMENT_SUCCESS);
            // The page reports a posted comment; the popup is closed and the draft is dropped.
            myComment = "";
        }

        /**
         * 回复成功
         */
        @JavascriptInterface
        public void goRefreshWeb() {
            // The page reports a posted reply; the starting URL is reloaded and the draft is
            // dropped.
            handler.sendEmptyMessage(REFERSH_WEB);
            myComment = "";
        }

        /**
         * 跳转到个人中心
         */
        @JavascriptInterface
        public void jumpUserCenter(String uid) {
            LogUtil.log("js调用android", uid);
            // Stored before the message so the user center screen receives this id.
            jumpUserId = uid;
            handler.sendEmptyMessage(JUMP_USER_CENTER);
        }
    }

    /**
     * Set only by jumpUserCenter and read by JUMP_USER_CENTER in the handler.
     */
    private String jumpUserId;

    /**
     * 注销
     */
    private void changeAccount() {
        // On ret 0 it clears the stored login and role values, marks the app logged out, signs off
        // analytics, posts a login-change event over EventBus and reloads. The next onResume sees
        // the empty token differs from cookieToken, rewrites the cookies and reloads again.
        String url = "https://portal.example/app/login/logout";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        LogUtil.log("参数", params.keySet().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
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
                                PreferenceUtils.setNick(mActivity, "");
                                PreferenceUtils.setRoleName(mActivity, "");
                                PreferenceUtils.setRoleServer(mActivity, "");
                                PreferenceUtils.setRoleJob(mActivity, "");
                                PreferenceUtils.setRoleLevel(mActivity, "");
                                PreferenceUtils.setRoleId(mActivity, "");
                                PreferenceUtils.setRoleList(mActivity, "");
                                aldApplication.isLogin = false;
                                MobclickAgent.onProfileSignOff();
                                EventBus.getDefault().post(new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE"));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the page history first and leaves the screen only from
        // the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录状态变了（如从登录页返回）才重新加载，选完文件等普通返回保留页面
        boolean loginChanged = !PreferenceUtils.getToken(mActivity).equals(cookieToken);
        syncCookie(webviewurl);
        if (loginChanged) {
            webView.reload();
        }
        // Analytics page tracking under the activity's short class name, paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }
}
