// Stand-in for utilcode's com.blankj.utilcode.util.SizeUtils (AndroidUtilCode): dp to pixels with
// the system display density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
