/*
 * Shows the newest-articles feed: a scrolling list with an auto-playing banner as its header and
 * an end-of-list footer below it. formatViews builds the list, header and footer, sends the first
 * request for page 1, and wires pull-to-refresh and load-more to getNews. getNews posts the page
 * number and app version code, then hands a parsed reply with ret 0 to showBannerAndRecycler,
 * which replaces or appends the adapter's items depending on the request type. The times field
 * carries the page counter between load-more calls. The three banner lists are filled together so
 * that OnBannerClick can read index-aligned entries for the tapped page.
 */
package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.solmera.framework.util.APKVersionCodeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.GlideImageLoader;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldWebViewActivity;
import com.mg.aldwebsite.adapter.FragmentMainNewsAdapter;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.bean.FragmentMainNewsBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainNewestFragment extends BaseFragment implements OnBannerListener {

    private static final String TAG = "MainNewestFragment";
    /**
     * Request types passed to getNews and showBannerAndRecycler: the first load, pull-to-refresh
     * and load-more. showBannerAndRecycler reads a refresh as "replace list" and load-more as
     * "append".
     */
    private static final int GET_NEWS = 0;
    private static final int GET_REFRESH_NEWS = 1;
    private static final int GET_MORE_NEWS = 2;


    /*
     *recyclerview相关 ↓
     */

    private XRecyclerView mRecyclerView;
    private FragmentMainNewsAdapter adapter;
    private ImageView mGoTopIv;  //返回顶部

    private View header;
    private Banner banner;

    private List bannerImgList = new ArrayList();
    private List bannerUrlList = new ArrayList();
    private List bannerIdList = new ArrayList();
    private TextView mListBottomTv;
    private boolean isTop = false;

    /**
     * Last page requested by load-more. Pull-to-refresh resets it to 1 and each load-more raises
     * it before sending, so the first load-more asks for page 2; a failed load-more lowers it
     * again.
     */
    private int times = 1;

    private View mainNewestFragmentView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_newest;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }



    @Override
    protected void findViews() {
        mRecyclerView = (XRecyclerView) getView(R.id.fragment_main_news_recyclerview);
        banner = (Banner) (getView(R.id.fragment_main_newest_banner));
        mGoTopIv = (ImageView) getView(R.id.go_top_iv);
    }

    @Override
    protected void formatViews() {
        final OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);
        layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(SizeUtils.dp2px(0.6f))
                .color(0xffdddddd)
                .build());

        //banner

        header = LayoutInflater.from(mContext).inflate(R.layout.header_fragment_main_news, (ViewGroup) this.getView(android.R.id.content), false);
        // Rebinds the banner field to the view inside the inflated header, because the header is
        // what the list actually shows. showBannerAndRecycler and the click handler both work on
        // this instance.
        banner = header.findViewById(R.id.fragment_main_newest_banner);
        mRecyclerView.addHeaderView(header);

        //bottom
        View view= getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup)mRecyclerView.getParent(), false);
        mListBottomTv = view.findViewById(R.id.list_bottom_tv);
        // The footer stays hidden after every page that matches its request and is shown only when
        // a reply's page differs from the requested one.
        mRecyclerView.addFooterView(view);

        //获取最新数据
        getNews(1, GET_NEWS);


        //上拉加载、下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //1：下拉刷新
                getNews(1, GET_REFRESH_NEWS);
                // Reset after the page-1 request is sent, so the next onLoadMore raises it to 2.
                times = 1;
            }

            @Override
            public void onLoadMore() {
                // Raised before sending, so the request uses the new value. For example, after a
                // refresh, times goes from 1 to 2 and page 2 is requested.
                times++;
                //2：上拉加载更多
                 getNews(times, GET_MORE_NEWS);
            }

        });

        //内容滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前页面>=6  "回到顶部"显示
                if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                    // Runs on every scroll event, so the button appears as soon as position 6 or
                    // later is first visible and disappears again when the user scrolls back above
                    // it.
                    mGoTopIv.setVisibility(View.VISIBLE);
                } else {
                    mGoTopIv.setVisibility(View.GONE);
                }
            }

        });
        //返回顶部点击事件
        mGoTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回到顶部
                mRecyclerView.scrollToPosition(0);
            }
        });

        // The loading state set next remains until showBannerAndRecycler either fills the list or,
        // on an empty first page, switches the adapter to state 2.
        adapter = new FragmentMainNewsAdapter(mContext, getActivity(), 1);
        mRecyclerView.setAdapter(adapter);
        //1：加载中
        adapter.setState(1);

    }



    /*-----------------------获取最新数据-----------------*/

    private void getNews(final int page, final int type) {
        // Sends the page as a string plus the installed version code as multipart form fields. The
        // type value travels into every callback, where it decides whether a cached reply is used,
        // whether items replace or extend the list, and whether the page counter is rolled back.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("version", String.valueOf(APKVersionCodeUtils.getVersionCode(mActivity)));

        LogUtil.log("参数", params.toString());

        PostRequest request = OkGo.<String>post("https://app.example/app/article/latest")  //  请求方式
                        .tag(this)                       //  请求的 tag, 主要用于取消对应的请求
                        .params(params)
                        .isMultipart(true);   //  以multipart表单提交

                request.execute(new StringCallback() {

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        // A cached reply skips the page-number check and leaves the footer and
                        // times alone. For a first load or refresh, it goes straight into the same
                        // rendering path as a network reply.
                        super.onCacheSuccess(response);
                        String resultStr = response.body();

                        LogUtil.log("onCacheSuccess", resultStr);
                        //加载更多时不使用缓存
                        if (type != GET_MORE_NEWS) {

                            try {
                                FragmentMainNewsBean fragmentMainNewsBean = MGson.newGson().fromJson(resultStr, FragmentMainNewsBean.class);
                                // A cached reply with a nonzero ret is dropped silently; no
                                // message is shown and the indicator is not stopped here.
                                if (fragmentMainNewsBean.getRet() == 0) {

                                    //显示banner和recycler
                                    showBannerAndRecycler(fragmentMainNewsBean, type);
                                }
                            } catch (Throwable t) {
                                //缓存数据无法解析时忽略
                            }

                        }

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultStr = response.body();

                        LogUtil.log("onsuccess", resultStr);
                        // Unlike the cache path, this parse has no try/catch around it.
                        FragmentMainNewsBean fragmentMainNewsBean = MGson.newGson().fromJson(resultStr, FragmentMainNewsBean.class);
                        // Only ret 0 counts as success; any other value shows the server message
                        // and ends the indicator. A reply whose page differs from the requested
                        // one (for example, page 3 returned for a request of page 4) is treated as
                        // the end of the list. The footer appears and load-more stays off until a
                        // later successful load turns it back on.
                        if (fragmentMainNewsBean.getRet() == 0) {
                            //若等于当前所请求的页号
                            if (fragmentMainNewsBean.getData().getList().getPage() == page) {

                                // Hidden again because a matching page means the list may
                                // continue, even after an earlier end-of-list reply showed it.
                                mListBottomTv.setVisibility(View.GONE);
                                //显示banner和recycler
                                showBannerAndRecycler(fragmentMainNewsBean, type);

                            } else {
                                mListBottomTv.setVisibility(View.VISIBLE);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            if (type == GET_MORE_NEWS) {
                                // Undoes the increment made in onLoadMore, so a retry asks for the
                                // same page. For example, a failed request for page 3 returns
                                // times to 2, and the next load-more requests 3 again.
                                times--;
                            }
                            mRecyclerView.refreshComplete();
                            XToast.normal(fragmentMainNewsBean.getMsg());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the refresh or load-more indicator. The list and adapter state are
                        // left as they were, and a failed load-more asks for the same page next time.
                        if (type == GET_MORE_NEWS) {
                            times--;
                        }
                        mRecyclerView.refreshComplete();
                        XToast.normal("服务器请求失败");
                    }
                });



    }

    /**
     * The banner is rebuilt only for the first load; refresh and load-more leave it as it is. The
     * banner lists are cleared before refilling so that a second first-load render (from cache and
     * then from the network) does not stack duplicate entries.
     */
    private void showBannerAndRecycler(FragmentMainNewsBean fragmentMainNewsBean, int type) {
        if (type == GET_NEWS ) {
            LogUtil.log("banner长度", fragmentMainNewsBean.getData().getBanners().size() + "");
            bannerUrlList.clear();
            bannerImgList.clear();
            bannerIdList.clear();
            for (int i = 0; i < fragmentMainNewsBean.getData().getBanners().size(); i++) {
                // Each stored image name is prefixed with a fixed base address to form the URL the
                // image loader fetches.
                bannerImgList.add("http://cdn.example/images/" + fragmentMainNewsBean.getData().getBanners().get(i).getImg());
                bannerUrlList.add(fragmentMainNewsBean.getData().getBanners().get(i).getExurl());
                // Image, link and id are appended in the same iteration, keeping index i aligned
                // across all three lists for OnBannerClick.
                bannerIdList.add(fragmentMainNewsBean.getData().getBanners().get(i).getId());
            }

            banner.setBannerStyle(1);
            banner.setImages(bannerImgList);
            banner.setImageLoader(new GlideImageLoader(mContext));
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(6);
            // Taps are routed to OnBannerClick with the page position, which indexes the banner
            // lists.
            banner.setOnBannerListener(this);
            // Called after every setting so that the banner starts with the full configuration and
            // the new image list.
            banner.start();
        }

        List<FragmentMainNews> list = new ArrayList<>();

        for (int i = 0; i < fragmentMainNewsBean.getData().getList().getData().size(); i++) {
            // isTop is overwritten for each item and passed into that item's entry. After the loop
            // it holds the last item's flag.
            if (fragmentMainNewsBean.getData().getList().getData().get(i).getTop() == 1) {
                isTop = true;
            } else {
                isTop = false;
            }
            // The fourth argument is the comment label built from getComment_nums, which is also
            // passed separately as the count.
            list.add(new FragmentMainNews(
                    fragmentMainNewsBean.getData().getList().getData().get(i).getId(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getTitle(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getShow_time(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getComment_nums() + "条评论",
                    fragmentMainNewsBean.getData().getList().getData().get(i).getFace_img(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getExurl(),
                    isTop,
                    0,
                    false,
                    fragmentMainNewsBean.getData().getList().getData().get(i).getComment_nums(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getDesc(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getType(),
                    fragmentMainNewsBean.getData().getList().getData().get(i).getIs_master()
            ));
        }

        if (type == GET_NEWS) {
            // Only a first load checks for emptiness. An empty first page sets state 2 instead of
            // replacing the list, whereas refresh and load-more pass even an empty list to the
            // adapter.
            if (list.size() == 0) {
                //2：无数据
                adapter.setState(2);
            } else {
                adapter.setListAll(list);
            }
            // Each successful render turns load-more back on, which undoes the switch-off made by
            // an earlier end-of-list reply.
            mRecyclerView.setLoadingMoreEnabled(true);
        } else if (type == GET_REFRESH_NEWS) {
            adapter.setListAll(list);
            mRecyclerView.refreshComplete();
            mRecyclerView.setLoadingMoreEnabled(true);
        } else if (type == GET_MORE_NEWS) {
            adapter.addItemsToLast(list);
            mRecyclerView.refreshComplete();
            mRecyclerView.setLoadingMoreEnabled(true);
        }


    }


    /*------------------------banner相关---------------------------*/

    @Override
    public void OnBannerClick(int position) {
        // The position comes from the banner and indexes the lists filled in
        // showBannerAndRecycler. An empty external link opens the article detail page built from
        // the banner id, with the bottom bar enabled; otherwise the link itself is opened without
        // the bottom bar. In both cases the id extra is the banner id prefixed with "1:".
        if(XEmptyUtils.isEmpty(bannerUrlList.get(position))){
            //无外链时跳转文章详情
            Intent intent = new Intent(mContext, AldWebViewActivity.class);

            intent.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", "https://app.example/app/article/detail?id="+bannerIdList.get(position) +"&type=1");
            intent.putExtra("com.mg.aldwebsite.activity.webview.id", "1:"+bannerIdList.get(position));
            intent.putExtra("com.mg.aldwebsite.activity.webview.bottom", true);


            startActivity(intent);
        }else{
            Intent intent = new Intent(mContext, AldWebViewActivity.class);

            intent.putExtra("com.mg.aldwebsite.activity.webview.webviewurl", (String) bannerUrlList.get(position));
            intent.putExtra("com.mg.aldwebsite.activity.webview.id", "1:"+bannerIdList.get(position));
            intent.putExtra("com.mg.aldwebsite.activity.webview.bottom", false);


            startActivity(intent);
        }
    }

    /***************************运营数据*********************************/


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainNewsFragment"); //统计页面
        MobclickAgent.onResume(mContext);   //统计时长
        // Asks the list to refresh on every resume, so returning to the page reloads the first
        // page and resets the counter.
        mRecyclerView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page and duration tracking opened in onResume under the same page name.
        MobclickAgent.onPageEnd("MainNewsFragment");
        MobclickAgent.onPause(mContext);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void formatData() {

    }


}
