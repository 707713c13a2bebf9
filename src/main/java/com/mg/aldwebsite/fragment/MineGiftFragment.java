package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.decoration.MineGiftCdkAdapter;
import com.mg.aldwebsite.base.BaseLoadFragment;
import com.mg.aldwebsite.bean.MineGiftBean;
import com.mg.aldwebsite.bean.MineGiftCdk;
import com.mg.aldwebsite.ui.invite.presenter.GiftGetPresenter;
import com.mg.aldwebsite.ui.invite.view.GiftGetView;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineGiftFragment extends BaseLoadFragment implements GiftGetView {

    /**
     * Page of the last request issued. Refresh, load-more, visibility and gift claims all reset or
     * advance it before calling getList.
     */
    private int page = 1;
    private XRecyclerView xRecyclerView;
    private MineGiftCdkAdapter adapter;
    private AldApplication app;
    private GiftGetPresenter mGiftPresenter;

    /**
     * Any message, whatever its what value, resets to page 1 and reloads with type 1 (refresh).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            page = 1;
            getList(1, 1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_activity_all;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        // Created before the adapter so the claim callback below has a presenter to call.
        mGiftPresenter = new GiftGetPresenter(this);
        xRecyclerView = getView(R.id.fragment_main_activity_all_recyclerview);
        app = (AldApplication) mActivity.getApplication();
        OnegoGridLayoutManager onegoGridLayoutManager = new OnegoGridLayoutManager(mContext, 1);
        onegoGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(onegoGridLayoutManager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);//设置下拉刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(17);//设置底部加载更多样式
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置下拉刷新箭头图片
        xRecyclerView.setLoadingMoreEnabled(true);//设置是否显示加载更多
        xRecyclerView.setPullRefreshEnabled(true);//设置是否显示下来刷新
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getList(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request is sent; getList steps it back when the load-more
                // fails, so the next one asks for the same page again.
                page = page + 1;
                getList(page, 2);
            }
        });
        adapter = new MineGiftCdkAdapter(mContext, new MineGiftCdkAdapter.OnItemClickListenter() {
            @Override
            public void onGiftGet(String giftId) {
                if (mGiftPresenter != null) {
                    mGiftPresenter.getGift(giftId);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        // Initial load uses type 0, which replaces the list without stopping a refresh indicator.
        adapter.setState(1);
        getList(page, 0);
    }

    @Override
    protected void formatViews() {

    }

    public void refreshPage() {
        page = 1;
        getList(1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The page parameter shadows the field. Type 0 is the first load, 1 a pull refresh (replace),
     * 2 a load-more (append).
     */
    public void getList(final int page, final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        map.put("page", page + "");
        LogUtil.log("参数", "page=" + page);
        // Tagging with the fragment lets OkGo cancel these requests by that tag. Parameters go as
        // a multipart form.
        OkGo.<String>post("https://gift-api.example/app/gift/getList")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("ret") == 0) {
                                MineGiftBean mineGiftBean = MGson.newGson().fromJson(body, MineGiftBean.class);
                                // A response whose page differs from the requested one is dropped,
                                // but the refresh indicator is still stopped.
                                if (mineGiftBean.getData().getList().getPage() == page) {
                                    showList(mineGiftBean, type);
                                } else {
                                    xRecyclerView.refreshComplete();
                                    if (type == 2) {
                                        MineGiftFragment.this.page = page - 1;
                                    }
                                }
                            } else if (jsonObject.getInt("ret") == 10001) {
                                XToast.normal(jsonObject.getString("msg"));
                                app.isLogin = false;
                                PreferenceUtils.setToken(mActivity, "");
                                adapter.setState(2);
                                xRecyclerView.refreshComplete();
                                sendBroadcast();//发送登录广播，对其他界面修改
                            } else {
                                // Any other ret shows the server message and then a generic
                                // failure toast.
                                XToast.normal(jsonObject.getString("msg"));
                                xRecyclerView.refreshComplete();
                                adapter.setState(2);
                                XToast.normal( "服务器请求失败");
                                if (type == 2) {
                                    MineGiftFragment.this.page = page - 1;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        xRecyclerView.refreshComplete();
                        // Every failure path sets adapter state 2.
                        adapter.setState(2);
                        if (type == 2) {
                            MineGiftFragment.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                });
    }

    private void sendBroadcast() {
        Intent intent = new Intent("com.mg.aldwebsite.LOGIN_ACTION");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Reads the page field, not the requested page, to decide whether invite gifts are prepended.
     */
    private void showList(MineGiftBean mineGiftBean, final int type) {
        List<MineGiftCdk> list = new ArrayList<>();
        // 邀请礼包
        if (page == 1 && (mineGiftBean.getData().getInviteGift() != null && mineGiftBean.getData().getInviteGift().size() > 0)) {
            for (int j = 0; j < mineGiftBean.getData().getInviteGift().size(); j++) {
                MineGiftCdk mineGiftCdk;
                // Invite gifts use the six-argument row form. For example, day 7 gives the label
                // "累计登陆7天礼包", and id and end time become strings.
                mineGiftCdk = new MineGiftCdk(
                        mineGiftBean.getData().getInviteGift().get(j).getImage(),
                        mineGiftBean.getData().getInviteGift().get(j).getName(),
                        mineGiftBean.getData().getInviteGift().get(j).getEnd_time() + "", "",
                        "累计登陆" + mineGiftBean.getData().getInviteGift().get(j).getDay() + "天礼包",
                        mineGiftBean.getData().getInviteGift().get(j).getId() + "");
                list.add(mineGiftCdk);
            }
        }
        // 正常
        for (int i = 0; i < mineGiftBean.getData().getList().getData().size(); i++) {
            MineGiftCdk mineGiftCdk;
            // Normal rows use the four-argument form with the CDK value.
            mineGiftCdk = new MineGiftCdk(
                    mineGiftBean.getData().getList().getData().get(i).getGift_info().getImage(),
                    mineGiftBean.getData().getList().getData().get(i).getGift_info().getName(),
                    mineGiftBean.getData().getList().getData().get(i).getTime() + "",
                    mineGiftBean.getData().getList().getData().get(i).getCdk());
            list.add(mineGiftCdk);
        }

        if (type == 0) {
            adapter.setListAll(list);
            // A replace always leaves the list on page 1.
            this.page = 1;
        } else if (type == 1) {
            adapter.setListAll(list);
            xRecyclerView.refreshComplete();
            this.page = 1;
        } else if (type == 2) {
            adapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            // Load-more stays on after a page is appended, so later pages can still be loaded.
            xRecyclerView.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public void getGiftSuccess(@NotNull String msg, @NotNull String giftId) {
        // Reloads page 1 so the claimed gift shows its new state.
        showNotice("领取成功");
        page = 1;
        getList(1, 1);
    }

    @Override
    protected void formatData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("setUserVisibleHint", isVisibleToUser + "");
        if (isVisibleToUser) {
            // Becoming visible posts through the handler, which reloads page 1 on the main thread.
            handler.sendEmptyMessage(8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visit is counted once.
        MobclickAgent.onPageStart("MineGiftFragment"); //统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineGiftFragment"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(mContext);
    }

    @Nullable
    @Override
    public RecyclerView getRecyclerView() {
        // Returns null, so nothing here exposes xRecyclerView through this interface.
        return null;
    }

}
