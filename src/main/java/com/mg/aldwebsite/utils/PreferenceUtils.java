/*
 * Reads and writes user details and settings in one private SharedPreferences file, one key per
 * value. String getters never return null, because a missing key yields "". Writes go through
 * apply, so they return at once and are visible to the next read. Boolean settings carry their own
 * defaults.
 */
package com.mg.aldwebsite.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息与设置的本地存储（SharedPreferences 文件 "ald_user"）。
 * 字符串取值缺省为 ""，登录态即 token 是否为空。
 */
public class PreferenceUtils {

    /**
     * Renaming the file or any key makes values saved under the old name unreachable.
     */
    private static final String SP_NAME = "ald_user";

    private static final String TOKEN = "token";
    private static final String UID = "uid";
    private static final String ACCOUNT = "account";
    private static final String PWD = "pwd";
    private static final String ACCOUNT_LIST = "accountList";
    private static final String USER_NAME = "userName";
    private static final String NICK = "nick";
    private static final String ICON = "icon";
    private static final String ROLE_NAME = "roleName";
    private static final String ROLE_SERVER = "roleServer";
    private static final String ROLE_JOB = "roleJob";
    private static final String ROLE_LEVEL = "roleLevel";
    private static final String ROLE_ID = "roleId";
    private static final String ROLE_LIST = "roleList";
    private static final String UNWIFI_PLAY = "unwifiPlay";
    private static final String PUSH = "push";
    private static final String UPDATE_TIPS = "updateTips";
    private static final String UPDATE_URL = "updateUrl";
    private static final String HAS_GUIDE = "hasGuide";

    /**
     * Looked up on each call; Android returns the same cached instance for the same name within a
     * process.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Storing null removes the key, so this returns "" in that case too.
     */
    private static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory immediately and writes to disk in the background, so a get right
        // after a set sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * An empty result means no token is stored.
     */
    public static String getToken(Context context) {
        return getString(context, TOKEN);
    }

    /**
     * Passing null or "" leaves getToken returning "".
     */
    public static void setToken(Context context, String token) {
        putString(context, TOKEN, token);
    }

    public static String getUid(Context context) {
        return getString(context, UID);
    }

    public static void setUid(Context context, String uid) {
        putString(context, UID, uid);
    }

    public static String getAccount(Context context) {
        return getString(context, ACCOUNT);
    }

    public static void setAccount(Context context, String account) {
        putString(context, ACCOUNT, account);
    }

    public static String getPwd(Context context) {
        return getString(context, PWD);
    }

    public static void setPwd(Context context, String pwd) {
        putString(context, PWD, pwd);
    }

    public static String getAccountList(Context context) {
        return getString(context, ACCOUNT_LIST);
    }

    /**
     * The string is stored exactly as given; any encoding is up to the caller.
     */
    public static void setAccountList(Context context, String accountList) {
        putString(context, ACCOUNT_LIST, accountList);
    }

    public static String getUserName(Context context) {
        return getString(context, USER_NAME);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, USER_NAME, userName);
    }

    public static void setNick(Context context, String nick) {
        putString(context, NICK, nick);
    }

    public static String getIcon(Context context) {
        return getString(context, ICON);
    }

    public static void setRoleName(Context context, String roleName) {
        putString(context, ROLE_NAME, roleName);
    }

    public static String getRoleServer(Context context) {
        return getString(context, ROLE_SERVER);
    }

    public static void setRoleServer(Context context, String roleServer) {
        putString(context, ROLE_SERVER, roleServer);
    }

    public static void setRoleJob(Context context, String roleJob) {
        putString(context, ROLE_JOB, roleJob);
    }

    public static void setRoleLevel(Context context, String roleLevel) {
        putString(context, ROLE_LEVEL, roleLevel);
    }

    public static String getRoleId(Context context) {
        return getString(context, ROLE_ID);
    }

    public static void setRoleId(Context context, String roleId) {
        putString(context, ROLE_ID, roleId);
    }

    public static String getRoleList(Context context) {
        return getString(context, ROLE_LIST);
    }

    public static void setRoleList(Context context, String roleList) {
        putString(context, ROLE_LIST, roleList);
    }

    /**
     * 非 wifi 下是否自动播放，缺省 false。
     */
    public static boolean getUnwifiPlay(Context context) {
        // false until set, so autoplay off Wi-Fi is off on a fresh install.
        return sp(context).getBoolean(UNWIFI_PLAY, false);
    }

    public static void setUnwifiPlay(Context context, boolean unwifiPlay) {
        sp(context).edit().putBoolean(UNWIFI_PLAY, unwifiPlay).apply();
    }

    /**
     * 推送开关，缺省打开。
     */
    public static boolean getPush(Context context) {
        // true until set, so push is on for a fresh install.
        return sp(context).getBoolean(PUSH, true);
    }

    public static void setPush(Context context, boolean push) {
        sp(context).edit().putBoolean(PUSH, push).apply();
    }

    public static void setUpdateTips(Context context, String updateTips) {
        putString(context, UPDATE_TIPS, updateTips);
    }

    public static void setUpdateUrl(Context context, String updateUrl) {
        putString(context, UPDATE_URL, updateUrl);
    }

    /**
     * false until setHasGuide(true) is called.
     */
    public static boolean getHasGuide(Context context) {
        return sp(context).getBoolean(HAS_GUIDE, false);
    }

    public static void setHasGuide(Context context, boolean hasGuide) {
        sp(context).edit().putBoolean(HAS_GUIDE, hasGuide).apply();
    }
}
