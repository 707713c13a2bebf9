// Stand-in for Banner 1.x's com.youth.banner.Transformer (youth5201314/banner): page animations for
// Banner.setBannerAnimation, given as ViewPager.PageTransformer classes.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = Plain.class;
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = Depth.class;

    private Transformer() {
    }

    /** Plain sliding: no extra effect. */
    public static class Plain implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }

    /** The leaving page stays put, fades and shrinks while the next slides over it. */
    public static class Depth implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position > 0 && position < 1) {
                float scale = 0.75f + 0.25f * (1 - position);
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            }
        }
    }
}
