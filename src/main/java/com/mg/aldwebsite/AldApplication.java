/*
 * Restores app-wide flags from saved preferences when the process starts and hands out the
 * Application object through a static getter. onCreate sets up XFrame before reading preferences.
 * getInstance returns null until onCreate has run. isCheckVersion is not restored here, so it
 * starts false.
 */
package com.mg.aldwebsite;

import android.app.Application;

import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;

/**
 * 全局状态：登录、是否有新版本、非 wifi 播放、推送开关。启动时从本地存储恢复。
 */
public class AldApplication extends Application {

    private static AldApplication instance;

    /** 是否已登录（本地有 token） */
    public boolean isLogin;
    /** 启动页检查到服务器有更高版本 */
    public boolean isCheckVersion;
    /** 非 wifi 下也自动播放视频 */
    public boolean isUnWifiPlay;
    /** 推送是否打开 */
    public boolean isPush;

    public static AldApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XFrame.init(this);
        // Logged in means the stored token is non-empty; nothing is checked against the server
        // here.
        isLogin = !XEmptyUtils.isEmpty(PreferenceUtils.getToken(this));
        isUnWifiPlay = PreferenceUtils.getUnwifiPlay(this);
        isPush = PreferenceUtils.getPush(this);
    }
}
