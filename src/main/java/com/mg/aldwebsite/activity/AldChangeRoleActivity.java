/*
 * Shows the signed-in account's avatar and account name from preferences, plus a list of game
 * roles. The roles come first from the JSON reply cached in preferences and, on request, from the
 * server. The change_role button fetches the roles again, stores the raw reply back into
 * preferences and redraws the list. The change_account button logs out on the server when isLogin
 * is set, and otherwise goes straight to the login screen. After a successful logout the stored
 * session and role values are blanked, EventBus subscribers are told, and the login activity
 * replaces this screen.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.RoleInfoAdapter;
import com.mg.aldwebsite.bean.RoleInfoBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.view.CircleImageView;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AldChangeRoleActivity extends BaseLayoutActivity{

    private ImageView back;
    private TextView userAccount;
    private CircleImageView userIcon;
    private TextView changeRole;
    private TextView changeButton;
    private XRecyclerView xRecyclerView;
    private RoleInfoAdapter adapter;
    private AldApplication aldApplication;

    @Override
    protected void getBundle(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_role;
    }

    @Override
    protected void findViews() {
        back = getView(R.id.back);
        userAccount = getView(R.id.activity_change_account);
        userIcon = getView(R.id.user_icon);
        changeRole = getView(R.id.change_role);
        changeButton = getView(R.id.change_account);
        xRecyclerView = getView(R.id.activity_change_role_recyclerview);
        // The application object holds the isLogin flag that onClick checks and that the logout
        // path clears.
        aldApplication = (AldApplication) getApplication();
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.back,R.id.change_role,R.id.change_account);

        // The app icon stands in while the avatar loads and also when loading fails; every form of
        // disk caching is enabled.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext)
                .load(PreferenceUtils.getIcon(mActivity))
                .apply(mRequestOptions)
                .into(userIcon);
        userAccount.setText(PreferenceUtils.getAccount(mActivity));

        OnegoGridLayoutManager manager = new OnegoGridLayoutManager(mContext,1);
        manager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Paging and pull-to-refresh are off, so the rows change only through showRoleList.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        adapter = new RoleInfoAdapter(mContext);
        xRecyclerView.setAdapter(adapter);
        // The cached string is a whole earlier server reply, so its ret is checked again. A cached
        // failure reply leaves the list untouched, and only an empty cache puts the adapter in
        // state 2.
        String roleList = PreferenceUtils.getRoleList(mContext);
        if (!XEmptyUtils.isEmpty(roleList)){
            RoleInfoBean roleInfoBean = new Gson().fromJson(roleList, RoleInfoBean.class);
            if (roleInfoBean.getRet() == 0){
                showRoleList(roleInfoBean);
            }
        }else {
            adapter.setState(2);
        }


    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back) {
            finish();
        } else if (vId == R.id.change_role) {
            getRoleInfo();
        } else if (vId == R.id.change_account) {
            // Without a login there is no server session to end, so the login screen opens and
            // this one closes.
            if (aldApplication.isLogin){
                changeAccount();
            }else {
                AldLoginActivity.showClass(mActivity);
                finish();
            }



        }
    }

    /**
     * Posts the stored token to the logout endpoint. Only a ret of 0 clears local state; any other
     * ret shows the server's msg. A JSON error or a network failure leaves everything as it was.
     */
    private void changeAccount(){
        Map<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        // log the parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());
        PostRequest<String> request = OkGo.<String>post("https://api.example/app/login/logout")
                .tag(this);
        request.params(map).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.log("onsuccess",body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("ret") == 0){
                        XToast.normal("注销登录成功");
                        // The token, uid, nickname and role values, along with isLogin, are
                        // cleared before the EventBus post. Any subscriber that reads them
                        // therefore sees the logged-out state.
                        PreferenceUtils.setToken(mActivity,"");
                        PreferenceUtils.setUid(mActivity,"");
                        PreferenceUtils.setNick(mActivity,"");
                        PreferenceUtils.setRoleName(mActivity,"");
                        PreferenceUtils.setRoleServer(mActivity,"");
                        PreferenceUtils.setRoleJob(mActivity,"");
                        PreferenceUtils.setRoleLevel(mActivity,"");
                        PreferenceUtils.setRoleId(mActivity,"");
                        PreferenceUtils.setRoleList(mActivity,"");
                        aldApplication.isLogin = false;
                        AppDanaClient.postEventLogout(mActivity, "2");
                        MobclickAgent.onProfileSignOff();
                        // Subscribers to Intent events on the default bus receive this action
                        // string as the login-change signal.
                        EventBus.getDefault().post(new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE"));
                        AldLoginActivity.showClass(mActivity);
                        finish();
                    }else {
                        XToast.normal(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Asks the server for the game roles of the token's owner. When ret is 0 it shows them, with a
     * toast telling whether the list is empty; otherwise it shows the server's msg.
     */
    private void getRoleInfo(){
        Map<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        // log the parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());
        PostRequest<String> request = OkGo.<String>post("https://api.example/app/user/gameRoles")
                .tag(this);
        request.params(map).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.log("onsuccess",body);
                // The raw body is cached before ret is checked, which is why formatViews checks
                // ret again when it reads this value back.
                PreferenceUtils.setRoleList(mContext,body);
                RoleInfoBean infoBean = MGson.newGson().fromJson(body, RoleInfoBean.class);
                if (infoBean.getRet() == 0){
                    if (infoBean.getData().getGameRoles().size() == 0){
                        XToast.normal("暂无游戏角色");
                    }else {
                        XToast.normal("角色列表更新成功");
                    }

                    showRoleList(infoBean);
                }else {
                    XToast.normal(infoBean.getMsg());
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
     * Replaces all rows with the game roles from the reply.
     */
    private void showRoleList(RoleInfoBean roleInfoBean){
        adapter.setListAll(roleInfoBean.getData().getGameRoles());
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
