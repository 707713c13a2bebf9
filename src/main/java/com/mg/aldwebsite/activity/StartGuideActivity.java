/*
 * Shows a manually swiped image banner loaded from the url4 string array and offers a button that
 * ends the guide. onPageSelected shows the button only on the page at PAGE_POSITION and hides it
 * on every other page. Tapping it records that the guide was seen and replaces this screen with
 * MainActivity.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mg.aldwebsite.GlideImageLoader;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartGuideActivity extends BaseLayoutActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private List arrayList;
    /**
     * Fixed page position that reveals the experience button; it does not follow the length of the
     * url4 array.
     */
    private int PAGE_POSITION = 4;

    private Banner banner;
    private Button experience;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_guide;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        banner = (Banner) getView(R.id.start_guide_banner);
        experience = (Button) getView(R.id.start_guide_experience);
    }

    @Override
    protected void formatViews() {
        List<String> strings = Arrays.asList(getResources().getStringArray(R.array.url4));
        // Copied into a resizable ArrayList, since Arrays.asList returns a fixed-size view of the
        // array.
        arrayList = new ArrayList<>(strings);

        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader(this));

        banner.setImages(arrayList);
        banner.setBannerAnimation(Transformer.DepthPage);
        // With autoplay off, pages change only when the user swipes.
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnPageChangeListener(this);
        banner.start();
        experience.setOnClickListener(this);
    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_guide_experience:
                // The flag is stored before leaving so code reading getHasGuide can tell the guide
                // was completed.
                PreferenceUtils.setHasGuide(this, true);
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                // finish keeps Back on MainActivity from returning to the guide.
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.log("onpageselected",position+"");
        // Any other position hides the button, so swiping away from that page removes it again.
        if (position == PAGE_POSITION) {
            experience.setVisibility(View.VISIBLE);
        } else {
            experience.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
