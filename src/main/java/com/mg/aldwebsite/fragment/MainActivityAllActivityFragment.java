/*
 * Shows one paged list of activities fetched from a server, and lets the user pull to refresh,
 * load more pages, jump back to the top and open an entry. The list kind comes from the int
 * argument stored by newInstance and read back in formatViews and formatData. getList posts the
 * page and the kind, and its callbacks pass parsed results to showList. showList rebuilds or
 * extends the adapter by request type: 0 for the first load, 1 for refresh, 2 for load more. The
 * times counter is shared by the loading listener and the callbacks, which roll it back when a
 * load-more fails.
 */
package com.mg.aldwebsite.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.adapter.FragmentMainActivityAdapter;
import com.mg.aldwebsite.bean.FragmentMainActivity;
import com.mg.aldwebsite.bean.FragmentMainActivityBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.json.MGson;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页活动模块内的全部活动
 */

public class MainActivityAllActivityFragment extends BaseFragment {
    private static final String KEY = "title";
    private XRecyclerView mRecyclerView;
    private TextView mListBottomTv;
    private FragmentMainActivityAdapter adapter;
    private ImageView mGoTopIv;
    private View mainActivityAllActivityFragmentView;
    private static final String TAG = "MainActivityAllActivityFragment";
    /**
     * List kind read from the arguments in formatData; formatViews uses its own local copy, so
     * this field only feeds the analytics page name in onResume and onPause, for example
     * "MainActivityAllActivityFragment2".
     */
    private int urlType;
    /**
     * Page number of the last request. Pull-to-refresh resets it to 1 and load-more increments it
     * before requesting; a failed load-more lowers it again.
     */
    private int times = 1;

    /**
     * Scratch value that showList rewrites for each item before passing it into that item; after
     * the loop it holds only the last item's flag.
     */
    private boolean isGoing = false;

    /**
     * Stores the list kind under KEY so that formatViews and formatData can both read it;
     * MainActivityFragment passes 1, 2 or 3.
     */
    public static MainActivityAllActivityFragment newInstance(int title) {
        MainActivityAllActivityFragment newFragment = new MainActivityAllActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, title);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void findViews() {
        mRecyclerView = getView(R.id.fragment_main_activity_all_recyclerview);
        mGoTopIv = getView(R.id.go_top_iv);
    }

    @Override
    protected void formatViews() {
        //自定义布局
        final OnegoGridLayoutManager mlayoutManager = new OnegoGridLayoutManager(mContext, 1);
        mlayoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mlayoutManager);
        mRecyclerView.setRefreshProgressStyle(17);//设置刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(17);//设置刷新样式
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置下拉箭头
        mRecyclerView.setLoadingMoreEnabled(true);//上拉加载是否开启 默认:true开启
        // The footer's text view stays hidden until a response reports a page other than the one
        // requested, which getList treats as the end of the list.
        View footerView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout,
                (ViewGroup) mRecyclerView.getParent(), false);
        mListBottomTv = footerView.findViewById(R.id.list_bottom_tv);
        mRecyclerView.addFooterView(footerView);
        // Local copy captured by the loading listener below, so refresh and load-more always
        // request the kind given at creation.
        final int urlType = getArguments().getInt(KEY);
        LogUtil.log("当前页面：", urlType + "");
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1 and uses type 1, so showList replaces the list
                // instead of appending to it.
                times = 1;
                getList(times, urlType, 1);
            }

            @Override
            public void onLoadMore() {
                // Example: after pages 1 and 2 are shown, times is 2, so this asks for page 3 with
                // type 2.
                times++;
                getList(times, urlType, 2);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = mlayoutManager.findFirstVisibleItemPosition();
                // The go-to-top button appears once position 3 or later is the first visible one,
                // and hides again near the top.
                if (firstVisibleItemPosition >= 3) {
                    mGoTopIv.setVisibility(View.VISIBLE);
                } else {
                    mGoTopIv.setVisibility(View.GONE);
                }
            }
        });
        mGoTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        adapter = new FragmentMainActivityAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        adapter.setState(1);//数据的显示由这里来完成控制
    }

    @Override
    protected void formatData() {
        urlType = getArguments().getInt(KEY);
        LogUtil.log("当前页面：", urlType + "");
        // The first load always asks for page 1 with type 0, which fills the list without touching
        // the refresh indicator.
        getList(1, urlType, 0);
    }

    @SuppressLint("NewApi")
    private void getList(final int page, int listType, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Only kinds 2 and 3 add a type parameter; kind 1 and any other value send the page alone.
        // Example: page 3 of kind 2 posts page=3 and type=2.
        if (listType == 2) {
            map.put("type", listType + "");
        } else if (listType == 3) {
            map.put("type", listType + "");
        }
        LogUtil.log("参数", map.toString());
        OkGo.<String>post("https://api.example/app/article/activity")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        FragmentMainActivityBean fragmentMainActivityBean = MGson
                                .newGson()
                                .fromJson(body, FragmentMainActivityBean.class);
                        // A nonzero ret leaves the list untouched and ends the indicator.
                        if (fragmentMainActivityBean.getRet() == 0) {
                            // A reply whose page differs from the requested one is taken as having
                            // no more data. The footer text then shows, and load-more stays
                            // switched off until a refresh reloads the list.
                            if (fragmentMainActivityBean.getData().getList().getPage() ==
                                    page) {
                                mListBottomTv.setVisibility(View.GONE);
                                showList(fragmentMainActivityBean, type);
                            } else {
                                mListBottomTv.setVisibility(View.VISIBLE);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            // Undoing the increment lets the next load-more ask for the same page
                            // again; refresh and the first load set their own page, so they need
                            // no rollback.
                            if (type == 2) {
                                times--;
                            }
                            mRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same rollback as for a nonzero ret: if times went from 2 to 3 and the
                        // request failed, it returns to 2, so the next pull asks for page 3 again.
                        if (type == 2) {
                            times--;
                        }
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        String body = response.body();
                        LogUtil.log("onCacheSuccess", body);
                        // Cached bodies are shown only for the first load and for refresh; for
                        // load-more they are skipped, so only the network reply extends the list.
                        if (type != 2) {
                            FragmentMainActivityBean fragmentMainActivityBean = new Gson()
                                    .fromJson(body, FragmentMainActivityBean.class);
                            if (fragmentMainActivityBean.getRet() == 0) {
                                showList(fragmentMainActivityBean, type);
                            } else {
                                mRecyclerView.refreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Copies each entry of the parsed reply into a FragmentMainActivity, then hands the list to
     * the adapter. Types 0 and 1 replace the list and type 2 appends to it; any other type leaves
     * the adapter unchanged but still resets the click listener.
     */
    private void showList(FragmentMainActivityBean fragmentMainActivityBean, int type) {
        List<FragmentMainActivity> activities = new ArrayList<>();
        for (int i = 0; i < fragmentMainActivityBean.getData().getList().getData().size(); i++) {
            // An entry counts as running only when in_activity is exactly 1; every other value
            // marks it as ended.
            if (fragmentMainActivityBean.getData().getList().getData().get(i).getIn_activity() == 1) {
                isGoing = true;
            } else {
                isGoing = false;
            }
            activities.add(new FragmentMainActivity(fragmentMainActivityBean.getData
                    ().getList().getData().get(i).getId(),
                    fragmentMainActivityBean.getData().getList().getData().get(i).getTitle(),
                    fragmentMainActivityBean.getData().getList().getData().get(i).getText(),
                    fragmentMainActivityBean.getData().getList().getData().get(i).getImg(),
                    fragmentMainActivityBean.getData().getList().getData().get(i).getExurl(),
                    fragmentMainActivityBean.getData().getList().getData().get(i).getRemain_day(),
                    isGoing, 0,
                    fragmentMainActivityBean.getData().getList().getData().get(i).getDesc()
            ));
        }
        //根据不同的需求显示不同
        if (type == 0) {
            adapter.setListAll(activities);
            // Types 0 and 1 reset times to 1, so the next load-more asks for page 2.
            times = 1;
        } else if (type == 1) {
            adapter.setListAll(activities);
            mRecyclerView.refreshComplete();
            // Re-enables load-more, which an end-of-list reply in getList may have switched off.
            mRecyclerView.setLoadingMoreEnabled(true);
            times = 1;
        } else if (type == 2) {
            adapter.addItemsToLast(activities);
            mRecyclerView.refreshComplete();
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        // Set again after each load; the listener reads everything from the clicked item, so
        // replacing it does not change behaviour.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter
                .OnItemClickListener<FragmentMainActivity>() {
            @Override
            public void onItemClick(View view, FragmentMainActivity fragmentMainActivity, int
                    position) {
                // A running entry opens the detail screen with its id prefixed by "1:" (id 42
                // becomes "1:42"), plus its title, description and image; an ended one only shows
                // a short toast.
                if (fragmentMainActivity.isGoing) {
                    AldArticleDetailActivity.showClass(getActivity(), fragmentMainActivity
                                    .contentUrl, "1:" + fragmentMainActivity.id,
                            false, fragmentMainActivity.title, fragmentMainActivity.desc,
                            fragmentMainActivity.contentImaUrl);
                } else {
                    ToastUtils.showShort("活动已下架");
                }

            }
        });
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_activity_all;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name joins TAG with the list kind, so the three instances are counted apart;
        // onPause ends the same name.
        MobclickAgent.onPageStart(TAG + urlType); //统计页面
        MobclickAgent.onResume(mContext);      //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG + urlType); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
