/*
 * Static About screen whose only dynamic content is the version line and whose only action is
 * closing.
 */
package com.mg.aldwebsite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;

/**
 * 关于我们: the app's name, version and a short description.
 */
public class AldAboutUsActivity extends BaseLayoutActivity {

    private TextView versionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        versionTv = getView(R.id.activity_about_us_version);
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.back);
        // The version text comes from AldSettingActivity.getVerName with the 版本： label in front.
        // It is set once, when the view is created.
        versionTv.setText("版本：" + AldSettingActivity.getVerName(mActivity));
    }

    @Override
    protected void formatData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
