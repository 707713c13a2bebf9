/*
 * Plays one video whose URL, title, author, cover and play count arrive as Intent extras, and
 * shows the author's details and a grid of recommended videos. onCreate releases other players,
 * binds the views, then formatViews reads the extras and starts the getVideoPlay request. That
 * request's reply fills in the author's avatar, name and fan count, and a list that showList turns
 * into VideoBean items. The reply also sets videoAuthorUid, videoAuthorFans and isAttention, which
 * the follow button later reads and changes through attentionOrUnattention. Both requests are
 * tagged with the activity, so onDestroy can cancel any that are still running.
 */
package com.mg.aldwebsite.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentVideoInfoBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.XNetworkUtils;
import com.mg.aldwebsite.widget.XToast;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.zhouyou.recyclerview.manager.StateGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base detail activity drives the player through getGSYVideoPlayer and
 * getGSYVideoOptionBuilder, and asks getDetailOrientationRotateAuto whether to rotate.
 */
public class AldVideoPlayActivity2 extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener {
    private TextView tvVideoAuthor;
    private TextView tvVideoPlayTimes;
    private TextView tvVideoTitle;
    private TextView tvVideoAuthorFans;
    private StandardGSYVideoPlayer videoPlayer;
    private XRecyclerView xRecyclerView;
    private String videoAuthor;
    private String videoTitle;
    private String videoID;
    private Button attentionVideoAuthor;
    /**
     * Comes from the "videoPlayTimes" extra and is 0 when that extra is missing.
     */
    private int videoPlayTimes;
    private ImageView authorIcon;

    private String videoUrl;
    private String videoImg;
    /**
     * 是否关注了作者
     */
    private boolean isAttention = false;

    /**
     * Stays 0 until getVideoPlay succeeds, and onClick refuses to follow while it is 0.
     */
    private int videoAuthorUid;
    /**
     * Set from the server's followed_num, then moved up or down by one on each confirmed follow or
     * unfollow instead of being fetched again.
     */
    private int videoAuthorFans;

    private OrientationUtils orientationUtils;

    /**
     * Supplies the isLogin flag checked by the follow button and the isUnWifiPlay flag checked
     * before autoplay.
     */
    private AldApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Stops any player still running elsewhere, so only this screen's video plays.
        GSYVideoManager.releaseAllVideos();
        // Must run before formatViews, which writes to every view bound here.
        findViews();
        formatViews();
    }

    /**
     * Filled only by showList, which appends to it, and then handed whole to the adapter.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    private VideoFragmentAdapter adapter;

    protected void findViews() {
        videoPlayer = findViewById(R.id.videoplayer);
        tvVideoAuthor = findViewById(R.id.activity_video_author);
        tvVideoPlayTimes = findViewById(R.id.activity_video_play_times);
        tvVideoTitle = findViewById(R.id.activity_video_play_title);
        authorIcon = findViewById(R.id.activity_video_author_icon);
        attentionVideoAuthor = findViewById(R.id.attention_vidoe_author);
        tvVideoAuthorFans = findViewById(R.id.activity_video_author_fans);
        xRecyclerView = findViewById(R.id.xrecyclerview);
    }

    /**
     * Reads the extras, starts the detail request, sets up the player and the list, then decides
     * whether to start playing.
     */
    protected void formatViews() {
        app = (AldApplication) getApplication();
        videoTitle = getIntent().getStringExtra("videoTitle");
        videoAuthor = getIntent().getStringExtra("videoAuthor");
        videoImg = getIntent().getStringExtra("videoImg");
        videoPlayTimes = getIntent().getIntExtra("videoPlayTimes", 0);
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoID = getIntent().getStringExtra("videoID");

        // The reply comes back asynchronously, so the author's avatar, fans and follow state
        // appear after the extras-based texts below are set.
        getVideoPlay();

        // The second argument asks the GSY player to cache the stream while it plays.
        videoPlayer.setUp(videoUrl, true, videoTitle);

        // A blank center-cropped cover view; nothing is loaded into this one here.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Lets the base class apply the options from getGSYVideoOptionBuilder to the player.
        initVideoBuilderMode();

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvVideoTitle.setText(videoTitle);
        // The count gets the suffix "次", so 120 is shown as "120次".
        tvVideoPlayTimes.setText(videoPlayTimes + "次");
        tvVideoAuthor.setText(videoAuthor);

        attentionVideoAuthor.setOnClickListener(this);

        // The grid is fixed, with no pull to refresh and no load more, because every
        // recommendation arrives in the single getVideoPlay reply.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);

        adapter = new VideoFragmentAdapter(this);

        xRecyclerView.setAdapter(adapter);
        adapter.setState(1);
        // Shows the recommendations in two columns.
        StateGridLayoutManager layoutManager = new StateGridLayoutManager(this, 2);
        xRecyclerView.setLayoutManager(layoutManager);

        // On Wi-Fi playback starts at once. On other networks it starts only when app.isUnWifiPlay
        // allows it; otherwise the player waits for the user to press play.
        if (XNetworkUtils.isWifiAvailable()) {
            //开始播放
            videoPlayer.startPlayLogic();
        } else {
            //不开启wifi自动播放，判断是否允许移动网络播放
            if (app.isUnWifiPlay) {
                //开始播放
                videoPlayer.startPlayLogic();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关注按钮
            case R.id.attention_vidoe_author:
                // A user who is not logged in is sent to the login screen and no request is made.
                if (app.isLogin) {//已经登录
                    // videoAuthorUid is still 0 if getVideoPlay failed, has not returned yet, or
                    // the server sent uid 0, and all three cases end in the "cannot be followed"
                    // toast.
                    if (!XEmptyUtils.isEmpty(videoAuthorUid) && videoAuthorUid != 0) {
                        attentionOrUnattention();
                    } else {
                        XToast.normal("该账号不能被关注");
                    }
                } else {
                    startActivity(new Intent(AldVideoPlayActivity2.this, AldLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关注或取消关注
     */
    private void attentionOrUnattention() {
        //如果已经关注，一定是取消关注,未关注一定是关注
        String httpUrl = isAttention ? "https://app.example/app/user/unfollow" : "https://app.example/app/user/follow";
        // isAttention, last set from the server's follow status or a confirmed toggle, picks the
        // endpoint above. The token and the author's uid go as multipart form fields.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("token", PreferenceUtils.getToken(this));
        params.put("follow_uid", videoAuthorUid + "");

        LogUtil.log("参数", params.toString());

        // The tag links this call to the cancelTag in onDestroy.
        OkGo.<String>post(httpUrl)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtil.log("onsuccess", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int ret = jsonObject.getInt("ret");
                            // A ret of 0 means the server accepted the change; any other value
                            // shows the server's msg and leaves the button and count as they were.
                            if (ret == 0) {
                                XToast.normal("操作成功");
                                // The state flips only after the server confirms. Going from
                                // followed to not followed with 10 fans shows "9人关注" and restores
                                // the unfollowed button look used by getVideoPlay.
                                if (isAttention) {
                                    attentionVideoAuthor.setText("");
                                    attentionVideoAuthor.setBackgroundResource(R.mipmap.video_attention_bg);

                                    videoAuthorFans = videoAuthorFans - 1;
                                    tvVideoAuthorFans.setText(videoAuthorFans + "人关注");

                                    isAttention = false;
                                } else {
                                    attentionVideoAuthor.setText("已关注");
                                    attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                    attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));

                                    videoAuthorFans = videoAuthorFans + 1;
                                    tvVideoAuthorFans.setText(videoAuthorFans + "人关注");

                                    isAttention = true;
                                }

                                // isAttention already holds the new state here, so a follow posts
                                // the attention event and an unfollow posts the cancel event. Each
                                // is an Intent on EventBus carrying the uid as a string.
                                if (isAttention) {
                                    Intent followIntent = new Intent("ACTION_EVENT_BUS_USER_ATTENTION");
                                    followIntent.putExtra("PARAM_FOLLOW_UID", videoAuthorUid + "");
                                    EventBus.getDefault().post(followIntent);
                                } else {
                                    Intent unfollowIntent = new Intent("ACTION_EVENT_BUS_USER_ATTENTION_CANCEL");
                                    unfollowIntent.putExtra("PARAM_FOLLOW_UID", videoAuthorUid + "");
                                    EventBus.getDefault().post(unfollowIntent);
                                }

                            } else {
                                XToast.normal(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A video that is playing or paused goes on as it is; only a player that
                        // has not started is started here.
                        if (videoPlayer.getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_NORMAL) {
                            return;
                        }
                        // Same autoplay rule as in formatViews: always on Wi-Fi, otherwise only
                        // when app.isUnWifiPlay is set.
                        if (XNetworkUtils.isWifiAvailable()) {
                            //开始播放
                            videoPlayer.startPlayLogic();
                        } else {
                            //不开启wifi自动播放，判断是否允许移动网络播放
                            if (app.isUnWifiPlay) {
                                //开始播放
                                videoPlayer.startPlayLogic();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure just falls through to the default handling, so no
                        // toast appears and the button keeps its current state.
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 获取视频播放量等数据
     */
    private void getVideoPlay() {
        // Sends the video id and the user's token, so the reply can include this user's follow
        // status toward the author.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", videoID);
        params.put("token", PreferenceUtils.getToken(this));

        LogUtil.log("参数", params.toString());
        OkGo.<String>post("https://app.example/app/article/videoPlay")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // Rewrites an empty data array as an empty object so Gson can still map
                        // "data" onto the object type FragmentVideoInfoBean expects; for example
                        // "\"data\":[]" becomes "\"data\":{}".
                        json = json.replace("\"data\":[]", "\"data\":{}");
                        LogUtil.log("onsuccess", json);
                        Gson gson = new Gson();
                        FragmentVideoInfoBean fragmentVideoInfoBean = gson.fromJson(json, FragmentVideoInfoBean.class);
                        // With ret 0 the chain below reads data, video and author_info directly,
                        // without null checks.
                        if (fragmentVideoInfoBean.getRet() == 0) {
                            // Storing the uid is what enables the follow button in onClick.
                            videoAuthorUid = fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getUid();
                            //设置作者头像
                            if (!XEmptyUtils.isEmpty(fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getAvatar())) {
                                Glide.with(AldVideoPlayActivity2.this).load(fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getAvatar()).into(authorIcon);
                            } else {
                                authorIcon.setImageResource(R.mipmap.ald_icon);
                            }

                            //设置关注人数
                            videoAuthorFans = fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getFollowed_num();
                            // For example, followed_num 25 is shown as "25人关注".
                            tvVideoAuthorFans.setText(fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getFollowed_num() + "人关注");

                            //设置作者姓名
                            if (!XEmptyUtils.isEmpty(fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getNickname())) {
                                tvVideoAuthor.setText(fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getNickname());
                            }
                            //设置关注状态
                            if (fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getFollow_status() == 3) {//相互关注
                                attentionVideoAuthor.setText("相互关注");
                                attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));
                                // Mutual follow and one-way follow both count as followed, so a
                                // tap on the button next calls the unfollow endpoint.
                                isAttention = true;
                            } else if (fragmentVideoInfoBean.getData().getVideo().getAuthor_info().getFollow_status() == 1) {//已关注
                                attentionVideoAuthor.setText("已关注");
                                attentionVideoAuthor.setBackgroundResource(R.drawable.attention_bg);
                                attentionVideoAuthor.setTextColor(getResources().getColor(R.color.comment_reply));
                                isAttention = true;
                            } else {//其他为未关注
                                attentionVideoAuthor.setText("");
                                attentionVideoAuthor.setBackgroundResource(R.mipmap.video_attention_bg);
                                isAttention = false;
                            }

                            // The recommendations are built into the grid only when ret is 0; on
                            // any other ret the grid stays empty and a toast shows.
                            showList(fragmentVideoInfoBean.getData().getRecommend_videos());
                        } else {
                            XToast.normal(fragmentVideoInfoBean.getMsg());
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
     * 加载视频列表
     */
    private void showList(FragmentVideoInfoBean.DataBeanX.RecommendVideosBean data) {
        // Each recommended item is copied field by field into a VideoBean and appended to
        // videoList.
        for (int i = 0; i < data.getData().size(); i++) {
            VideoBean video = new VideoBean(
                    data.getData().get(i).getId(),
                    data.getData().get(i).getUid(),
                    data.getData().get(i).getUsername(),
                    data.getData().get(i).getTitle(),
                    data.getData().get(i).getCid(),
                    data.getData().get(i).getAuthor(),
                    data.getData().get(i).getDesc(),
                    data.getData().get(i).getImg(),
                    data.getData().get(i).getVideo(),
                    data.getData().get(i).getClick(),
                    data.getData().get(i).getPraise(),
                    data.getData().get(i).getAdd_time(),
                    1,
                    data.getData().get(i).getDuration()
            );
            videoList.add(video);
        }
        adapter.setListAll(videoList);

        // A tapped item opens AldVideoPlayActivity with the same extra keys formatViews reads,
        // plus "videoDesc". The id is turned into a string to match getStringExtra("videoID").
        // finish closes this screen so the two players do not stack.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
            @Override
            public void onItemClick(View view, VideoBean item, int position) {
                //视频播放
                Intent intent = new Intent(AldVideoPlayActivity2.this, AldVideoPlayActivity.class);
                intent.putExtra("videoUrl", item.getVideo());
                intent.putExtra("videoTitle", item.getTitle());
                intent.putExtra("videoPlayTimes", item.getClick());
                intent.putExtra("videoAuthor", item.getUsername());
                intent.putExtra("videoImg", item.getImg());
                intent.putExtra("videoID", item.getId() + "");
                intent.putExtra("videoDesc", item.getDesc());
                LogUtil.log("videoID", item.getId() + "");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics pause and resume calls are paired in onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player when the screen comes back to the foreground.
        videoPlayer.onVideoResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running are cancelled, so their replies never reach this closed screen.
        OkGo.getInstance().cancelTag(this);
        // Frees the player, whichever state it is in, when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        // Hands the layout's player to the base class, which applies the options and orientation
        // handling to it.
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The cover is taken from the video stream itself rather than from videoImg, with caching
        // on, touch gestures on and seek ratio 1.
        ImageView imageView = new ImageView(this);
        // loadCover puts a placeholder in place first and then swaps in a frame from the video.
        loadCover(imageView, videoUrl);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(videoTitle)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // login_bg shows while the frame loads, and stays if loading fails because it is also the
        // error image.
        imageView.setImageResource(R.mipmap.login_bg);
        // Glide's frame() takes microseconds, so 3000000 asks for the picture 3 seconds into the
        // video. The application context ties the load to the app rather than to this screen.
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
}
