/*
 * Shows a paged, pull-to-refresh list of version articles fetched by POST, and each row opens an
 * article detail screen. formatViews sets up the list, the footer, the go-to-top button and the
 * loading listener, then starts the first load. getVersionList requests one page with a type (0
 * first load, 1 refresh, 2 load-more), and its callbacks pass good responses to showList, which
 * replaces or appends adapter items. The field count is shared by the loading listener and the
 * callbacks to track the last page requested. Umeng page tracking marks the time the fragment is
 * visible.
 */
package com.mg.aldwebsite.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.adapter.FragmentMainVersionAdapter;
import com.mg.aldwebsite.bean.FragmentMainVersion;
import com.mg.aldwebsite.bean.FragmentMainVersionBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainVersionFragment extends BaseFragment {

    private static final String TAG = "MainVersionFragment";
    private XRecyclerView mRecyclerView;
    private FragmentMainVersionAdapter mAdapter;
    private int page = 1;
    private ImageView mGoTopIv;
    private TextView mListBottomTv;
    /**
     * Last page requested by refresh or load-more. Refresh resets it to 1, and load-more
     * increments it before requesting; a failed load-more lowers it again. The field page stays 1
     * and is used only for the first load.
     */
    int count = 1;
    /**
     * Scratch flag set for each item in showList and passed into that FragmentMainVersion; its
     * value means nothing between calls.
     */
    private int isGoing = 0;

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_version;
    }

    @Override
    protected void findViews() {
        mRecyclerView = getView(R.id.fragment_main_version_recyclerview);
        mGoTopIv = getView(R.id.go_top_iv);
    }

    @Override
    protected void formatViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Footer holding the end-of-list text that onSuccess shows or hides; it is inflated
        // without attaching because the recycler view adds it itself.
        View loadMoreFootView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mListBottomTv = loadMoreFootView.findViewById(R.id.list_bottom_tv);
        mRecyclerView.addFooterView(loadMoreFootView);
        // The first load uses type 0, so showList replaces the list and does not call
        // refreshComplete.
        getVersionList(page, 0);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from page 1, and showList replaces the list for type
                // 1.
                count = 1;
                getVersionList(1, 1);
            }

            @Override
            public void onLoadMore() {
                // count is incremented before the request, so successive load-mores ask for pages
                // 2, 3 and so on; the callbacks lower it again if the page fails.
                count++;
                getVersionList(count, 2);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // A first visible index of 3 or more shows the go-to-top button, and scrolling
                // back above that hides it.
                if (firstVisibleItem >= 3) {
                    mGoTopIv.setVisibility(View.VISIBLE);
                } else {
                    mGoTopIv.setVisibility(View.GONE);
                }
            }
        });
        mGoTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速滑动到顶部
                mRecyclerView.scrollToPosition(0);
            }
        });
        mAdapter = new FragmentMainVersionAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setState(1);
    }

    /**
     * page is the page to request and shadows the field; type chooses how the result is applied: 0
     * first load, 1 refresh, 2 load-more.
     */
    private void getVersionList(int page, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        LogUtil.log("参数", map.toString());
        OkGo.<String>post("https://api.example/app/article/version")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override

                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        String json = response.body();
                        LogUtil.log("onCacheSuccess", json);
                        // Cached data is used only for the first load and for refresh, so a
                        // load-more never appends a cached copy of a page.
                        if (type != 2) {
                            FragmentMainVersionBean fragmentMainVersionBean = MGson.newGson().fromJson(json, FragmentMainVersionBean.class);
                            if (fragmentMainVersionBean.getRet() == 0) {
                                showList(fragmentMainVersionBean, type);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        LogUtil.log("onsuccess", json);
                        FragmentMainVersionBean fragmentMainVersionBean = MGson.newGson().fromJson(json, FragmentMainVersionBean.class);
                        if (fragmentMainVersionBean.getRet() == 0) {
                            // The server's page number must equal the one requested. For example,
                            // a load-more for page 5 that comes back marked page 4 is treated as
                            // the end of the list: the footer text shows, load-more is turned off,
                            // and nothing is added.
                            if (fragmentMainVersionBean.getData().getList().getPage() == page) {
                                mListBottomTv.setVisibility(View.GONE);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                showList(fragmentMainVersionBean, type);
                            } else {
                                mListBottomTv.setVisibility(View.VISIBLE);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            // A failed load-more undoes the increment, so the next attempt asks
                            // for the same page again.
                            if (type == 2) {
                                count--;
                            }
                            mRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (type == 2) {
                            count--;
                        }
                        // Stops the refresh or load-more spinner because showList, which would
                        // otherwise do it, is not reached on this path.
                        mRecyclerView.refreshComplete();
                        XToast.normal("服务器请求失败");
                    }
                });
    }

    private void showList(FragmentMainVersionBean fragmentMainVersionBean, int type) {
        // Copies the response items into row models, and only the first item of a non-load-more
        // response gets flag 1. For example, three items on a refresh get flags 1, 0, 0, and the
        // same three on a load-more get 0, 0, 0.
        List<FragmentMainVersion> list = new ArrayList<>();
        for (int i = 0; i < fragmentMainVersionBean.getData().getList().getData().size(); i++) {
            if (type != 2) {
                if (i == 0) {
                    isGoing = 1;
                } else {
                    isGoing = 0;
                }
            } else {
                isGoing = 0;
            }
            list.add(new FragmentMainVersion(fragmentMainVersionBean.getData().getList().getData().get(i).getImg(), fragmentMainVersionBean.getData().getList().getData().get(i).getExurl(), isGoing, fragmentMainVersionBean.getData().getList().getData().get(i).getId(), fragmentMainVersionBean.getData().getList().getData().get(i).getTitle()));
        }
        // Types 0 and 1 replace the whole list and reset count, while type 2 appends and turns
        // load-more back on. Only types 1 and 2 stop the spinner here.
        if (type == 0) {
            mAdapter.setListAll(list);
            count = 1;
        } else if (type == 1) {
            mAdapter.setListAll(list);
            mRecyclerView.refreshComplete();
            count = 1;
        } else if (type == 2) {
            mAdapter.addItemsToLast(list);
            mRecyclerView.refreshComplete();
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        // The listener is set again on every call, and the last one set handles taps.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FragmentMainVersion>() {
            @Override
            public void onItemClick(View view, FragmentMainVersion item, int position) {
                // The id string is the item id prefixed with 1 and a colon, so an item with id 42
                // gives 1:42.
                AldArticleDetailActivity.showClass(getActivity(), item.contentUrl, 1 + ":" + item.id, false, item.title, "", item.imgUrl);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void formatData() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause so that Umeng pairs the two.
        MobclickAgent.onPageStart("MainVersionFragment");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainVersionFragment");
        MobclickAgent.onPause(mContext);
    }
}
