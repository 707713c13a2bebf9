/*
 * Gives each analytics event a static method that passes a fixed event name and its arguments to
 * post, which joins them with single spaces and writes one info-level log line. For example,
 * postRead(context, 2, "15") logs "read 2 15", and postSign logs just "sign". A null argument is
 * appended as the text null, so the call does not fail on it.
 */
package com.mg.aldwebsite.dana;

import android.content.Context;
import android.util.Log;

/**
 * Events for the Dana analytics client (an outside reporting service): every event is only
 * written to the log under the tag "AppDana", with its parameters.
 * type: 1 资讯, 2 视频, 3 广场动态, 4 话题。
 */
public class AppDanaClient {

    private static final String TAG = "AppDana";

    private static void post(Context context, String event, Object... params) {
        // The event name starts the line, so each log entry is told apart by its first word, and
        // the arguments follow in the order they were passed.
        StringBuilder sb = new StringBuilder(event);
        for (Object p : params) {
            sb.append(' ').append(p);
        }
        Log.i(TAG, sb.toString());
    }

    /** 启动 App */
    public static void postEventStartApp(Context context, String from) {
        post(context, "startApp", from);
    }

    public static void postEventLogin(Context context, String from) {
        post(context, "login", from);
    }

    public static void postEventLogout(Context context, String from) {
        post(context, "logout", from);
    }

    public static void postEventSearch(Context context, String keyword) {
        post(context, "search", keyword);
    }

    public static void postRead(Context context, int type, String id) {
        // type is boxed to an Integer for the varargs and printed as its decimal digits.
        post(context, "read", type, id);
    }

    public static void postLike(Context context, int type, String id) {
        post(context, "like", type, id);
    }

    public static void postComment(Context context, int type, String id) {
        post(context, "comment", type, id);
    }

    public static void postAttention(Context context, int type, String uid) {
        post(context, "attention", type, uid);
    }

    public static void postForward(Context context, int type, String id) {
        post(context, "forward", type, id);
    }

    public static void postSign(Context context) {
        post(context, "sign");
    }

    public static void postGetGift(Context context, String giftId, String cdk) {
        post(context, "getGift", giftId, cdk);
    }

    public static void postBindRole(Context context, String roleId, String server) {
        post(context, "bindRole", roleId, server);
    }
}
