/*
 * Plays one short video in the GSY player and surrounds it with the video's details, the author's
 * follow state, like and collect toggles, a grid of recommended videos and an embedded comment web
 * page. onCreate reads the launch extras, then fetches the details with OkGo and loads the comment
 * page after writing login cookies for it. Like, collect and follow each post to the server and
 * change their local flag, icon and counter only when the JSON reply has ret 0. The page calls
 * back through the "jsi" bridge, and those calls become handler messages that run on the main
 * thread. Text typed in the native comment popup goes back into the page as javascript: URLs, and
 * tapping a recommended video reuses this activity by replacing the video fields and rerunning
 * formatViews.
 */
package com.mg.aldwebsite.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmera.data.repository.http.DefaultValue;
import com.solmera.framework.util.ImageLoadUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentVideoInfoBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.ui.video.NormalGSYVideoPlayer;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.ShareUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.XNetworkUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.view.MyScrollView;
import com.mg.aldwebsite.widget.XToast;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GSY detail base class gets the player from getGSYVideoPlayer and its settings from
 * getGSYVideoOptionBuilder. initVideoBuilderMode, which formatViews calls, is not declared here,
 * so it comes from that base class.
 */
public class AldVideoPlayActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener {
    private NormalGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;

    private String videoTitle;
    private String videoAuthor;
    private String videoImg;
    /**
     * Comes from the "videoPlayTimes" extra (0 when absent) or from a tapped recommendation's
     * click count. formatViews shows it in units of ten thousand from 10000 upward.
     */
    private int videoPlayTimes;
    private String videoUrl;
    private TextView tvVideoAuthor,
            tvVideoPlayTimes,
            tvVideoTitle;
    /**
     * Id of the video now shown. It is used for the detail request, the comment page's itemId, the
     * share link, the like and collect parameters, the posted comment and the analytics calls, and
     * it is replaced when a recommendation is tapped.
     */
    private String videoID;

    private ImageView authorIcon;
    /**
     * Filled from the detail response and 0 until then. The follow button refuses a 0 uid, and the
     * user-center tap passes it as a string.
     */
    private int videoAuthorUid;
    /**
     * Read from the "videoGender" extra, with -1 when absent. The sex badge itself is chosen from
     * the detail response in getVideoPlay.
     */
    private int videoGender = -1;
    private TextView tvVideoAuthorFans;
    private Button attentionVideoAuthor;
    /**
     * Whether the current user follows the author. getVideoPlay sets it from follow_status and a
     * successful follow or unfollow flips it, and it decides which endpoint attentionOrUnattention
     * posts to.
     */
    private boolean isAttention = false;
    /**
     * Time in milliseconds of the last accepted like tap. For example, after a tap accepted at
     * 5000 ms, a tap at 5800 ms gets a warning toast and a tap at 6001 ms is accepted.
     */
    private long likeTime = 0;
    /**
     * Same one-second throttle as likeTime, for the collect button.
     */
    private long collectTime = 0;
    private XRecyclerView xRecyclerView, xRecyclerViewComment;

    /**
     * Recommended videos. showList clears and refills this list on every detail response, so a
     * tapped recommendation's list replaces the old one instead of adding to it.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    private VideoFragmentAdapter adapter;
    private AldApplication app;
    /**
     * A plain TextView used only as a tap target. Tapping it opens the comment popup and does not
     * take input itself.
     */
    private TextView etComment;
    private LayoutInflater mInflater;
    /**
     * The most recent popup from showEditText. COMMENT_SUCCESS dismisses whichever popup this
     * field holds at that moment.
     */
    private PopupWindow editWindow;
    private ImageView nav_user_sex;
    private WebView webView;
    private String url;
    /**
     * Draft comment kept across popups. Each new popup starts with this text, the text watcher
     * updates it on every edit, and commentSuccess resets it to "" so the next popup opens empty.
     */
    private String myComments;
    /**
     * Mirrors the server's collect state and picks collect or uncollect in userCollect.
     */
    private boolean isCollect = false;
    /**
     * Mirrors the server's like state. It picks the icon and decides whether a successful like
     * request moves videoLikeNum up or down.
     */
    private boolean isLike = false;
    private ImageView collect;
    private ImageView like;
    private TextView tvCommentNum;
    private TextView tvLikeNum;
    private String videoDesc;
    private View rlComment, rlLike;
    private LinearLayout llOtherUser;
    /**
     * Set by the page's comment() call. The handler opens the popup with commentType + 1, so a
     * page type of 0 gives a reply (type 1) using commentId, and 1 gives a nested reply (type 2)
     * using commentId and commentId2.
     */
    private int commentType;
    private int commentId;
    private int commentId2;
    /**
     * Pending callback from the three-argument openFileChooser. It stays non-null while a chooser
     * is open, which stops onPause from reloading the page, and onActivityResult clears it after
     * delivering the file.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Same as mUploadMessage, for the onShowFileChooser path that takes a Uri array.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Request code for startActivityForResult. onActivityResult matches it to hand the picked file
     * to mUploadMessage.
     */
    public final static int FILECHOOSER_RESULTCODE = 5173;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Request code for the login screen started by the page's login() call. onActivityResult has
     * no branch for it; onResume notices the new token instead.
     */
    public final static int GIFT_LOGIN = 5175;
    /**
     * GIFT_GOWEBVIEW and the codes from SEND_COMMENT down are the what values that the bridge, the
     * popup and the scroll listener post to handler.
     */
    public final static int GIFT_GOWEBVIEW = 5180;
    public final static int SHOW_EDITTEXT_LIST = 5181;
    public final static int SEND_COMMENT = 5182;
    public final static int SHOW_TOAST = 5183;
    public final static int SHOW_COMMENT = 5184;
    public final static int REPLY_COMMENT = 5185;
    public final static int REPLY_COMMENT2 = 5186;
    public final static int SCROLL_BOTTOM = 5187;
    public final static int BOTTOM = 5188;
    public final static int COMMENT_SUCCESS = 5189;
    public final static int JUMP_USER_CENTER = 5190;
    /**
     * Hands the page's toast text from the bridge thread to the SHOW_TOAST message. A newer call
     * overwrites it before it is shown.
     */
    private String toastText;
    /**
     * Trimmed text from the popup's send button, read by the handler when it builds the
     * javascript: call.
     */
    private String commentText;
    /**
     * Like count on screen. It is seeded from the detail response and moved by one on each
     * successful like or unlike.
     */
    private int videoLikeNum;
    /**
     * Comment count on screen. It is seeded from the detail response and incremented as soon as
     * SEND_COMMENT is handled, before the page reports success.
     */
    private int videoCommentNum;
    private String weburl;
    /**
     * Follower count shown as "N人关注". It is seeded from the detail response and changed by one on
     * each successful follow or unfollow.
     */
    private int videoAuthorFans;
    private MyScrollView scrollView;
    /**
     * Guards the bottom-of-scroll call so that one arrival at the end sends only one
     * SCROLL_BOTTOM. The timer clears it after 3 s, or the page's bottom() call clears it sooner.
     */
    private boolean isbottom = false;
    private String jumpUserId;
    /**
     * Written in onPageStarted on the main thread and read by getAldToken on the bridge's
     * background thread. volatile makes the latest page URL visible to that thread.
     */
    private volatile String currentPageUrl;
    /**
     * The token the comment page's cookies were last written with; onResume reloads the page only
     * when the login has changed since.
     */
    private String cookieToken;

    /**
     * The order matters. findViews must read the extras, including videoID, before formatViews
     * requests details and initWebview builds the comment URL. releaseAllVideos first stops
     * anything still held by GSY's shared video manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        GSYVideoManager.releaseAllVideos();
        findViews();
        formatViews();
        initWebview();
        AppDanaClient.postRead(this, 2, videoID);
    }

    /**
     * Builds the comment page URL from videoID, writes the login cookies for it, then loads it
     * with JavaScript on and the bridge bound. The same url field is what isAppPage compares hosts
     * against and what onResume re-syncs cookies for.
     */
    private void initWebview() {
        url = "https://www.videoapp.example/app/article/comment?type=3" +
                "&itemId=" + videoID;
        LogUtil.log("url", url);
        syncCookie(url);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // The bridge is added before loadUrl, so the page's scripts can reach "jsi" on the first
        // load.
        webView.addJavascriptInterface(new JSInterface(), "jsi");
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                LogUtil.log("进度：", newProgress + "");

            }

            // Platform WebViews before Lollipop look up these overloads by name instead of
            // onShowFileChooser. Every overload ends in the three-argument form, which ignores
            // acceptType and capture and offers any file type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                // Kept until onActivityResult returns with FILECHOOSER_RESULTCODE, where it
                // receives the picked Uri or null.
                mUploadMessage = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            // A callback still waiting from an earlier request is first answered with null, so
            // that page request is not left waiting. If no app can handle the chooser intent, the
            // field is cleared and false is returned, meaning no chooser is shown.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;

                // The intent is built from the page's own accept types and settings.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
    }

    /**
     * Writes three cookies for url: the login token, the uid, and a fixed aldapp_from=1. It saves
     * the token it used in cookieToken, which onResume compares against to notice a login change.
     * The sync call pushes the cookies to storage.
     */
    public void syncCookie(String url) {
        cookieToken = PreferenceUtils.getToken(this);
        String cookieName1 = "aldapptoken" + "=" + cookieToken;
        String cookieName2 = "aldapp_uid" + "=" + PreferenceUtils.getUid(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookieName1);
        cookieManager.setCookie(url, cookieName2);
        cookieManager.setCookie(url, "aldapp_from" + "=" + "1");
        CookieSyncManager.createInstance(this).sync();

    }

    /**
     * Binds the views, then reads the launch extras. Missing string extras come back null, and
     * missing ints take the given defaults: 0 for play times and -1 for gender.
     */
    protected void findViews() {
        videoPlayer = findViewById(R.id.videoplayer);
        tvVideoAuthor = findViewById(R.id.activity_video_author);
        tvVideoPlayTimes = findViewById(R.id.activity_video_play_times);
        tvVideoTitle = findViewById(R.id.activity_video_play_title);
        authorIcon = findViewById(R.id.activity_video_author_icon);
        attentionVideoAuthor = findViewById(R.id.attention_vidoe_author);
        tvVideoAuthorFans = findViewById(R.id.activity_video_author_fans);
        xRecyclerView = findViewById(R.id.xrecyclerview);
        etComment = findViewById(R.id.et_comment);
        nav_user_sex = findViewById(R.id.nav_user_sex);
        tvCommentNum = findViewById(R.id.video_play_comment_number);
        like = findViewById(R.id.video_play_like);
        tvLikeNum = findViewById(R.id.video_play_like_number);
        collect = findViewById(R.id.video_play_collect);
        webView = findViewById(R.id.webview);
        scrollView = findViewById(R.id.my_scrollview);
        llOtherUser = findViewById(R.id.ll_other_user);
        rlComment = findViewById(R.id.rl_comment);
        rlLike = findViewById(R.id.rl_like);


        videoTitle = getIntent().getStringExtra("videoTitle");
        videoAuthor = getIntent().getStringExtra("videoAuthor");
        videoImg = getIntent().getStringExtra("videoImg");
        videoPlayTimes = getIntent().getIntExtra("videoPlayTimes", 0);
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoID = getIntent().getStringExtra("videoID");
        videoDesc = getIntent().getStringExtra("videoDesc");
        videoGender = getIntent().getIntExtra("videoGender", -1);
    }

    /**
     * The share button shows only in portrait and is hidden in landscape. Other orientation values
     * leave it as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoPlayer != null) {
                videoPlayer.setShareViewVisiable(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoPlayer != null) {
                videoPlayer.setShareViewVisiable(false);
            }
        }
    }

    /**
     * Runs from onCreate and again each time a recommendation is tapped, so every step here must
     * be safe to repeat. It refetches details, points the comment page at the new videoID, sets up
     * the player again and re-registers listeners. setOnClickListener replaces the previous
     * listener rather than adding one.
     */
    protected void formatViews() {
        app = (AldApplication) getApplication();

        // Asynchronous. The author, state and count fields are filled in its onSuccess, after the
        // rest of this method has finished.
        getVideoPlay();

        // After a recommendation tap this switches the comment page to the new video's comments.
        webView.loadUrl("https://www.videoapp.example/app/article/comment?type=3" +
                "&itemId=" + videoID);

        // The false turns off caching while playing. The title shows in the player's title bar.
        videoPlayer.setUp(videoUrl, false, videoTitle);


        // A fresh centre-cropped thumbnail view with no image set here.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置是否需要分享
        videoPlayer.setShareViewVisiable(true);
        videoPlayer.setShareClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is built from the current videoID. The description falls back to
                // the title when videoDesc is null or empty.
                String shareUrl = "https://www.videoapp.example/app/article/shareVideo?id=" + videoID;
                //分享
                ShareUtils.INSTANCE.shareUrl(AldVideoPlayActivity.this,
                        videoTitle,
                        videoImg,
                        videoDesc == null || videoDesc.isEmpty() ? videoTitle : videoDesc,
                        shareUrl, 2);
            }
        });
        initVideoBuilderMode();


        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvVideoTitle.setText(videoTitle);
        // Uses float division so the decimal survives. For example, 12345 gives 1.2345, which
        // formats to "1.2" and is shown as "1.2万次", while 9999 is shown as "9999次".
        if (videoPlayTimes >= 10000) {
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            String s = df.format((float) videoPlayTimes / 10000);//返回的是String类型的
            tvVideoPlayTimes.setText(s + "万次");
        } else {
            tvVideoPlayTimes.setText(videoPlayTimes + "次");
        }

        attentionVideoAuthor.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        collect.setOnClickListener(this);
        etComment.setOnClickListener(this);
        llOtherUser.setOnClickListener(this);


        // The grid is static: no pull-to-refresh and no load-more. showList fills it from the
        // detail response.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);

        adapter = new VideoFragmentAdapter(this);
        xRecyclerView.setAdapter(adapter);
        // Two columns, laid out top to bottom.
        OnegoGridLayoutManager mLinearLayoutManager = new OnegoGridLayoutManager(this, 2);
        mLinearLayoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(mLinearLayoutManager);
        mInflater = LayoutInflater.from(this);
        // Plays on its own only on Wi-Fi, or on other networks when the app's isUnWifiPlay flag
        // allows it. Otherwise the user starts playback.
        if (XNetworkUtils.isWifiAvailable()) {
            videoPlayer.startPlayLogic();
        } else if (app.isUnWifiPlay) {
            videoPlayer.startPlayLogic();
        }

        // Detects that the scroll view reached its end and tells the page once. The listener
        // returns false, so the scroll view still handles the touch normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView.getScaleY() == 0) {
                    LogUtil.log("onTouch", "顶部");
                }
                // At the end, content height minus viewport height equals the scroll offset. For
                // example, a child of 3000 px in a 1200 px view is at the bottom when scrollY is
                // 1800.
                if (scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()) {
                    if (!isbottom) {
                        //滑动到最底部
                        LogUtil.log("onTouch", "底部");
                        handler.sendEmptyMessage(SCROLL_BOTTOM);
                        isbottom = true;
                        // The 3 s countdown clears isbottom when it finishes, so later touches at
                        // the bottom can send SCROLL_BOTTOM again.
                        timer.start();
                    }
                }
                return false;
            }
        });
    }


    /**
     * Every action except opening the author's user center needs a login; without one, the login
     * screen opens instead. Like and collect also accept at most one tap per second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_other_user:
                Intent intent=new Intent(this, AldUserCenterActivity.class);
                // Passed as a string. It is "0" if tapped before the detail response arrives.
                intent.putExtra(AldUserCenterActivity.USER_CENTET_UID,videoAuthorUid+"");
                startActivity(intent);
                break;
            case R.id.rl_like:
                if (app.isLogin){
                    // The time is recorded only for accepted taps, so rejected taps do not push
                    // back the next allowed moment.
                    if (System.currentTimeMillis() - likeTime > 1000) {  //防止在一秒内重复点击
                        likeTime = System.currentTimeMillis();
                        //点赞
                        userLike();
                    } else {
                        XToast.normal("请不要连续点击");
                    }
                } else {
                    AldLoginActivity.showClass(this);
                }
                break;
            case R.id.rl_comment:
                if (app.isLogin) {
                    // Type 0 means a new top-level comment on the video, sent as SEND_COMMENT.
                    showEditText(0);
                } else {
                    AldLoginActivity.showClass(this);
                }
                break;
            case R.id.et_comment:
                if (app.isLogin) {
                    showEditText(0);
                } else {
                    AldLoginActivity.showClass(this);
                }
                break;
            case R.id.video_play_collect:
                if (app.isLogin) {
                    if (System.currentTimeMillis() - collectTime > 1000) {  //防止在一秒内重复点击
                        collectTime = System.currentTimeMillis();
                        //收藏
                        userCollect();
                    } else {
                        XToast.normal("请不要连续点击");
                    }
                } else {
                    AldLoginActivity.showClass(this);
                }
                break;
            case R.id.attention_vidoe_author:
                if (app.isLogin) {
                    // A zero uid, the value before details arrive, gets a toast instead of a
                    // follow request.
                    if (XEmptyUtils.isEmpty(videoAuthorUid) || videoAuthorUid == 0) {
                        XToast.normal("该账号不能被关注");
                    } else {
                        attentionOrUnattention(); //关注
                    }
                } else {
                    AldLoginActivity.showClass(this);
                }
                break;
        }
    }

    // 日志中不输出token
    private static String paramsForLog(HashMap<String, String> params) {
        HashMap<String, String> copy = new HashMap<>(params);
        copy.remove("token");
        return copy.toString();
    }

    // 拼入js字符串前转义，避免内容中的引号或换行破坏脚本
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // 仅当当前页面与评论页同源时返回true
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return "https".equalsIgnoreCase(page.getScheme())
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost());
    }

    /**
     * Posts the same endpoint for liking and unliking; the request carries only token, type 3 and
     * itemId. The local update direction comes from isLike. The reply changes the icon, flag and
     * count only when ret is 0, and only a new like is reported to AppDanaClient.
     */
    private void userLike() { //点赞
        String url;
        url = "https://www.videoapp.example/app/user/parise";
        HashMap<String, String> params = new HashMap<>();//请求参数
        params.put("token", PreferenceUtils.getToken(this));
        params.put("type", "3");
        params.put("itemId", videoID);
        LogUtil.log("参数", paramsForLog(params));

        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String info = response.body();
                        LogUtil.log("onsuccess", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            if (jsonObject.getInt("ret") == 0) {
                                if (isLike) {
                                    //取消点赞
                                    like.setImageResource(R.mipmap.like_no);
                                    isLike = false;
                                    videoLikeNum--;
                                    tvLikeNum.setText(videoLikeNum + "");

                                } else {
                                    like.setImageResource(R.mipmap.like_yes);
                                    isLike = true;
                                    videoLikeNum++;
                                    tvLikeNum.setText(videoLikeNum + "");
                                    AppDanaClient.postLike(AldVideoPlayActivity.this, 2, videoID);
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
     * The endpoint is chosen from isCollect before the request goes out. data joins the type 3 and
     * the video id with a colon; for example, videoID "42" is sent as "3:42".
     */
    private void userCollect() {  //收藏
        String url;
        if (isCollect) {
            //取消收藏
            url = "https://www.videoapp.example/app/user/uncollect";
        } else {
            //添加收藏
            url = "https://www.videoapp.example/app/user/collect";
        }
        HashMap<String, String> params = new HashMap<>();//请求参数
        params.put("token", PreferenceUtils.getToken(this));
        params.put("data", "3" + ":" + videoID);
        LogUtil.log("参数", paramsForLog(params));

        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String info = response.body();
                        LogUtil.log("onsuccess", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // The icon and flag flip only after the server accepts. Any other ret
                            // shows the server's msg and keeps the old state.
                            if (jsonObject.getInt("ret") == 0) {

                                if (isCollect) {
                                    //取消收藏
                                    collect.setImageResource(R.mipmap.collect_no);
                                    isCollect = false;
                                } else {
                                    collect.setImageResource(R.mipmap.collect_yes);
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
     * type is 0 for a new comment, 1 for a reply to commentId, and 2 for a reply to a reply using
     * both ids. The send listener captures it. Each call builds a new popup filled with the saved
     * draft. Sending only posts a handler message; the popup stays open until the page calls
     * commentSuccess.
     */
    private void showEditText(int type) {
        View editView = mInflater.inflate(R.layout.comment_replay_input, null);
        editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editWindow.setOutsideTouchable(true);
        editWindow.setFocusable(true);
        // -1 as an ARGB int has every bit set, which makes an opaque white background.
        editWindow.setBackgroundDrawable(new ColorDrawable(-1));

        EditText reply = editView.findViewById(R.id.reply);
        reply.setFocusable(true);
        reply.requestFocus();
        editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //显示PopupWindow
        editWindow.showAtLocation(xRecyclerView, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so here it raises the keyboard for the focused reply
        // field. The dismiss listener toggles it again only while the input method is active.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        reply.setText(myComments);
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
                EditText editText = editView.findViewById(R.id.reply);
                // Login is checked again at send time, since it may have expired while the popup
                // was open. A text that is empty after trimming only shows a toast.
                commentText = editText.getText().toString().trim();
                if (app.isLogin) {
                    if (!XEmptyUtils.isEmpty(commentText)) {
                        //发送消息
                        if (type == 0) {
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
        // Saves every edit to myComments, so closing the popup and opening it again keeps the
        // draft.
        reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                myComments = s.toString();
            }
        });
    }

    /**
     * The follow or unfollow endpoint is picked from isAttention. On ret 0 it updates the button,
     * the follower count and the flag, reports new follows to AppDanaClient, and posts an Intent
     * as an EventBus event carrying the author uid. Other screens subscribed to the bus can then
     * update, without any system broadcast.
     */
    private void attentionOrUnattention() {
        String url;
        if (isAttention) {
            //取消关注
            url = "https://www.videoapp.example/app/user/unfollow";
        } else {
            //关注
            url = "https://www.videoapp.example/app/user/follow";
        }
        HashMap<String, String> params = new HashMap<>();//请求参数
        params.put("token", PreferenceUtils.getToken(this));
        params.put("follow_uid", videoAuthorUid + "");
        LogUtil.log("参数", paramsForLog(params));

        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String info = response.body();
                        LogUtil.log("onsuccess", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            if (jsonObject.getInt("ret") == 0) {
                                XToast.normal("操作成功");
                                if (isAttention) {
                                    //已关注，取消关注,变成”关注“
                                    attentionVideoAuthor.setText("");
                                    attentionVideoAuthor.setBackgroundResource(R.mipmap.video_attention_bg);
                                    //关注数目-1
                                    videoAuthorFans = videoAuthorFans - 1;
                                    tvVideoAuthorFans.setText(videoAuthorFans + "人关注");
                                    isAttention=false;

                                } else {
                                    //未关注，添加关注
                                    attentionVideoAuthor.setText("已关注");
                                    attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                    attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));
                                    videoAuthorFans = videoAuthorFans + 1;
                                    tvVideoAuthorFans.setText(videoAuthorFans + "人关注");
                                    isAttention=true;
                                    AppDanaClient.postAttention(AldVideoPlayActivity.this, 2, String.valueOf(videoAuthorUid));
                                }
                                // Reads the flag after it was flipped above, so true here means
                                // the user has just followed.
                                if (isAttention) {
                                    //关注和取消关注event-bus
                                    Intent intent = new Intent("ACTION_EVENT_BUS_USER_ATTENTION");
                                    intent.putExtra("PARAM_FOLLOW_UID", videoAuthorUid + "");
                                    EventBus.getDefault().post(intent);
                                } else {
                                    Intent intent = new Intent("ACTION_EVENT_BUS_USER_ATTENTION_CANCEL");
                                    intent.putExtra("PARAM_FOLLOW_UID", videoAuthorUid + "");
                                    EventBus.getDefault().post(intent);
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
     * Sends videoID and the token. A reply with ret 0 fills in author info, follow, collect and
     * like state, counts and the recommended list; any other ret shows the server's msg. A network
     * failure ends any refresh on the grid and shows a request-failed toast.
     */
    private void getVideoPlay() {//得到小视频的详情内容
        String url = "https://www.videoapp.example/app/article/videoPlay";
        HashMap<String, String> params = new HashMap<>();//请求参数
        params.put("id", videoID);
        params.put("token", PreferenceUtils.getToken(this));
        LogUtil.log("参数", paramsForLog(params));

        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String info = response.body();
                        LogUtil.log("onsuccess", info);
                        FragmentVideoInfoBean infoBean = MGson.newGson().fromJson(info, FragmentVideoInfoBean.class);
                        if (infoBean.getRet() == 0) {
                            // Saved for the follow request and for opening the author's user
                            // center.
                            videoAuthorUid = infoBean.getData().getVideo().getAuthor_info().getUid();
                            if (!XEmptyUtils.isEmpty(infoBean.getData().getVideo().getAuthor_info().getAvatar())) {
                                String imgUrl = infoBean.getData().getVideo().getAuthor_info().getAvatar();
                                new ImageLoadUtils(getApplicationContext()).commonCircleImage(imgUrl, authorIcon, DefaultValue.HEAD);
                            } else {
                                authorIcon.setImageResource(R.mipmap.ald_icon);
                            }
                            // Kept in a field because follow and unfollow adjust it locally rather
                            // than refetching.
                            videoAuthorFans = infoBean.getData().getVideo().getAuthor_info().getFollowed_num();
                            tvVideoAuthorFans.setText(infoBean.getData().getVideo().getAuthor_info().getFollowed_num() + "人关注");
                            tvVideoAuthor.setText(infoBean.getData().getVideo().getAuthor_info().getNickname());
                            // The inline comment gives the meaning of the follow_status values.
                            // Both followed states use the same highlighted style and set
                            // isAttention, so the next tap unfollows.
                            if (infoBean.getData().getVideo().getAuthor_info().getFollow_status() == 3) {
                                //关注状态：1 已关注，3 相互关注，其他为未关注
                                attentionVideoAuthor.setText("相互关注");
                                attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));
                                isAttention = true;
                            } else if (infoBean.getData().getVideo().getAuthor_info().getFollow_status() == 1) {
                                //已关注
                                attentionVideoAuthor.setText("已关注");
                                attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));
                                isAttention = true;
                            } else {
                                //未关注
                                attentionVideoAuthor.setText("");
                                attentionVideoAuthor.setBackgroundResource(R.mipmap.video_attention_bg);
                                isAttention = false;
                            }
                            // Only 0 and 1 are handled. Any other value leaves the icon and
                            // isCollect as they were.
                            if (infoBean.getData().getVideo().getCollected() == 0) {
                                //未收藏
                                isCollect = false;
                                collect.setImageResource(R.mipmap.collect_no);
                            } else if (infoBean.getData().getVideo().getCollected() == 1) {
                                isCollect = true;
                                collect.setImageResource(R.mipmap.collect_yes);
                            }
                            // getParise is the current user's like flag, while getPraise below is
                            // the total like count.
                            if (infoBean.getData().getVideo().getParise() == 0) {
                                //未点赞
                                isLike = false;
                                like.setImageResource(R.mipmap.like_no);
                            } else if (infoBean.getData().getVideo().getParise() == 1) {
                                isLike = true;
                                like.setImageResource(R.mipmap.like_yes);
                            }
                            // The VIP badge takes precedence over gender. A gender that is neither
                            // 1 nor 2 leaves the badge unchanged.
                            if (infoBean.getData().getVideo().getAuthor_info().getIs_vip() > 0) {
                                //v
                                nav_user_sex.setImageResource(R.drawable.ic_header_v_ii);
                            } else if (infoBean.getData().getVideo().getAuthor_info().getGender() == 1) {
                                //男
                                nav_user_sex.setImageResource(R.mipmap.sex_man);
                            } else if (infoBean.getData().getVideo().getAuthor_info().getGender() == 2) {
                                //女
                                nav_user_sex.setImageResource(R.mipmap.sex_woman);
                            }
                            // Seeds the counters that like and send-comment later adjust locally.
                            videoCommentNum = infoBean.getData().getVideo().getComment_num();
                            tvCommentNum.setText(infoBean.getData().getVideo().getComment_num() + "");
                            tvLikeNum.setText(infoBean.getData().getVideo().getPraise() + "");
                            videoLikeNum = infoBean.getData().getVideo().getPraise();
                            showList(infoBean.getData().getRecommend_videos());
                        } else {
                            XToast.normal(infoBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        xRecyclerView.refreshComplete();
                        XToast.normal("服务器请求失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Turns each recommended item into a VideoBean and replaces the adapter's list. The fixed 1 is
     * passed through as it stands. The click listener is set again on each call and replaces the
     * previous one.
     */
    private void showList(FragmentVideoInfoBean.DataBeanX.RecommendVideosBean recommend_videos) {
        videoList.clear();
        for (int i = 0; i < recommend_videos.getData().size(); i++) {
            videoList.add(new VideoBean(recommend_videos.getData().get(i).getId(),
                    recommend_videos.getData().get(i).getUid(),
                    recommend_videos.getData().get(i).getUsername(),
                    recommend_videos.getData().get(i).getTitle(),
                    recommend_videos.getData().get(i).getCid(),
                    recommend_videos.getData().get(i).getAuthor(),
                    recommend_videos.getData().get(i).getDesc(),
                    recommend_videos.getData().get(i).getImg(),
                    recommend_videos.getData().get(i).getVideo(),
                    recommend_videos.getData().get(i).getClick(),
                    recommend_videos.getData().get(i).getPraise(),
                    recommend_videos.getData().get(i).getAdd_time(), 1, recommend_videos.getData().get(i).getDuration()));
        }
        adapter.setListAll(videoList);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
            @Override
            public void onItemClick(View v, VideoBean videoBean, int position) {
                // Only the fields kept in extras are swapped here. Author uid, follow state and
                // counts arrive from the new detail response that formatViews requests.
                videoTitle = videoBean.getTitle();
                videoAuthor = videoBean.getUsername();
                videoImg = videoBean.getImg();
                videoPlayTimes = videoBean.getClick();
                videoUrl = videoBean.getVideo();
                videoID = videoBean.getId() + "";
                videoDesc = videoBean.getDesc();
                // Reruns the whole setup in place for the tapped video, with no new activity
                // started.
                formatViews();
            }
        });
    }

    /**
     * Pauses the player and closes the analytics page record under the short class name. The page
     * reload is skipped while a file chooser is pending, as the inline comment explains.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        // Pausing for the page's file chooser keeps the page, so the chosen file reaches it.
        if (mUploadMessage == null && mUploadMessage5 == null) {
            webView.reload();
        }

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getComponentName().getShortClassName());
    }

    /**
     * Resumes the player and analytics. The reload check compares the stored token with the
     * current one before syncCookie runs, because syncCookie overwrites cookieToken with the
     * current token.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        MobclickAgent.onResume(this);
        // Only a changed login (e.g. back from the login screen) reloads the page; an ordinary
        // return, such as from the file chooser, keeps it.
        boolean loginChanged = !PreferenceUtils.getToken(this).equals(cookieToken);
        if (loginChanged) {
            webView.reload();
        }
        // Runs on every resume, so the cookies always carry the current token and the next resume
        // compares against it.
        syncCookie(url);
        MobclickAgent.onPageStart(getComponentName().getShortClassName());

    }

    /**
     * The older path delivers the data Uri only when the result is RESULT_OK and an intent came
     * back; otherwise it delivers null. The Lollipop path lets parseResult turn the result code
     * and intent into a Uri array. Clearing each callback after use lets onPause reload the page
     * again.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Hands the file picked in the chooser (or null when cancelled) to the comment page.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) {
                return;
            }
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;
        }
    }

    /**
     * Releases GSY's shared video manager and the orientation listener if one was set, then tears
     * down the WebView and resets XToast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        webView.destroy();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);

        XToast.reset();
    }

    /**
     * The base class uses this player as the one its options are applied to.
     */
    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Builds the player options for the current videoUrl and title, with a frame of the video
     * itself as the cover. It turns off caching while playing, turns on touch gestures, disables
     * auto-rotate, lets full screen be locked, and sets the seek ratio to 1.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        //内置封面可参考StandardGSYVideoPlayer
        ImageView imageView = new ImageView(this);
        loadCover(imageView, videoUrl);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoTitle)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    /**
     * Shows login_bg at once, and also uses it for the placeholder and on errors, until Glide
     * pulls a still from the video at url. Glide's frame takes microseconds, so 3000000 asks for
     * the frame at the 3-second mark.
     */
    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.login_bg);
        Glide.with(getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(3000000)
                                .centerCrop()
                                .error(R.mipmap.login_bg)
                                .placeholder(R.mipmap.login_bg))
                .load(url)
                .into(imageView);
    }

    @Override
    public void clickForFullScreen() {

    }


    /**
     * 是否启动旋转横屏，true表示启动
     *
     * @return true
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    /**
     * Bridge exposed to page scripts as "jsi". Its methods run on a WebView background thread, not
     * the main thread, so view work is passed to handler as a message. The value travels in a
     * field (toastText, weburl, jumpUserId), so a second call before the message is handled
     * overwrites the first value.
     */
    private final class JSInterface {

        /**
         * Logs the text, then has the main thread show it, because this method runs on the bridge
         * thread.
         */
        @JavascriptInterface
        public void showToast(String str) {
            LogUtil.log("toast", str);
            toastText = str;
            handler.sendEmptyMessage(SHOW_TOAST);
        }

        /**
         * Returns the login token only while the page most recently started in the WebView is an
         * https page on the comment page's host. Any other page, or no page yet, gets an empty
         * string.
         */
        @JavascriptInterface
        public String getAldToken() {
            if (!isAppPage(currentPageUrl)) {
                return "";
            }
            return PreferenceUtils.getToken(AldVideoPlayActivity.this);
        }

        /**
         * There is no result branch for GIFT_LOGIN. On return, onResume sees the changed token,
         * reloads the page and rewrites the cookies.
         */
        @JavascriptInterface
        public void login() {
            LogUtil.log("调用登录接口", "调用登录");
            Intent intent = new Intent(AldVideoPlayActivity.this, AldLoginActivity.class);
            startActivityForResult(intent, GIFT_LOGIN);
        }

        /**
         * The page's URL is opened in a separate web view screen. The handler starts it on the
         * main thread.
         */
        @JavascriptInterface
        public void goToWebView(String string) {
            weburl = string;
            handler.sendEmptyMessage(GIFT_GOWEBVIEW);
        }

        @JavascriptInterface
        public void log(String str) {
            LogUtil.log("js调用android", str);
        }

        /**
         * The page signals it is done with the bottom request. Clearing isbottom here lets the
         * next arrival at the bottom call the page before the 3 s timer ends.
         */
        @JavascriptInterface
        public void bottom() {
            handler.sendEmptyMessage(BOTTOM);

        }

        /**
         * The handler dismisses the popup and toasts success. The draft is cleared here so the
         * next popup opens empty, and the comment is reported to AppDanaClient.
         */
        @JavascriptInterface
        public void commentSuccess() {
            handler.sendEmptyMessage(COMMENT_SUCCESS);
            myComments = "";
            AppDanaClient.postComment(AldVideoPlayActivity.this, 2, videoID);
        }

        /**
         * Saves the page's comment type and ids, then asks the main thread to open the reply
         * popup.
         */
        @JavascriptInterface
        public void comment(int type, int aldCommentId, int aldCommentReplyID) {
            LogUtil.log("js调用android", type + ":" + aldCommentId + ":" + aldCommentReplyID);
            commentType = type;
            commentId = aldCommentId;
            commentId2 = aldCommentReplyID;
            handler.sendEmptyMessage(SHOW_COMMENT);
        }

        /**
         * Opens the user center for the uid string the page passes, through the handler.
         */
        @JavascriptInterface
        public void jumpUserCenter(String str) {
            LogUtil.log("js调用android", str);
            jumpUserId = str;
            handler.sendEmptyMessage(JUMP_USER_CENTER);
        }

    }

    /**
     * Created as a field while the activity is constructed on the main thread. The no-argument
     * Handler binds to that thread's Looper, so every message below runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_COMMENT:  //回复评论
                    // For example, the page sends type 0, the popup opens as type 1, and sending
                    // posts REPLY_COMMENT.
                    showEditText(commentType + 1);
                    break;
                case REPLY_COMMENT: //回复评论
                    // Comment text goes inside single quotes in a javascript: URL, so it must pass
                    // through escapeJs first; the comment ids from the page are inserted as they are.
                    String content2 = "javascript:callSendReplyJS('3','" + commentId + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js", content2);
                    webView.loadUrl(content2);
                    break;
                case REPLY_COMMENT2: //回复评论2
                    // The nested reply carries both ids from the page's comment() call. Only the
                    // text is escaped.
                    String content3 = "javascript:callSendReply2JS('3','" + commentId + "','" + commentId2 + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js", content3);
                    webView.loadUrl(content3);
                    break;
                case SEND_COMMENT:  //发布评论
                    // The '3' is the same type value sent with likes and collects. The count goes
                    // up as soon as the call is made, without waiting for commentSuccess.
                    String content = "javascript:callSendCommentJS('3','" + videoID + "','" + escapeJs(commentText) + "')";
                    LogUtil.log("android调用js", content);
                    webView.loadUrl(content);
                    videoCommentNum++;
                    tvCommentNum.setText(videoCommentNum + "");
                    break;
                case SHOW_TOAST: //显示toast
                    XToast.normal(toastText);
                    break;
                case COMMENT_SUCCESS: //评论成功
                    // Dismisses whichever popup editWindow holds at that moment, which is the most
                    // recently opened one.
                    editWindow.dismiss();
                    ToastUtils.showShort("评论成功");
                    break;
                case BOTTOM: //底部
                    // Sent by the page's bottom() call. It re-arms the bottom detection early.
                    isbottom = false;
                    break;
                case SCROLL_BOTTOM: //底部
                    LogUtil.log("android调用js", "javascript:callSendBottomJS()");
                    // Tells the page that the native scroll view has reached its end.
                    webView.loadUrl("javascript:callSendBottomJS()");
                    break;
                case GIFT_GOWEBVIEW:
                    //跳入webview界面
                    Intent intent = new Intent(AldVideoPlayActivity.this, AldWebViewActivity.class);
                    // The extra key is the one the web view screen reads its URL from.
                    intent.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", weburl);
                    startActivity(intent);
                    break;
                case JUMP_USER_CENTER:
                    Intent intent1=new Intent(AldVideoPlayActivity.this,AldUserCenterActivity.class);
                    intent1.putExtra(AldUserCenterActivity.USER_CENTET_UID,jumpUserId);
                    startActivity(intent1);
                    break;
            }

        }


    };

    /**
     * A 3-second one-shot countdown whose 1-second ticks do nothing. Its only effect is onFinish
     * clearing isbottom, which limits bottom calls to about one per 3 s unless the page calls
     * bottom() sooner.
     */
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        // 第一个参数：总时间    第二个参数：计时的时间间隔
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            isbottom = false;
        }
    };

    /**
     * Keeps navigation inside this WebView only for https pages on the comment page's host. It
     * also records each page's URL as it starts, for getAldToken.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets WebView handle a null URL by its default behaviour.
            if (url == null) return false;

            try {
                // These schemes, and pages off the comment page's own https host, are handed to
                // another app, so no other site is loaded where the "jsi" bridge is bound. If none
                // can take one, the exception is swallowed and true is still returned, so WebView
                // does not try to load it itself.
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("mailto:") //邮件
                        || url.startsWith("tel:")//电话
                        || url.startsWith("dianping://")//大众点评
                        || !isAppPage(url)//其他网站

                        ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }

            //评论页所在网站的链接在当前WebView中打开
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            // Set before super, at the start of a load, so while a navigation is under way
            // getAldToken already checks the page being loaded.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only logs that the page finished loading. No state depends on this callback.
            super.onPageFinished(view, url);

            LogUtil.log("onpagefinished", "加载完成");

        }
    }
}
