/*
 * Shows a paged list of videos for one category and ordering, fetched by POST from the video
 * server, and opens AldVideoPlayActivity when a row is tapped. formatViews reads the category and
 * ordering from the intent, sets up the list and makes the first request. Pull-down refresh and
 * load-more then call getVideoList again, each with a type (0 first load, 1 refresh, 2 load more)
 * that showList uses to choose between replacing the rows and appending them. The field times is
 * the page counter shared by the load-more listener and the response callbacks, which roll it back
 * on failure and reset it on refresh.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentVideoListBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞赛
 */
public class AldVideoCompetitionActivity extends BaseLayoutActivity {

    //输入标题传到这里
    public final static String TITLE            = "";
    /**
     * Intent extra key for the category; formatViews reads it with a default of 3, and
     * getVideoList sends a cat parameter only for 1, 2 or 3.
     */
    public final static String CATKEY           = "CAT";//分类 1范文鉴赏 2名家名篇 3写作实训
    /**
     * Intent extra key for the ordering; read with a default of 1 and sent unchanged as the type
     * parameter.
     */
    public final static String TYPEKEY          = "TYPE";//1 综合 2 呼声最高 3 最新发表

    /** 返回 */
    private ImageView          back;
    /** 标题 */
    private TextView           title;

    /** 内容 */
    private XRecyclerView      xRecyclerView;
    /** 数据适配器 */
    private VideoFragmentAdapter adapter;
    /**
     * Holds only the batch built by the latest showList call, because every branch clears it
     * first; the adapter keeps the rows that are shown.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    /**
     * Page last asked for by load-more; starts at 1 because the first load and each refresh fetch
     * page 1, so the first load-more asks for page 2.
     */
    private  int times =1;

    /** 到底部 */
    private TextView mListBottomTv;

    /** 先定位到6再向上滚定位到顶 */
    private ImageView mGoTopIv;

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_video_competition);
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        // formatViews dereferences back, title, xRecyclerView and mGoTopIv, so these lookups must
        // have run before it.
        back = (ImageView) getView(R.id.back);
        title = (TextView) getView(R.id.title);
        xRecyclerView = (XRecyclerView) getView(R.id.xrecyclerview);

        mGoTopIv = (ImageView)getView(R.id.go_top_iv);
    }

    @Override
    protected void formatViews() {
        title.setText(getIntent().getStringExtra(TITLE));

        // Routes the back arrow to onClick in this class, which finishes the activity.
        back.setOnClickListener(this);
        //xRecyclerview设置刷新风格
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);//设置加载更多
        // Inflated with the list's parent so the footer gets its layout params, but not attached
        // there, because XRecyclerView adds it itself on the next lines.
        View footerView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout,(ViewGroup) xRecyclerView.getParent(),false);
        // This text is made visible when a reply shows that no further page exists, and hidden
        // again whenever a page arrives.
        mListBottomTv = (TextView) footerView.findViewById(R.id.list_bottom_tv);
        xRecyclerView.addFooterView(footerView);//添加底部加载
        // Read once and captured as finals, so the first load, refresh and load-more all query the
        // same category and ordering.
        final int urlCat = getIntent().getIntExtra(CATKEY,3);
        final int urlType = getIntent().getIntExtra(TYPEKEY,1);
        LogUtil.log("当前页面：", "" + urlType);
        // First load: page 1 with type 0, so showList replaces the whole list including the
        // recommended and hot sections.
        getVideoList(1,urlCat,urlType,0);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before the refresh request so a load-more after it continues from page 2;
                // showList sets it to 1 again when the refresh succeeds.
                times = 1;
                // Type 1 makes showList rebuild the list, stop the pull-down spinner and turn
                // load-more back on, which a reached end may have turned off.
                getVideoList(1,urlCat,urlType,1);
            }
            @Override
            public void onLoadMore() {
                // The counter is advanced before the request, so load-more asks for page 2, 3, …
                // in turn; a failed request puts it back, so the same page is asked again.
                times++;
                getVideoList(times,urlCat,urlType,2);
            }
        });
        adapter = new VideoFragmentAdapter(mContext);
        xRecyclerView.setAdapter(adapter);
        adapter.setState(1);
        // Kept in a final local so the scroll listener below can ask it for the first visible
        // position.
        final OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);

        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputed on every scroll, so the button appears once position 6 or later is at
                // the top and hides again when the user scrolls back above it.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition >= 6) {
                    mGoTopIv.setVisibility(View.VISIBLE);
                } else {
                    mGoTopIv.setVisibility(View.GONE);
                }
            }
        });
        mGoTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first position without a smooth scroll.
                xRecyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so any other view id is ignored.
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * @param page
     * @param cat 分类
     * @param videoType 视频类型
     * @param type     0  第一次进来1，下拉刷新2，倒拉加载
     */
    private void getVideoList(final int page, int cat, int videoType, final int type){
        // Example: page 3, cat 2, videoType 1 gives page=3, cat=2, type=1; with cat 5 the map
        // holds only page and type.
        Map<String, String> map = new HashMap<>();
        /** 页码 */
        map.put("page", page + "");
        /** 分类 */
        if(cat == 1){
            map.put("cat","1");
        }else if(cat == 2){
            map.put("cat","2");
        }else if(cat == 3){
            map.put("cat","3");
        }
        map.put("type", videoType+"");
        LogUtil.log("参数", map.toString());
        // Tagged with the activity so OkGo can find or cancel its requests by that tag;
        // isMultipart(true) sends the parameters as a multipart form body.
        PostRequest<String> request = OkGo.<String>post("https://videoapp.example/app/article/video")
                .tag(this)
                .params(map)
                .isMultipart(true);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.log("onsuccess",body);
                // The whole reply is mapped onto FragmentVideoListBean; ret 0 is the only value
                // treated as success in both this path and the cache path.
                FragmentVideoListBean bean = new Gson().fromJson(body, FragmentVideoListBean.class);
                // A non-zero ret stops the spinner and shows getMsg() as a toast, as the cache path
                // below does.
                if(bean.getRet() == 0 ){
                    // The reply's page number is compared with the one asked for; if a request for
                    // page 5 comes back saying page 4, the list is taken as finished.
                    if(bean.getData().getVideos().getPage() == page){
                        mListBottomTv.setVisibility(View.GONE);
                        showList(bean,type);
                    }else{
                        // End of list: the bottom text is shown and load-more turned off until a
                        // successful refresh turns it on again.
                        mListBottomTv.setVisibility(View.VISIBLE);
                        xRecyclerView.setLoadingMoreEnabled(false);//设置加载更多
                        xRecyclerView.refreshComplete();
                    }
                }else{
                    if(type == 2){
                        // Example: a load-more for page 3 that fails sets times to 2, so the next
                        // pull asks for page 3 again instead of skipping it.
                        times = page - 1;
                    }
                    xRecyclerView.refreshComplete();
                    XToast.normal(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The spinner is stopped on failure so pull-down or load-more does not stay stuck
                // in its loading state, and a failed load-more puts the page counter back.
                if(type == 2){
                    times = page - 1;
                }
                xRecyclerView.refreshComplete();
                XToast.normal("服务器请求失败");
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                String body = response.body();
                LogUtil.log("onCacheSuccess",body);
                // Cached replies are used only for the first load and refresh; a cached load-more
                // page is ignored, so appended pages come only from the network. This path neither
                // checks the page number nor stops the spinner.
                if(type != 2){
                    FragmentVideoListBean bean = new Gson().fromJson(body, FragmentVideoListBean.class);
                    if(bean.getRet() == 0){
                        showList(bean,type);
                    }else{
                        XToast.normal(bean.getMsg());
                    }
                }
            }
        });
    }
    /**
     * Builds VideoBean rows from the reply and hands them to the adapter; types 0 and 1 replace
     * everything, type 2 appends only the regular videos.
     */
    private void showList(FragmentVideoListBean bean, int type){
        //第一次进来添加数据，下拉刷新添加数据，倒拉加载
        if(type == 0){
            // Rows are added in a fixed order: recommended first, then hot, then the regular
            // videos; the int passed before the duration marks each row's section as 1, 2 or 0.
            videoList.clear();
            /** 推荐视频 */
            if(bean.getData().getRecommend_videos() != null) {
                for (int i = 0; i < bean.getData().getRecommend_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(
                            bean.getData().getRecommend_videos().getData().get(i).getId()
                            , bean.getData().getRecommend_videos().getData().get(i).getUid()
                            , bean.getData().getRecommend_videos().getData().get(i).getUsername()
                            , bean.getData().getRecommend_videos().getData().get(i).getTitle()
                            , bean.getData().getRecommend_videos().getData().get(i).getCid()
                            , bean.getData().getRecommend_videos().getData().get(i).getAuthor()
                            , bean.getData().getRecommend_videos().getData().get(i).getDesc()
                            , bean.getData().getRecommend_videos().getData().get(i).getImg()
                            , bean.getData().getRecommend_videos().getData().get(i).getVideo()
                            , bean.getData().getRecommend_videos().getData().get(i).getClick()
                            , bean.getData().getRecommend_videos().getData().get(i).getPraise()
                            , bean.getData().getRecommend_videos().getData().get(i).getAdd_time()
                            , 1
                            , bean.getData().getRecommend_videos().getData().get(i).getDuration()
                            ));
                }
            }
            /** 呼声最高 */
            if(bean.getData().getHot_videos() != null){
                for(int i = 0; i < bean.getData().getHot_videos().getData().size();i++){
                    videoList.add(new VideoBean(
                            bean.getData().getHot_videos().getData().get(i).getId()
                            , bean.getData().getHot_videos().getData().get(i).getUid()
                            , bean.getData().getHot_videos().getData().get(i).getUsername()
                            , bean.getData().getHot_videos().getData().get(i).getTitle()
                            , bean.getData().getHot_videos().getData().get(i).getCid()
                            , bean.getData().getHot_videos().getData().get(i).getAuthor()
                            , bean.getData().getHot_videos().getData().get(i).getDesc()
                            , bean.getData().getHot_videos().getData().get(i).getImg()
                            , bean.getData().getHot_videos().getData().get(i).getVideo()
                            , bean.getData().getHot_videos().getData().get(i).getClick()
                            , bean.getData().getHot_videos().getData().get(i).getPraise()
                            , bean.getData().getHot_videos().getData().get(i).getAdd_time()
                            , 2
                            , bean.getData().getHot_videos().getData().get(i).getDuration()
                            ));
                }
            }
            for(int i = 0; i < bean.getData().getVideos().getData().size();i++){
                videoList.add(new VideoBean(
                        bean.getData().getVideos().getData().get(i).getId()
                        , bean.getData().getVideos().getData().get(i).getUid()
                        , bean.getData().getVideos().getData().get(i).getUsername()
                        , bean.getData().getVideos().getData().get(i).getTitle()
                        , bean.getData().getVideos().getData().get(i).getCid()
                        , bean.getData().getVideos().getData().get(i).getAuthor()
                        , bean.getData().getVideos().getData().get(i).getDesc()
                        , bean.getData().getVideos().getData().get(i).getImg()
                        , bean.getData().getVideos().getData().get(i).getVideo()
                        , bean.getData().getVideos().getData().get(i).getClick()
                        , bean.getData().getVideos().getData().get(i).getPraise()
                        , bean.getData().getVideos().getData().get(i).getAdd_time()
                        , 0
                        , bean.getData().getVideos().getData().get(i).getDuration()
                        ));
            }
            // The first load does not call refreshComplete, since no pull-down spinner has been
            // started at that point.
            adapter.setListAll(videoList);
        }else  if(type == 1){
            videoList.clear();
            /** 推荐视频 */
            if(bean.getData().getRecommend_videos() != null) {
                for (int i = 0; i < bean.getData().getRecommend_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(
                            bean.getData().getRecommend_videos().getData().get(i).getId()
                            , bean.getData().getRecommend_videos().getData().get(i).getUid()
                            , bean.getData().getRecommend_videos().getData().get(i).getUsername()
                            , bean.getData().getRecommend_videos().getData().get(i).getTitle()
                            , bean.getData().getRecommend_videos().getData().get(i).getCid()
                            , bean.getData().getRecommend_videos().getData().get(i).getAuthor()
                            , bean.getData().getRecommend_videos().getData().get(i).getDesc()
                            , bean.getData().getRecommend_videos().getData().get(i).getImg()
                            , bean.getData().getRecommend_videos().getData().get(i).getVideo()
                            , bean.getData().getRecommend_videos().getData().get(i).getClick()
                            , bean.getData().getRecommend_videos().getData().get(i).getPraise()
                            , bean.getData().getRecommend_videos().getData().get(i).getAdd_time()
                            , 1
                            , bean.getData().getRecommend_videos().getData().get(i).getDuration()
                    ));
                }
            }
            /** 呼声最高 */
            if(bean.getData().getHot_videos() != null){
                for(int i = 0; i < bean.getData().getHot_videos().getData().size();i++){
                    videoList.add(new VideoBean(
                            bean.getData().getHot_videos().getData().get(i).getId()
                            , bean.getData().getHot_videos().getData().get(i).getUid()
                            , bean.getData().getHot_videos().getData().get(i).getUsername()
                            , bean.getData().getHot_videos().getData().get(i).getTitle()
                            , bean.getData().getHot_videos().getData().get(i).getCid()
                            , bean.getData().getHot_videos().getData().get(i).getAuthor()
                            , bean.getData().getHot_videos().getData().get(i).getDesc()
                            , bean.getData().getHot_videos().getData().get(i).getImg()
                            , bean.getData().getHot_videos().getData().get(i).getVideo()
                            , bean.getData().getHot_videos().getData().get(i).getClick()
                            , bean.getData().getHot_videos().getData().get(i).getPraise()
                            , bean.getData().getHot_videos().getData().get(i).getAdd_time()
                            , 2
                            , bean.getData().getHot_videos().getData().get(i).getDuration()
                    ));
                }
            }

            for(int i = 0; i < bean.getData().getVideos().getData().size();i++){
                videoList.add(new VideoBean(
                        bean.getData().getVideos().getData().get(i).getId()
                        , bean.getData().getVideos().getData().get(i).getUid()
                        , bean.getData().getVideos().getData().get(i).getUsername()
                        , bean.getData().getVideos().getData().get(i).getTitle()
                        , bean.getData().getVideos().getData().get(i).getCid()
                        , bean.getData().getVideos().getData().get(i).getAuthor()
                        , bean.getData().getVideos().getData().get(i).getDesc()
                        , bean.getData().getVideos().getData().get(i).getImg()
                        , bean.getData().getVideos().getData().get(i).getVideo()
                        , bean.getData().getVideos().getData().get(i).getClick()
                        , bean.getData().getVideos().getData().get(i).getPraise()
                        , bean.getData().getVideos().getData().get(i).getAdd_time()
                        , 0
                        , bean.getData().getVideos().getData().get(i).getDuration()
                ));
            }
            // Same rebuild as the first load, followed by the refresh bookkeeping: page counter
            // back to 1, spinner stopped, load-more turned back on.
            adapter.setListAll(videoList);
            times = 1;
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);//设置加载更多
        }  else  if(type == 2){
            // Cleared so only this page's rows are appended; the rows already shown stay in the
            // adapter.
            videoList.clear();
            // Load-more pages add only the regular videos; the recommended and hot sections appear
            // only at the top, from page 1.
            for(int i = 0; i < bean.getData().getVideos().getData().size();i++){
                videoList.add(new VideoBean(
                        bean.getData().getVideos().getData().get(i).getId()
                        , bean.getData().getVideos().getData().get(i).getUid()
                        , bean.getData().getVideos().getData().get(i).getUsername()
                        , bean.getData().getVideos().getData().get(i).getTitle()
                        , bean.getData().getVideos().getData().get(i).getCid()
                        , bean.getData().getVideos().getData().get(i).getAuthor()
                        , bean.getData().getVideos().getData().get(i).getDesc()
                        , bean.getData().getVideos().getData().get(i).getImg()
                        , bean.getData().getVideos().getData().get(i).getVideo()
                        , bean.getData().getVideos().getData().get(i).getClick()
                        , bean.getData().getVideos().getData().get(i).getPraise()
                        , bean.getData().getVideos().getData().get(i).getAdd_time()
                        , 0
                        , bean.getData().getVideos().getData().get(i).getDuration()
                ));
            }
            // Appends after the rows already shown, so pages accumulate in the order they arrive.
            adapter.addItemsToLast(videoList);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);//设置加载更多
        }

        // Set again on every showList call, each time replacing the previous listener with an
        // equal one, so taps work once any page has loaded.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
            @Override
            public void onItemClick(View view, VideoBean item, int position) {
                Intent intent = new Intent(mContext, AldVideoPlayActivity.class);
                intent.putExtra("videoUrl",item.getVideo());
                intent.putExtra("videoTitle",item.getTitle());
                intent.putExtra("videoPlayTimes",item.getClick());
                intent.putExtra("videoAuthor",item.getUsername());
                intent.putExtra("videoImg",item.getImg());
                // The id is passed as a String, unlike the other extras, which are passed as the
                // getters return them.
                intent.putExtra("videoID",""+item.getId());
                intent.putExtra("videoDesc",item.getDesc());
                LogUtil.log("videoID",""+item.getId());
                startActivity(intent);
            }
        });
    }
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same short class name, so each visit is
        // counted as one page view.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName()); //统计页面；
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName()); //统计页面；
    }

}
