/*
 * Shows the launch screen. On first run it requests any missing phone-state, storage and location
 * permissions, then runs a five-second skip countdown, asks the server for the latest app version
 * and opens the next screen. formatViews chooses between requestPermission and startNext using a
 * stored flag. requestPermission either goes straight on to startNext or waits for the permission
 * callback, which then calls startNext. Both the countdown's finish and the skip tap end in
 * gotoNext, while the version check runs alongside and only writes isCheckVersion on the
 * application object.
 */
package com.mg.aldwebsite.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.CheckUpdataBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.shared.AppSharedPreferences;
import com.mg.aldwebsite.ui.app.presentation.GuideActivity;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseLayoutActivity{

    private TextView splashTime;// 跳过
    private AldApplication app;
    /**
     * Request code sent with the permission prompt; the result callback does not compare it.
     */
    private static final int REQUEST_PERMISSION = 10086;
    /**
     * Collects only the permissions not yet granted, then is turned into the array passed to the
     * prompt.
     */
    private List<String> permissions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        // The cast is needed to reach isCheckVersion, which the version check writes.
        app = (AldApplication) getApplication();
        splashTime = (TextView) getView(R.id.splash_time);
        // Reports an app-start event through AppDanaClient each time this screen's views are set
        // up.
        AppDanaClient.postEventStartApp(this, "1");
    }

    @Override
    protected void formatViews() {
        // The flag is written true just before the first permission prompt, so later launches skip
        // the check; when nothing was missing it stays false and the check repeats on each launch.
        if (AppSharedPreferences.INSTANCE.getBoolean("app_permission_only_one", false)) {
            startNext();
        } else {
            requestPermission();
        }
    }

    /**
     * Needs splashTime to have been set in findViews, since the timer ticks and the click listener
     * use it. Every path from formatViews ends here: directly, after the permission check, or from
     * the permission callback.
     */
    private void startNext(){
        timer.start();

        splashTime.setOnClickListener(this);

        // The version request runs alongside the countdown; leaving the splash does not wait for
        // its reply.
        checkVersion();
    }

    /**
     * 5000 ms in total with a tick every 1000 ms. The label shows whole seconds left by integer
     * division, e.g. 4980 ms left shows 跳过4. The timer is a field so a skip tap, and onDestroy
     * when the screen is left, can cancel it.
     */
    CountDownTimer timer = new CountDownTimer(5000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            splashTime.setText("跳过" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            splashTime.setText("跳过");
            gotoNext();
        }
    };

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_time:
                LogUtil.log("hasguide", PreferenceUtils.getHasGuide(this)+"");
                // Cancelling first keeps the timer's onFinish from calling gotoNext a second time.
                timer.cancel();
                gotoNext();
                break;
        }
    }

    private void gotoNext() {
        // Defaults to true, so the guide opens unless the flag was stored as false.
        if(AppSharedPreferences.INSTANCE.getBoolean("APP_GUIDE_ENABLE", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Closing the splash keeps Back on the next screen from returning to it.
        finish();
    }

    /**
     * 是否有新版本
     * 1.传给后台的版本
     * 2.比对版本号
     */
    private void checkVersion(){
        Map<String,String> map = new HashMap<>();
        map.put("os","android");
        try {
            // If building the value throws, ver is left out of the request. getVersionCode itself
            // returns 0 rather than throwing when the package is missing.
            map.put("ver",getVersionCode(mActivity)+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("参数",map.toString());
        // Sent as a multipart POST carrying os and ver, tagged with this activity.
        OkGo.<String>post("https://api.example/app/version").tag(this)
                .params(map).isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();

                        LogUtil.log("onsuccess",body);
                        CheckUpdataBean checkUpdataBean = MGson.newGson().fromJson(body, CheckUpdataBean.class);
                        LogUtil.log("getVersionCode(mActivity)",getVersionCode(mActivity)+"");
                        // Any missing level of the parsed reply ends the callback with
                        // isCheckVersion left as it was.
                        if(checkUpdataBean == null) return;
                        if(checkUpdataBean.getData() == null || checkUpdataBean.getData().getVersion() == null) return;
                        // Only ret 0 is acted on; other codes leave the flag unchanged.
                        if (checkUpdataBean.getRet() == 0) {
                            // Plain integer comparison of version codes: installed 12 against
                            // server 13 sets true, while 13 against 13 sets false.
                            if (getVersionCode(mActivity) < checkUpdataBean.getData().getVersion().getVersion()) {
                                //有新版本
                                app.isCheckVersion = true;
                            } else {
                                //无新版本
                                app.isCheckVersion = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures change nothing, so isCheckVersion keeps its previous
                        // value.
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    //外部可调用
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package info cannot be found, which compares lower than any positive
        // server version.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash (e.g. Back) during the countdown must not open the next screen later.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟分页统计代码
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());

    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟分页统计代码
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }

    /**
     * 检查权限
     */
    private void requestPermission() {
        boolean hasPhoneState = getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        boolean hasReadExternalStorage = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        boolean hasWriteExternalStorage = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        boolean hasAccessFineLocation = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;


        // Permissions are only checked and requested on API 21 and above; older versions go
        // straight on.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            if (!hasPhoneState) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasWriteExternalStorage) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!hasReadExternalStorage) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasAccessFineLocation) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissions.size() > 0) {
                // Saved before the prompt, so even if the user denies everything, the prompt is
                // not shown again on later launches.
                AppSharedPreferences.INSTANCE.saveBoolean("app_permission_only_one", true);
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION);
            } else {
                startNext();
            }
        }else {
            startNext();
        }
    }

    //接收权限获取后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues whatever the grant results or request code, so the splash proceeds even when
        // every permission is denied.
        startNext();
    }

}
