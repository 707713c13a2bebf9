/*
 * Lists the user's gift codes. findViews sets up a vertical XRecyclerView with pull refresh and
 * load-more both turned off, attaches the adapter and requests page 1 once. getList posts the
 * stored token and the page number to the server. When the response has ret 0, the body is parsed
 * into MineGiftBean and showList turns it into MineGiftCdk rows for the adapter; any other ret
 * shows the server's msg as a toast. The back button only closes the screen.
 */
package com.mg.aldwebsite.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.decoration.MineGiftCdkAdapter;
import com.mg.aldwebsite.bean.MineGiftBean;
import com.mg.aldwebsite.bean.MineGiftCdk;
import com.mg.aldwebsite.utils.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 类名： AldMineGiftActivity
 * @ 描述： 我的礼包
 */
public class AldMineGiftActivity extends BaseLayoutActivity {

    private ImageView back;
    private XRecyclerView xRecyclerView;
    private MineGiftCdkAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_gift_cdk;
    }

    @Override
    protected void findViews() {
        back = (ImageView) getView(R.id.back);
        xRecyclerView = (XRecyclerView) getView(R.id.xrecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // With both turned off, gestures never reload the list, so the single getList(1) call
        // below is the only load.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);

        adapter = new MineGiftCdkAdapter(mContext, new MineGiftCdkAdapter.OnItemClickListenter() {
            @Override
            public void onGiftGet(String giftId) {

            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.setState(1);
        // Loads the first page while the views are still being set up. This must come after the
        // adapter is attached, because showList writes to it.
        getList(1);
    }

    @Override
    protected void formatViews() {
        back.setOnClickListener(this);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
        }
    }

    private void getList(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        params.put("page", "" + page);
        LogUtil.log("参数", "page=" + page);
        // Sent as a multipart form holding token and page. tag(this) marks the request with this
        // activity, so OkGo can find it by that tag.
        OkGo.<String>post("https://api.example/app/gift/getList").tag(this).params(params).isMultipart(true).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        try {
                            // A body that is not JSON, or that has no ret, throws JSONException.
                            // The exception is only printed, so the list stays as it was and no
                            // toast appears.
                            JSONObject object = new JSONObject(body);
                            if (object.getInt("ret") == 0) {
                                MineGiftBean bean = MGson.newGson().fromJson(body, MineGiftBean.class);
                                showList(bean);
                            } else {
                                // For any nonzero ret, the server's msg text is shown unchanged.
                                XToast.normal(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Runs on a network or HTTP failure: it stops any refresh indicator and
                        // shows a generic failure toast.
                        xRecyclerView.refreshComplete();
                        XToast.normal("服务器请求失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void showList(MineGiftBean bean) {
        // Copies each entry of data.list.data into a MineGiftCdk holding image, name, time and
        // cdk, keeping the server's order. time becomes a string through concatenation, and an
        // empty server list hands the adapter an empty list.
        List<MineGiftCdk> giftCdks = new ArrayList<>();
        for (int i = 0; i < bean.getData().getList().getData().size(); i++) {
            giftCdks.add(new MineGiftCdk(bean.getData().getList().getData().get(i).getGift_info().getImage(),
                    bean.getData().getList().getData().get(i).getGift_info().getName(),
                    bean.getData().getList().getData().get(i).getTime() + "",
                    bean.getData().getList().getData().get(i).getCdk()));
        }
        adapter.setListAll(giftCdks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause under the same short class name.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }
}
