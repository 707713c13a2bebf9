/*
 * Shows a paged two-column grid of videos for one category and type pair, fetched by POST and
 * parsed with Gson. newInstance stores the pair in the arguments and formatViews reads it back.
 * formatViews builds the list, starts the first load (mode 0, page 1), and wires pull-to-refresh
 * (mode 1) and load-more (mode 2) to getxList. getxList hands successful replies to showList,
 * which turns the response sections into VideoBean rows and either replaces or extends the
 * adapter's contents. The page counter `times` and the scratch list `videoList` are shared by the
 * listeners, the network callbacks and showList.
 */
package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentVideoListBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.zhouyou.recyclerview.manager.StateGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAllFragment extends BaseFragment {
    /**
     * Argument keys: newInstance writes both ints under these keys and formatViews reads them
     * back.
     */
    private static final String CATKEY = "CAT";
    private static final String TYPEKEY = "TYPE";
    private XRecyclerView xRecyclerView;
    /**
     * Number of the page most recently asked for. It starts at 1, is set back to 1 by refresh,
     * goes up by one before each load-more, and goes down by one when a load-more fails or the
     * server returns a nonzero ret.
     */
    private int times = 1;
    /**
     * Scratch list that showList clears and refills on every call. In load-more mode it holds only
     * the new page's videos, which are appended to the adapter.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    private VideoFragmentAdapter adapter;
    private ImageView mGoTopIv;
    private TextView mListBottomTv;
    /**
     * Analytics page name suffix, built in formatViews. For example, cat 3 and type 5 give
     * "cat:3type:5", so the reported page is "VideoAllFragmentcat:3type:5".
     */
    private String pageTag;

    /**
     * Stores both ints in the arguments Bundle. formatViews reads them with getInt, which returns
     * 0 for a missing key, so a fragment created any other way loads cat 0 and type 0.
     */
    public static VideoAllFragment newInstance(int cat, int type) {

        VideoAllFragment fragment = new VideoAllFragment();
        Bundle args = new Bundle();
        args.putInt(CATKEY, cat);
        args.putInt(TYPEKEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_all;
    }

    /**
     * Left empty; the arguments are read in formatViews instead.
     */
    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        xRecyclerView =  (XRecyclerView)getView(R.id.fragment_video_all_recyclerview);
        mGoTopIv = (ImageView) getView(R.id.go_top_iv);

    }



    @Override
    protected void formatViews() {
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        // The footer is inflated against the recycler's parent with attachToRoot false, so it gets
        // fitting layout params without being added there; addFooterView puts it at the end of the
        // list. Its text view is shown only when onSuccess treats a reply as the end of the list.
        View view = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup) xRecyclerView.getParent(), false);
        mListBottomTv = (TextView) view.findViewById(R.id.list_bottom_tv);
        xRecyclerView.addFooterView(view);

        // Both values are final so the loading listener below can capture them and reuse the same
        // cat and type on every refresh and load-more.
        final int cat = getArguments().getInt(CATKEY);
        final int typeId = getArguments().getInt(TYPEKEY);
        LogUtil.log("当前页面：",""+typeId);
        // First fill uses page 1, matching the initial value of `times`, and mode 0 replaces
        // whatever the adapter holds.
        getxList(1,cat,typeId,0);

        pageTag = "cat:" + cat + "type:" + typeId;

        //监听xrecyclerview
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1. showList sets `times` to 1 again when the
                // reply arrives, because load-more requests may have moved it since.
                times = 1;
                getxList(times, cat, typeId, 1);


            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request. A failed request rolls it back; an
                // end-of-list reply does not.
                times++;

                // Example: after the first fill `times` is 1, so the first load-more asks for page
                // 2 and the second asks for page 3.
                getxList(times, cat,typeId, 2);

            }
        });

        // showList uses `adapter`, so it must be assigned before any reply is handled. The request
        // started above answers through OkGo's callback, not inside this call.
        adapter = new VideoFragmentAdapter(mContext);//xlsitview适配器
        xRecyclerView.setAdapter(adapter);//设置适配器
        adapter.setState(1);

        // Two items per row. Position 6 in the scroll check below is therefore the first item of
        // the fourth row.
        final StateGridLayoutManager gridLayoutManager = new StateGridLayoutManager(mContext, 2);
        xRecyclerView.setLayoutManager(gridLayoutManager);

        // The go-top icon appears once the first visible item is at position 6 or later, and hides
        // again when the list is scrolled back above that.
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前RecyclerView显示出来的第一个子View的position
                if (gridLayoutManager.findFirstVisibleItemPosition() >= 6) {
                    mGoTopIv.setVisibility(View.VISIBLE);
                } else {
                    mGoTopIv.setVisibility(View.GONE);
                }
            }
        });

        mGoTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item without animating through the list.
                xRecyclerView.scrollToPosition(0);


            }
        });


    }

    /**
     * 加载列表  0 为填充列表类型 1为刷新 2为加载更多
     */
    private void getxList(final int page, final int cat, final int typeid , final int type){
        //创建map  作为向服务器请求的参数类型
        Map<String,String> map = new HashMap<>();
        // Every parameter is sent as a string. Example: page 2, cat 3, typeid 5 send page=2,
        // cat=3, type=5. The `type` argument is the local mode (0 fill, 1 refresh, 2 load-more)
        // and is never sent to the server.
        map.put("page",""+page);
        map.put("cat",""+cat);
        map.put("type",""+typeid);
        LogUtil.log("参数",map.toString());

        //创建Request
        PostRequest request = OkGo.<String>post("https://api.example/app/article/video")//请求链接
                .tag(this)
                .params(map)
                .isMultipart(true);//添加请求参数

        // The request is tagged with this fragment and sent as a multipart form. The callbacks
        // below decide, from the captured `type` and `page`, how the reply changes the list.
        request.execute(new StringCallback() {//执行请求

            @Override
            public void onCacheSuccess(Response<String> response) {
                // Cached bodies are applied only for fill and refresh. In load-more mode they are
                // ignored, so a cached page is never appended.
                super.onCacheSuccess(response);
                String data = response.body();
                LogUtil.log("onCacheSuccess",data);
                if(type!=2){
                    FragmentVideoListBean fullVideoListBean = new Gson().fromJson(data,FragmentVideoListBean.class);
                    // A ret of 0 means success. Any other value shows the server's msg as a toast
                    // and leaves the list unchanged.
                    if (fullVideoListBean.getRet() == 0) {
                        showList(fullVideoListBean, type);
                    } else {
                        XToast.normal(fullVideoListBean.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.log("onsuccess",data);
                FragmentVideoListBean fullVideoListBean = new Gson().fromJson(data,FragmentVideoListBean.class);
                // A nonzero ret is handled in the else branch below; only a ret of 0 goes on to
                // the page check.
                if (fullVideoListBean.getRet() == 0) {

                    // The server reports which page it returned. A match is shown normally. A
                    // mismatch is treated as the end of the list: the footer text appears,
                    // load-more is switched off and the indicator stops. Example: asking for page
                    // 4 and getting page 3 back ends paging, and `times` stays at 4. The same
                    // check also applies to fill and refresh replies.
                    if (fullVideoListBean.getData().getVideos().getPage() == page) {
                        mListBottomTv.setVisibility(View.GONE);
                        showList(fullVideoListBean, type);
                    } else {
                        mListBottomTv.setVisibility(View.VISIBLE);
                        xRecyclerView.setLoadingMoreEnabled(false);
                        xRecyclerView.refreshComplete();
                    }
                } else {
                    // Only load-more moved the counter forward before the request, so only that
                    // mode rolls it back. The next load-more then asks for the same page again.
                    if (type == 2) {
                        times--;
                    }
                    // Stops whichever refresh or load-more indicator is running, so the list does
                    // not stay in a loading state after a rejected reply.
                    xRecyclerView.refreshComplete();
                    XToast.normal(fullVideoListBean.getMsg());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Ends any running refresh or load-more indicator. A failed load-more rolls
                // `times` back, so the same page is asked next time.
                if (type == 2) {
                    times--;
                }
                xRecyclerView.refreshComplete();
                XToast.normal("服务器请求失败");
            }

        });
    }

    /**
     * `type` selects the mode. 0 and 1 rebuild the full list from the recommended, hot and regular
     * sections. 2 appends only the regular section. Each VideoBean gets a section tag: 1 for
     * recommended, 2 for hot, 0 for regular. The adapter receives these tags with the rows.
     */
    private void showList(FragmentVideoListBean fullVideoListBean , int type){
        // Grid order follows insertion order: recommended first, then hot, then the paged regular
        // videos.
        if (type == 0) {
            videoList.clear();
            //加个判断：因为当分类中没有推荐视频时，返回的data中的 recommend_videos == null
            if (fullVideoListBean.getData().getRecommend_videos() != null) {
                for (int i = 0; i < fullVideoListBean.getData().getRecommend_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(fullVideoListBean.getData().getRecommend_videos().getData().get(i).getId(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getUid(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getUsername(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getTitle(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getCid(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getAuthor(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getDesc(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getImg(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getVideo(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getClick(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getPraise(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getAdd_time(),
                            1, fullVideoListBean.getData().getRecommend_videos().getData().get(i).getDuration()));
                }
            }

            // The hot section is null-checked just like the recommended one, so a category without
            // hot videos simply contributes no rows.
            if (fullVideoListBean.getData().getHot_videos() != null) {
                for (int i = 0; i < fullVideoListBean.getData().getHot_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(fullVideoListBean.getData().getHot_videos().getData().get(i).getId(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getUid(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getUsername(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getTitle(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getCid(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getAuthor(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getDesc(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getImg(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getVideo(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getClick(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getPraise(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getAdd_time(),
                            2, fullVideoListBean.getData().getHot_videos().getData().get(i).getDuration()));
                }
            }

            // The regular section is read without a null check; onSuccess has already read its
            // page number before calling this.
            for (int i = 0; i < fullVideoListBean.getData().getVideos().getData().size(); i++) {
                videoList.add(new VideoBean(fullVideoListBean.getData().getVideos().getData().get(i).getId(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUsername(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getTitle(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getCid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAuthor(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getDesc(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getImg(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getVideo(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getClick(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getPraise(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAdd_time(),
                        0, fullVideoListBean.getData().getVideos().getData().get(i).getDuration()));
            }
            // Replaces the adapter's entire contents with the rebuilt list.
            adapter.setListAll(videoList); //为所有recycleview类型都填充列表

        } else if (type == 1) {
            // Refresh builds the same three-section list as the first fill, then resets the paging
            // state below.
            videoList.clear();
            //加个判断：因为当分类中没有推荐视频时，返回的data中的 recommend_videos == null
            if (fullVideoListBean.getData().getRecommend_videos() != null) {
                for (int i = 0; i < fullVideoListBean.getData().getRecommend_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(fullVideoListBean.getData().getRecommend_videos().getData().get(i).getId(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getUid(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getUsername(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getTitle(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getCid(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getAuthor(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getDesc(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getImg(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getVideo(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getClick(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getPraise(),
                            fullVideoListBean.getData().getRecommend_videos().getData().get(i).getAdd_time(),
                            1, fullVideoListBean.getData().getRecommend_videos().getData().get(i).getDuration()));
                }
            }

            if (fullVideoListBean.getData().getHot_videos() != null) {
                for (int i = 0; i < fullVideoListBean.getData().getHot_videos().getData().size(); i++) {
                    videoList.add(new VideoBean(fullVideoListBean.getData().getHot_videos().getData().get(i).getId(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getUid(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getUsername(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getTitle(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getCid(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getAuthor(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getDesc(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getImg(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getVideo(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getClick(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getPraise(),
                            fullVideoListBean.getData().getHot_videos().getData().get(i).getAdd_time(),
                            2, fullVideoListBean.getData().getHot_videos().getData().get(i).getDuration()));
                }
            }

            for (int i = 0; i < fullVideoListBean.getData().getVideos().getData().size(); i++) {
                videoList.add(new VideoBean(fullVideoListBean.getData().getVideos().getData().get(i).getId(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUsername(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getTitle(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getCid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAuthor(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getDesc(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getImg(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getVideo(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getClick(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getPraise(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAdd_time(),
                        0, fullVideoListBean.getData().getVideos().getData().get(i).getDuration()));
            }
            adapter.setListAll(videoList); //为所有recycleview类型都填充列表
            // Restarts paging from page 1 and switches load-more back on, since an earlier
            // end-of-list reply may have disabled it.
            times = 1;
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
        } else if (type == 2) {
            // Only the new page is collected here. Example: with 20 items showing, a page of 10
            // brings the grid to 30.
            videoList.clear();
            for (int i = 0; i < fullVideoListBean.getData().getVideos().getData().size(); i++) {
                videoList.add(new VideoBean(fullVideoListBean.getData().getVideos().getData().get(i).getId(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getUsername(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getTitle(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getCid(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAuthor(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getDesc(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getImg(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getVideo(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getClick(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getPraise(),
                        fullVideoListBean.getData().getVideos().getData().get(i).getAdd_time(),
                        0, fullVideoListBean.getData().getVideos().getData().get(i).getDuration()));
            }
            // Appends to what the adapter already shows instead of replacing it.
            adapter.addItemsToLast(videoList);
            xRecyclerView.refreshComplete();
            // Re-enabled after every appended page, so the next scroll to the bottom triggers
            // onLoadMore again.
            xRecyclerView.setLoadingMoreEnabled(true);
        }

        // Each showList call installs a new listener. It passes the tapped video's fields to the
        // player activity as Intent extras.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
            @Override
            public void onItemClick(View holder, VideoBean data, int position) {
                Intent intent = new Intent(mContext, AldVideoPlayActivity.class);
                intent.putExtra("videoUrl", data.getVideo());
                intent.putExtra("videoTitle", data.getTitle());
                intent.putExtra("videoPlayTimes", data.getClick());
                intent.putExtra("videoAuthor", data.getUsername());
                intent.putExtra("videoImg", data.getImg());
                // The id is converted to a String before being put in the extra.
                intent.putExtra("videoID", data.getId() + "");
                intent.putExtra("videoDesc", data.getDesc());


                LogUtil.log("videoID", data.getId() + "");
                startActivity(intent);

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name combines the class name and pageTag, and onPause ends a page with the same
        // name, so start and end events pair up.
        MobclickAgent.onPageStart("VideoAllFragment" + pageTag);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same name.
        MobclickAgent.onPageEnd("VideoAllFragment" + pageTag);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void formatData() {

    }

    /**
     * 统一点击事件处理区域
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

    }

}
