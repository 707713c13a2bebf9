/*
 * Reports whether the app may show notifications. On Android O and later it first checks the
 * app-wide notification importance. If that passes, or on older versions, it reads the
 * post-notification app op through reflection and counts only MODE_ALLOWED as enabled. Any
 * exception during reflection yields false.
 */
package com.solmera.framework.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <pre>
 *     desc  : 通知检测
 * </pre>
 */
public class NotificationsUtils {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 检测通知开启状态
     * true 开启 false 未开启
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // Importance NONE means notifications are blocked for the app, so the method returns false
        // without reaching the app-op check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // The checkOpNoThrow method and the OP_POST_NOTIFICATION field are both looked up by
            // name on AppOpsManager.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is read as a static, so the argument to get is not used; its value is the
            // op code passed on with this app's uid and package.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after reflection throws, for example on a missing method or field, so a
        // failure reads as disabled.
        return false;
    }
}
