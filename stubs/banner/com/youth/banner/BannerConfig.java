// Stand-in for Banner 1.x's com.youth.banner.BannerConfig (youth5201314/banner): style and
// indicator-gravity constants (the app passes 1 for the circle style and 6 for centre).
package com.youth.banner;

public final class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
