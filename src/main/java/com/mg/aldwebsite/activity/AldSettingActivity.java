/*
 * Runs the settings screen: a toggle for playback off Wi-Fi, a push toggle, the version and
 * cache-size labels, cache clearing, login or logout, a feedback popup, and an update check that
 * can download an APK and open the system installer. findViews binds the views and the application
 * object, formatViews wires listeners and copies the shared AldApplication flags into the widgets,
 * and onClick sends each tap to its handler. Toggle changes and logout write both the app flags
 * and PreferenceUtils, so other screens see them. The update path checkVersion → downloadApk →
 * install shares the fields file, isDownloaded and DOWNLOAD_SIZE. install and onActivityResult
 * read file, so they depend on a finished download.
 */
package com.mg.aldwebsite.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.CheckUpdataBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.utils.DataCleanManager;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.utils.permission.XPermission;
import com.mg.aldwebsite.view.AldMessageDialog;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AldSettingActivity extends BaseLayoutActivity {

    //返回
    private ImageView back;
    //缓存
    private View settingCache;
    //检测版本更新
    private View settingUpdate;
    //关于我们
    private TextView settingAboutUs;
    //建议反馈
    private TextView settingFeedback;

    //注销登录
    private Button settingLogout;

    /**
     * Filled from DataCleanManager in formatViews and set to "0KB" by the handler after a
     * successful cache clear.
     */
    private TextView settingCacheSize;
    private TextView settingVersionCode;
    /**
     * Update marker shown when app.isCheckVersion is already true on entry, or when checkVersion
     * finds a higher server version code.
     */
    private ImageView newVersionImg;
    //wifi播放
    private CheckBox checkBox;
    //推送
    private CheckBox pushCheckBox;
    /**
     * Shared application object whose isLogin, isPush, isUnWifiPlay and isCheckVersion flags drive
     * this screen; it is set in findViews and read by formatViews and the handlers afterwards.
     */
    private AldApplication app;
    /**
     * The popup built by showEditText; the send button's listener dismisses it through this field.
     */
    private  PopupWindow editWindow;
    private LayoutInflater mInflater;
    /**
     * The APK saved by the download callback; install and onActivityResult build their installer
     * intents from it.
     */
    private File file;
    /**
     * Shared by the cache-clear and update dialogs; each opening replaces it, and the listeners
     * read the field when they are clicked.
     */
    private AldMessageDialog aldMessageDialog;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to resume
     * the install.
     */
    private int INSTALL_PERMISS_CODE = 999;
    /**
     * Used as a start flag: 100 means a download has been started or finished and blocks more
     * taps, 0 means none is running and is restored on a download error or a permission denial.
     */
    private int DOWNLOAD_SIZE =0;
    /**
     * Becomes true only in the download success callback; after that, the update button installs
     * straight away instead of downloading again.
     */
    private boolean isDownloaded =false;
    /**
     * Builds a full-width popup with a text field, shows it at the bottom of the window and flips
     * the soft keyboard on; on send it passes the trimmed text and type to feedback, then closes
     * the popup.
     */
    private void showEditText(int type) {
        final View editView = mInflater.inflate(R.layout.replay_input, null);
        editWindow = new PopupWindow(editView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editWindow.setOutsideTouchable(true);
        editWindow.setFocusable(true);
        editWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        EditText editText = (EditText) editView.findViewById(R.id.reply);
        editText.setFocusable(true);
        editText.requestFocus();
        // Allowing the input method and resizing for it lets the keyboard appear over the popup
        // without covering the input row.
        editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The logout button only supplies the window to attach to; Gravity.BOTTOM with zero
        // offsets pins the popup to the bottom edge.
        editWindow.showAtLocation(settingLogout, Gravity.BOTTOM, 0, 0);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so this shows it while it is hidden, and
            // the dismiss listener flips it back while the input method is active.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        editView.findViewById(R.id.send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) editView.findViewById(R.id.reply);
                String message = editText.getText().toString().trim();
                // The type is passed along, but feedback puts only the message text into its
                // request as "content".
                feedback(type,message);
                editWindow.dismiss();
            }
        });
    }
    /**
     * Reads this package's integer versionCode from the package manager, or returns 0 if the
     * lookup throws; checkVersion compares this value with the server's version number.
     */
    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }


    /**
     * Returns this package's versionName, or the empty string if the lookup throws; it is used
     * only for the version label.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Must run before formatViews, because that method reads every view and the app field assigned
     * here.
     */
    @Override
    protected void findViews() {
        back = getView(R.id.back);
        settingCache = getView(R.id.activity_setting_cache);
        settingUpdate = getView(R.id.activity_setting_updata_version);
        settingAboutUs = getView(R.id.activity_setting_about_us);
        settingFeedback = getView(R.id.activity_setting_feedback);
        settingLogout = getView(R.id.activity_setting_logout);
        settingCacheSize = getView(R.id.activity_setting_cachesize);
        settingVersionCode = getView(R.id.activity_setting_version_code);
        newVersionImg = getView(R.id.activity_setting_updata_version_img);
        checkBox = getView(R.id.checkbox);
        pushCheckBox = getView(R.id.push_checkbox);
        app = (AldApplication) getApplication();
    }

    @Override
    protected void getBundle(Bundle extras) {

    }

    /**
     * Each checkbox gets its initial state before its listener is attached, so the setChecked
     * calls here don't fire the listeners and don't rewrite the preferences.
     */
    @Override
    protected void formatViews() {
        back.setOnClickListener(this);
        settingCache.setOnClickListener(this);
        settingUpdate.setOnClickListener(this);
        settingAboutUs.setOnClickListener(this);
        settingFeedback.setOnClickListener(this);
        settingLogout.setOnClickListener(this);
        if(app.isUnWifiPlay){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the in-memory flag and the stored preference equal, so the choice holds
                // across restarts.
                LogUtil.log("是否wifi播放",isChecked+"");
                if(isChecked) {
                    app.isUnWifiPlay = true;
                    PreferenceUtils.setUnwifiPlay(mActivity, true);
                }else{
                    app.isUnWifiPlay = false ;
                    PreferenceUtils.setUnwifiPlay(mActivity, false);
                }

            }

        });
        if(app.isPush){
            pushCheckBox.setChecked(true);
        }else{
            pushCheckBox.setChecked(false);
        }
        // PushAgent is asked to enable or disable push in the background; the flag and preference
        // change only inside its callbacks.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On a failure the box is set back to its old state; that setChecked call runs
                // this listener again with the opposite value.
                if(isChecked) {
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            app.isPush =true;
                            PreferenceUtils.setPush(mActivity, true);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            pushCheckBox.setChecked(false);
                            ToastUtils.showShort("开启推送失败");
                            app.isPush =false;
                            PreferenceUtils.setPush(mActivity, false);
                        }

                    });
                }else{
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            app.isPush =false;
                            PreferenceUtils.setPush(mActivity, false);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            pushCheckBox.setChecked(true);
                            ToastUtils.showShort("关闭推送失败");
                            app.isPush =true;
                            PreferenceUtils.setPush(mActivity, true);
                        }
                    });
                }
            }
        });
        mInflater = LayoutInflater.from(mActivity);
        try {
            // Builds the label from the two static helpers; for example, name 1.2.0 and code 12
            // give "当前版本：1.2.0 build(12)".
            String verName ="当前版本："+this.getVerName(mActivity)+" build"+ "(" + this.getVersionCode(mActivity) + ")";
            settingVersionCode.setText(verName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If computing the size throws, the label keeps its layout text and the exception is
            // only printed.
            settingCacheSize.setText(DataCleanManager.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The marker depends only on the flag left by an earlier check; no request is made when
        // the screen opens.
        if(app.isCheckVersion){
            newVersionImg.setVisibility(View.VISIBLE);
        }else{
            newVersionImg.setVisibility(View.GONE);
        }
        // The same text choice runs again in onResume, so the label updates after the login screen
        // returns.
        if(app.isLogin){
            settingLogout.setText("注销登录");
        }else{
            settingLogout.setText("登录");
        }

    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id to the views registered in formatViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_setting_about_us:
                startActivity(new Intent(mActivity, AldAboutUsActivity.class));
                break;
            case R.id.activity_setting_cache:
                aldClearCache();
                break;
            case R.id.activity_setting_feedback:
                startActivity(new Intent(mActivity, AldFeedbackActivity.class));
                break;
            case R.id.activity_setting_updata_version:
                checkVersion();
                break;
            case R.id.activity_setting_logout:
                // The same button either logs out or opens the login screen, depending on
                // app.isLogin.
                if(app.isLogin){
                    logout();
                }else{
                    AldLoginActivity.showClass(mActivity);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Created during field setup, so it uses the looper of the thread building the activity; only
     * what == 1 changes the label, and any other value is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                settingCacheSize.setText("0KB");
            }

        }
    };
    /**
     * Shows a confirm dialog; "清除" clears the cache on the click thread, sets message.what to 1 on
     * success or 2 on an exception, closes the dialog and posts the message with a 1000 ms delay,
     * so the label turns to "0KB" one second later.
     */
    private void aldClearCache() {
        aldMessageDialog = new AldMessageDialog(mActivity);
        aldMessageDialog.setTitle("清除缓存");
        aldMessageDialog.setMessage("是否清除缓存？");
        aldMessageDialog.setYesOnclickListener("清除", new AldMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                final Message message = new Message();
                File file = new File(getCacheDir().getPath());
                try{
                    DataCleanManager.clearAllCache(mActivity);
                    message.what=1;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what=2;
                }
                aldMessageDialog.dismiss();
                handler.sendMessageDelayed(message,1000);

            }
        });
        aldMessageDialog.setNoOnclickListener("取消", new AldMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                aldMessageDialog.dismiss();
            }
        });
        //设置点外围消失
                     aldMessageDialog.setCanceledOnTouchOutside(false);
        //设置点返回键消失
                     aldMessageDialog.setCancelable(false);
        // Both cancel flags are set to false above, so only the two buttons can close this dialog.
        aldMessageDialog.show();

    }



    /**
     * Posts the stored token as a multipart form. When ret is 0, it blanks every stored profile
     * field, sets isLogin false, signs the analytics profile off, sends the logout event,
     * broadcasts the login change on EventBus and closes the screen. Any other ret shows the
     * server's msg; a JSON parse failure is only printed.
     */
    private void logout() {
        Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        LogUtil.log("参数", params.keySet().toString());
        OkGo.<String>post("https://api.example/app/login/logout")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.log("onsuccess", result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int ret = resultJson.getInt("ret");
                            // All three requests here treat ret 0 as success and read the message
                            // to show from msg otherwise.
                            if (ret == 0) {
                                XToast.normal("注销登录成功");
                                //清空用户信息
                                PreferenceUtils.setToken(mActivity,"");
                                PreferenceUtils.setUid(mActivity,"");
                                PreferenceUtils.setNick(mActivity,"");
                                PreferenceUtils.setRoleName(mActivity,"");
                                PreferenceUtils.setRoleServer(mActivity,"");
                                PreferenceUtils.setRoleJob(mActivity,"");
                                PreferenceUtils.setRoleLevel(mActivity,"");
                                PreferenceUtils.setRoleId(mActivity,"");
                                PreferenceUtils.setRoleList(mActivity,"");
                                //将登录状态置为false
                                app.isLogin = false;
                                MobclickAgent.onProfileSignOff();
                                AppDanaClient.postEventLogout(mActivity,"1");
                                // An Intent object is posted on EventBus; subscribers for Intent
                                // can tell this change apart by its action string.
                                EventBus.getDefault().post(new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE"));
                                finish();
                            } else {
                                XToast.normal(resultJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors only reach the OkGo default handling; no message is shown to the
                    // user.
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
     * Sends the text as the "content" form field and shows "意见反馈成功" when ret is 0, otherwise the
     * server's msg.
     */
    private void feedback(final int type,String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("content", msg);
        LogUtil.log("参数", params.toString());
        OkGo.<String>post("https://api.example/app/advice/add")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                         LogUtil.log("onsuccess", result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int ret = resultJson.getInt("ret");
                            if (ret == 0) {
                                XToast.normal("意见反馈成功");

                            } else {
                                XToast.normal(resultJson.getString("msg"));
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
     * Posts os=android and parses the reply into CheckUpdataBean. When ret is 0 and the server
     * version code is higher than the local one, it shows the marker, stores the description and
     * package URL and opens the update dialog; otherwise it shows "已经是最新版" and hides the marker.
     */
    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        LogUtil.log("参数", params.toString());
        OkGo.<String>post("https://api.example/app/version")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.log("onsuccess", result);
                        final  CheckUpdataBean checkUpdataBean = MGson.newGson().fromJson(result, CheckUpdataBean.class);
                        if(checkUpdataBean.getRet()==0){
                            // Compares integer version codes: local 12 against server 13 opens the
                            // update dialog, while 13 against 13 takes the "latest version"
                            // branch.
                            if(AldSettingActivity.getVersionCode(mActivity)<checkUpdataBean.getData().getVersion().getVersion()){
                             newVersionImg.setVisibility(View.VISIBLE);
                             app.isCheckVersion = true;
                            // The update text and APK address are saved, so they outlive this
                            // screen.
                            PreferenceUtils.setUpdateTips(mActivity,checkUpdataBean.getData().getVersion().getDescription());
                            PreferenceUtils.setUpdateUrl(mActivity,checkUpdataBean.getData().getVersion().getPkg());
                                aldMessageDialog = new AldMessageDialog(mActivity);
                            aldMessageDialog.setTitle("版本更新");
                            aldMessageDialog.setMessage(checkUpdataBean.getData().getVersion().getDescription());
                            aldMessageDialog.setYesOnclickListener("更新", new AldMessageDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    // The first tap starts the download and sets DOWNLOAD_SIZE to
                                    // 100 at once, so later taps do nothing until the download
                                    // fails or succeeds; after success, a tap installs straight
                                    // away.
                                    if(isDownloaded){
                                       install();
                                    }else{
                                        //阻止多次点击下载
                                        if(DOWNLOAD_SIZE!=100) {
                                            downloadApk(checkUpdataBean.getData().getVersion().getPkg(), checkUpdataBean.getData().getVersion().getVersion(),aldMessageDialog);
                                            DOWNLOAD_SIZE=100;
                                        }
                                    }
                                }
                            });
                            aldMessageDialog.setNoOnclickListener("取消", new AldMessageDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    //停止下载
                                    OkGo.getInstance().cancelTag(this);
                                    // cancelAll stops every pending OkGo request, including a
                                    // running APK download, before the dialog closes.
                                    OkGo.getInstance().cancelAll();
                                    aldMessageDialog.dismiss();
                                }
                            });
                            //设置点外围消失
                            aldMessageDialog.setCanceledOnTouchOutside(false);
                            //设置点返回键消失
                            aldMessageDialog.setCancelable(false);
                            aldMessageDialog.show();
                            }else{
                                XToast.normal("已经是最新版");
                                app.isCheckVersion = false;
                                newVersionImg.setVisibility(View.GONE);
                            }
                        } else{
                            XToast.normal(checkUpdataBean.getMsg());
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
     * Asks for external storage write permission with request code 101. Once granted, it GETs
     * apkUrl into a file named "aldapp" + version + ".apk" (version 13 gives aldapp13.apk) and
     * sends each progress fraction to the dialog. On success it stores the file, sets the flags
     * and calls install; on an error it resets DOWNLOAD_SIZE so the update button can retry.
     */
    private void downloadApk(final String apkUrl, final int version, final AldMessageDialog aldMessageDialog){
            XPermission.requestPermissions(mActivity, 101, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XPermission.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    LogUtil.log("onPermissionDenied","有存储权限");
                    OkGo.<File>get(apkUrl)//
                            .tag(this)//
                            .headers("header1", "headerValue1")//
                            .params("param1", "paramValue1")//
                            .tag(this)//
                            .execute(new FileCallback("aldapp" + version + ".apk") {  //文件下载时，可以指定下载的文件目录和文件名


                                @Override
                                public void onStart(Request<File, ? extends Request> request) {
                                    LogUtil.log("onstart",request.getUrl());
                                }

                                @Override
                                public void onSuccess(Response<File> response) {
                                    LogUtil.log("onsuccess",response.message());
                                    isDownloaded = true;
                                    file = response.body();
                                    DOWNLOAD_SIZE = 100;
                                    install();
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    LogUtil.log("onerror",response.message());
                                    XToast.normal("服务器请求失败");
                                    DOWNLOAD_SIZE = 0;
                                }
                                @Override
                                public void downloadProgress(Progress progress) {
                                    LogUtil.log("downprogress",progress.toString());
                                    // Progress.fraction is OkGo's share of bytes received, from 0
                                    // to 1.
                                    aldMessageDialog.setProgressNumber(progress.fraction);
                                }
                            });
                }

                @Override
                public void onPermissionDenied() {
                    LogUtil.log("onPermissionDenied","没有存储权限");
                    // Nothing is downloading, so a later tap on update may ask again.
                    DOWNLOAD_SIZE = 0;
                    // Shows the permission tips dialog from XPermission, so the user can grant
                    // storage access.
                    XPermission.showTipsDialog(mActivity);
                }
            });

    }

    private void install(){

        // 跳转到下载完成安装界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean haveInstallPermission;

        //兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                //没有权限
                getInstallPermission();
            }else{
                LogUtil.log("haveInstallPermission","true");
            //有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                Uri apkUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileProvider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置intent所打开的类型
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        }else{
            // Before 8.0 there is no per-app install permission to check, so the intent is built
            // and started directly.
            LogUtil.log("haveInstallPermission","true");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置intent的data和Type属性。
                intent.setDataAndType(FileProvider.getUriForFile(mActivity,getPackageName()+".fileProvider", file), "application/vnd.android.package-archive");
            }else{
                Uri apkUri = Uri.fromFile(file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    /**
     * 获取安装权限(适配8.0)
     */
    private void getInstallPermission() {
        // "取消" only closes the dialog; "确定" opens the unknown-sources settings page for this
        // package and waits for a result under INSTALL_PERMISS_CODE.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
             builder.setTitle("安装权限提示");
             builder.setMessage("需要打开允许来自此来源，请去设置中开启此权限");
             builder.setNegativeButton("取消",null);
             builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                 public void onClick(DialogInterface dialog, int which) {
                     Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                     Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                     startActivityForResult(intent, INSTALL_PERMISS_CODE);
                 }
              });
             builder.show();
    }


    /**
     * Returning from the unknown-sources settings with RESULT_OK builds the same installer intent
     * as install for the stored file; other results or request codes only go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
                 if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
                      Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                              //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                             Uri apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", file);
                             //添加这一句表示对目标应用临时授权该Uri所代表的文件
                              intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                              //设置intent所打开的类型
                             intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                          } else {
                             intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                         }
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);
                      }
              }
       /**
        * Refreshes the login button text, which may have changed on another screen, and starts the
        * analytics page timer, which onPause ends under the same short class name.
        */
       @Override
    protected void onResume() {
        super.onResume();
        if(app.isLogin){
            settingLogout.setText("注销登录");
        }else{
            settingLogout.setText("登录");
        }
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }
}
