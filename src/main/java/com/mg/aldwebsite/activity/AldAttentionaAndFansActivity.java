/*
 * Shows a paged list of followed users or of followers, chosen by the integer intent extra "type":
 * 0 and 3 ask for the followed list, and 1 and 4 ask for the followers list. formatViews sets the
 * title and isFans, builds the recycler view and fires the first request. Pull-to-refresh and
 * load-more call the same getAttentionAndFans, with a load mode of 0 (first load), 1 (refresh) or
 * 2 (load more). A successful reply whose page matches the request goes to showList, which copies
 * the entries into adapter beans and then either replaces the rows or appends to them. The count
 * field is the paging state shared by the load-more listener, the request callback and showList.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.AttentionAndFansAdapter;
import com.mg.aldwebsite.bean.AttentionAndFansBean;
import com.mg.aldwebsite.bean.AttentionAndFansListBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AldAttentionaAndFansActivity extends BaseLayoutActivity{

    private XRecyclerView xRecyclerView;
    private AttentionAndFansAdapter adapter;
    private TextView title;
    /**
     * Page number of the most recent load-more request; a failed load-more puts it back to the
     * page before. It is reset to 1 after a successful initial load or refresh.
     */
    private int count=1;
    /**
     * Picks the followers endpoint when true and the followed endpoint when false; it is set once
     * in formatViews from the type extra and read on every request.
     */
    private boolean isFans = false;
    private ImageView back;
    private AldApplication app;
    @Override
    protected void getBundle(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention_and_fans;
    }

    @Override
    protected void findViews() {
        xRecyclerView = getView(R.id.activity_attention_and_fans_recyclerview);
        title = getView(R.id.activity_attention_and_fans_title);
        back = getView(R.id.back);
    }

    @Override
    protected void formatViews() {
        app = (AldApplication) getApplication();
        back.setOnClickListener(AldAttentionaAndFansActivity.this);
        // A type other than 0, 1, 3 or 4 sets no title and leaves isFans false, so such a screen
        // uses the followed endpoint.
        if (getIntent().getIntExtra("type",0) == 0){
            title.setText("关注");
            isFans = false;
        }
        if (getIntent().getIntExtra("type",0) == 1){
            title.setText("粉丝");
            isFans = true;
        }else if(getIntent().getIntExtra("type",0) == 3){
            title.setText("关注");
            isFans = false;
        }else if(getIntent().getIntExtra("type",0) == 4){
            title.setText("粉丝");
            isFans = true;
        }
        OnegoGridLayoutManager manager=new OnegoGridLayoutManager(mContext,1);
        manager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // First load of page 1 in mode 0; on success showList resets count to 1 and turns
        // load-more on.
        getAttentionAndFans(1,0);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 in mode 1, so the rows are replaced rather
                // than appended.
                getAttentionAndFans(1,1);
            }
            @Override
            public void onLoadMore() {
                // The counter advances before the request, so the page asked for is one past the
                // last loaded page; a failed request puts it back, so the same page is asked again.
                count++;
                getAttentionAndFans(count,2);
            }
        });
        adapter = new AttentionAndFansAdapter(mContext);
        xRecyclerView.setAdapter(adapter);
        adapter.setState(1);
    }

    @Override
    protected void formatData() {

    }

    /**
     * Builds the POST parameters for one page, sends them to the followed or followers endpoint
     * and routes the reply by its "ret" field. loadMode decides how showList merges the rows and
     * whether a failure rolls count back. Example: during load-more with count at 2, page 3 is
     * sent; if that request fails, count returns to 2.
     */
    private void getAttentionAndFans(final int page, final int loadMode){

        Map<String, String> map = new HashMap<>();
        if (getIntent().getIntExtra("type",0) == 0){
            map.put("token", PreferenceUtils.getToken(mActivity));
        }else if (getIntent().getIntExtra("type",0) == 1){
            map.put("token", PreferenceUtils.getToken(mActivity));
        }else if (getIntent().getIntExtra("type",0) == 3){
            map.put("token", PreferenceUtils.getToken(mActivity));
            // Only types 3 and 4 send a uid; types 0 and 1 send the token alone with the page.
            map.put("uid",getIntent().getStringExtra("uid"));
        }else if (getIntent().getIntExtra("type",0) == 4){
            map.put("token", PreferenceUtils.getToken(mActivity));
            map.put("uid",getIntent().getStringExtra("uid"));
        }
        map.put("page", page+"");

        // log the parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());


        PostRequest<String> request = OkGo.<String>post(isFans ? "https://api.example/app/user/followedList" : "https://api.example/app/user/followList")
                .tag(this);
        request.params(map).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Renaming the quoted "followed" key to "follow" lets the followers reply
                // deserialize into the same AttentionAndFansListBean, whose getFollow() accessor
                // is read below.
                String body = response.body().replace("\"followed\"", "\"follow\"");
                LogUtil.log("onsuccess",body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("ret") == 0){

                        AttentionAndFansListBean listBean = MGson.newGson().fromJson(body, AttentionAndFansListBean.class);
                        // The reply carries its own page number; when it differs from the page
                        // requested, no rows change, load-more is switched off and count keeps its
                        // advanced value.
                        if (listBean.getData().getFollow().getPage() == page){
                            showList(listBean,loadMode);
                        }else {
                            xRecyclerView.refreshComplete();
                            xRecyclerView.setLoadingMoreEnabled(false);
                        }



                    }else if(jsonObject.getInt("ret") == 10001){
                        // Reply code 10001 also signs the user out locally: the stored token is
                        // blanked and isLogin is cleared, then the list is put in adapter state 2.
                        XToast.normal(jsonObject.getString("msg"));
                        app.isLogin = false;
                        PreferenceUtils.setToken(mActivity,"");
                        adapter.setState(2);
                        xRecyclerView.refreshComplete();
                        if (loadMode == 2) count = page - 1;
                    }else {
                        XToast.normal(jsonObject.getString("msg"));
                        xRecyclerView.refreshComplete();
                        adapter.setState(2);
                        if (loadMode == 2) count = page - 1;
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks "ret" or "msg"; the refresh
                    // indicator stops and a load-more page is rolled back, but the adapter state
                    // is left unchanged.
                    e.printStackTrace();
                    xRecyclerView.refreshComplete();
                    XToast.normal("服务器请求失败");
                    if (loadMode == 2) count = page - 1;
                }
            }
            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failure is handled like a parse failure: the indicator stops, a
                // toast is shown and count is rolled back for load-more.
                super.onError(response);
                xRecyclerView.refreshComplete();
                XToast.normal("服务器请求失败");
                if (loadMode == 2) count = page - 1;
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Copies each server entry into an AttentionAndFansBean, passing a fixed false for one flag,
     * then merges the rows by mode. Mode 0 replaces the rows, or shows state 2 when the page is
     * empty; mode 1 replaces them; mode 2 appends them. Example: a load-more page with 5 entries
     * adds 5 rows after the existing ones and keeps load-more on.
     */
    private void showList(AttentionAndFansListBean bean, int loadMode){
        List<AttentionAndFansBean> list = new ArrayList<>();
        for (int i = 0; i < bean.getData().getFollow().getData().size(); i++) {
            AttentionAndFansBean attentionAndFansBean = new AttentionAndFansBean(bean.getData().getFollow().getData().get(i).getUid()+"",
                    bean.getData().getFollow().getData().get(i).getNickname(),
                    bean.getData().getFollow().getData().get(i).getAvatar(),
                    bean.getData().getFollow().getData().get(i).getLevel(),
                    bean.getData().getFollow().getData().get(i).getGender(),
                    bean.getData().getFollow().getData().get(i).getFollow_time(),
                    bean.getData().getFollow().getData().get(i).getFollow_status(),
                    bean.getData().getFollow().getData().get(i).getUser_follow_num(),
                    bean.getData().getFollow().getData().get(i).getUser_followed_num(),
                    false,
                    bean.getData().getFollow().getData().get(i).getSignature(),
                    bean.getData().getFollow().getData().get(i).getIs_vip(),
                    bean.getData().getFollow().getData().get(i).getGender());
            list.add(attentionAndFansBean);
        }
        if (loadMode == 0){
            if (list.size() == 0){
                adapter.setState(2);
            }else {
                adapter.setListAll(list);
            }
            xRecyclerView.setLoadingMoreEnabled(true);
            // After a successful first load, paging restarts, so the next load-more asks for page
            // 2.
            count = 1;

        }else if(loadMode == 1){
            count = 1;
            adapter.setListAll(list);
            xRecyclerView.refreshComplete();
        }else if(loadMode == 2){
            adapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);

        }

        // The click listener is set again on every call; a tap opens the user center for the uid
        // of that row.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AttentionAndFansBean>() {
            @Override
            public void onItemClick(View view, AttentionAndFansBean data, int position) {
                Intent intent = new Intent(mContext,AldUserCenterActivity.class);
                intent.putExtra(AldUserCenterActivity.USER_CENTET_UID,data.uid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back) {
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: this onPageStart pairs with the onPageEnd in onPause under the same
        // short class name.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }


}
