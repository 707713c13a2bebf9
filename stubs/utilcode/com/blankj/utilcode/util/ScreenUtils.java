// Stand-in for utilcode's com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode): screen width in
// pixels.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        Context app = ToastUtils.app();
        Resources res = app != null ? app.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().widthPixels;
    }
}
