/*
 * Shows one tab of the strategy article list, chosen by a category number that newInstance stores
 * in the fragment arguments. formatViews reads that number back, picks the adapter display type
 * from it, sends the first request for page 1 and wires pull-to-refresh and load-more to getList.
 * getList posts the page and category, then passes a reply with ret 0 to showList, which builds
 * list entries and either replaces or extends the adapter's items. The request type values 0, 1
 * and 2 mean first load, refresh and load-more, and the time field holds the load-more page
 * counter between calls.
 */
package com.mg.aldwebsite.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.FragmentMainNewsAdapter;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.bean.FragmentMainStrategyBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页策略各tab页
 */

public class MainStrategyAllFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the category and formatViews reads it back.
     */
    private static final String KEY = "title";

    /**
     * Category of this tab. It is sent as the type field on each request and appended to the
     * analytics page name.
     */
    private int urlType;

    /**
     * Last page requested by load-more. Refresh resets it to 1 and load-more raises it before
     * sending, so the first load-more asks for page 2; a failed load-more lowers it again.
     */
    private int time = 1;

    private XRecyclerView mRecyclerView;
    private FragmentMainNewsAdapter adapter;
    private ImageView mGoTopIv;  //返回顶部
    private TextView mListBottomTv;

    private boolean isTop = false;

    private View mainStrategyAllFragmentView;

    /**
     * Wraps the category in the fragment arguments. formatViews reads it with getArguments
     * directly, so this fragment relies on being created here.
     */
    public static MainStrategyAllFragment newInstance(int urlType) {
        MainStrategyAllFragment fragment = new MainStrategyAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, urlType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_strategy_all;
    }

    @Override
    protected void getBundle(Bundle bundle) {


    }

    @Override
    protected void findViews() {
        mRecyclerView = (XRecyclerView) getView(R.id.fragment_main_startegy_all_recyclerview);
        mGoTopIv = (ImageView) getView(R.id.go_top_iv);
    }

    @Override
    protected void formatViews() {
        OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);
        layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        mRecyclerView.setLoadingMoreEnabled(true);

        //bottom
        View view= getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup)mRecyclerView.getParent(), false);
        mListBottomTv = view.findViewById(R.id.list_bottom_tv);
        mRecyclerView.addFooterView(view);

        // Read at view setup time. The first request below depends on this value.
        urlType = getArguments().getInt(KEY);
        LogUtil.log("当前页面：",urlType + "");

        //0：首次加载
        getList(1, urlType, 0);

        //上拉加载、下拉刷新
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before page 1 is requested, so the next onLoadMore raises it to 2.
                time = 1;
                //1：下拉刷新
                getList(1, urlType, 1);
            }

            @Override
            public void onLoadMore() {
                // Raised before sending. For example, after a refresh, time goes from 1 to 2 and
                // page 2 is requested.
                time++;
                //2：上拉加载更多
                getList(time, urlType, 2);
            }

        });

        //列表滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前页面>=6  "回到顶部"显示
                if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                    // Checked on every scroll event: shown from position 6 onward and hidden again
                    // when scrolled back above it.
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

        // Maps the category to the adapter's display type: category 6 gives 3, category 0 gives 4,
        // and any other category gives 5.
        int type = 5;
        if (urlType == 6) {
            type = 3;
        } else if (urlType == 0){
            type = 4;
        }
        adapter = new FragmentMainNewsAdapter(mContext,getActivity(),type);
        mRecyclerView.setAdapter(adapter);
        //1：加载中
        adapter.setState(1);
    }

    /**
     * Posts page and category as multipart form fields. The type value (0, 1 or 2) reaches each
     * callback, where it decides cache use, replace versus append, and counter rollback.
     */
    private void getList(final int page, final int urlType, final int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("type", "" + urlType);

        LogUtil.log("参数", params.toString());
        OkGo.<String>post("https://app.example/app/article/strategy")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultStr = response.body();

                        LogUtil.log("onsuccess", resultStr);
                        FragmentMainStrategyBean fragmentMainStrategyBean = MGson.newGson().fromJson(resultStr, FragmentMainStrategyBean.class);
                        // Only ret 0 counts as success; any other value shows the server message
                        // and ends the indicator. A reply whose page differs from the requested one
                        // is treated as the end of the list: the footer is shown and load-more is
                        // disabled.
                        if (fragmentMainStrategyBean.getRet() == 0) {
                            //若等于当前所请求的页号
                            if (fragmentMainStrategyBean.getData().getList().getPage() == page) {

                                // Hidden again on a matching page, clearing an earlier end-of-list
                                // footer.
                                mListBottomTv.setVisibility(View.GONE);
                                //显示列表
                                showList(fragmentMainStrategyBean,urlType,type);

                            } else {
                                mListBottomTv.setVisibility(View.VISIBLE);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            if (type == 2) {
                                // Undoes the increment made in onLoadMore so a retry asks for the
                                // same page. For example, a failed request for page 4 returns time
                                // to 3.
                                time--;
                            }
                            mRecyclerView.refreshComplete();
                            XToast.normal(fragmentMainStrategyBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the refresh or load-more indicator; the list is left unchanged and
                        // a failed load-more asks for the same page next time.
                        if (type == 2) {
                            time--;
                        }
                        mRecyclerView.refreshComplete();
                        XToast.normal("服务器请求失败");
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        // Cached replies are used for the first load and refresh only. They skip
                        // the page-number check and leave the footer and time unchanged.
                        super.onCacheSuccess(response);
                        String resultStr = response.body();

                        LogUtil.log("onCacheSuccess", resultStr);
                        //加载更多时不使用缓存
                        if (type != 2) {
                            FragmentMainStrategyBean fragmentMainStrategyBean = MGson.newGson().fromJson(resultStr, FragmentMainStrategyBean.class);
                            if (fragmentMainStrategyBean.getRet() == 0) {
                                //显示列表
                                showList(fragmentMainStrategyBean, urlType, type);
                            } else {
                                // A cached reply with a nonzero ret still stops the refresh
                                // indicator, but it shows no message.
                                mRecyclerView.refreshComplete();
                            }

                        }

                    }
                });

    }

    /**
     * Builds one entry per returned item and then applies it by type; the urlType argument is not
     * read here.
     */
    private void showList(FragmentMainStrategyBean fragmentMainStrategyBean,int urlType,int type) {

        List<FragmentMainNews> list = new ArrayList<>();

        for (int i = 0; i < fragmentMainStrategyBean.getData().getList().getData().size(); i++) {
            // isTop is recomputed per item and passed into that item's entry.
            if (fragmentMainStrategyBean.getData().getList().getData().get(i).getTop() == 1) {
                isTop = true;
            } else {
                isTop = false;
            }

            //无展示时间时使用添加时间
            if(fragmentMainStrategyBean.getData().getList().getData().get(i).getShow_time()>0){
                // A show time of 0 or below counts as missing. Such an item takes its add time
                // instead, while every other field is filled the same way.
                list.add(new FragmentMainNews(
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getId(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getTitle(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getShow_time(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getComment_nums() + "条评论",
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getFace_img(),

                        fragmentMainStrategyBean.getData().getList().getData().get(i).getExurl(),
                        isTop,

                        0,
                        false,

                        fragmentMainStrategyBean.getData().getList().getData().get(i).getComment_nums(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getDesc()
                ));
            }else{
                list.add(new FragmentMainNews(
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getId(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getTitle(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getAdd_time(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getComment_nums() + "条评论",
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getFace_img(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getExurl(),
                        isTop,
                        0,
                        false,

                        fragmentMainStrategyBean.getData().getList().getData().get(i).getComment_nums(),
                        fragmentMainStrategyBean.getData().getList().getData().get(i).getDesc()
                ));
            }

        }

        // A first load replaces the list as it is, even when it is empty. It does not stop an
        // indicator or change load-more, which was already enabled in formatViews.
        if (type == 0) {
            adapter.setListAll(list);
        } else if (type == 1) {
            adapter.setListAll(list);
            mRecyclerView.refreshComplete();
            // Turning load-more back on undoes the switch-off made by an earlier end-of-list
            // reply.
            mRecyclerView.setLoadingMoreEnabled(true);
        } else if (type == 2) {
            adapter.addItemsToLast(list);
            mRecyclerView.refreshComplete();
            mRecyclerView.setLoadingMoreEnabled(true);
        }

    }

    /***************************运营数据*********************************/


    @Override
    public void onResume() {
        super.onResume();
        // The category is appended to the page name, so each tab is tracked as a separate page.
        MobclickAgent.onPageStart("MainStrategyFragment" + urlType); //统计页面

        MobclickAgent.onResume(mContext);   //统计时长

        // Triggers a list refresh on every resume, so returning to the tab reloads page 1.
        mRecyclerView.refresh();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume under the same category-specific name.
        MobclickAgent.onPageEnd("MainStrategyFragment" + urlType);

        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void formatData() {

    }
}
