/*
 * Shows the activity_report layout with no behaviour of its own: every view, data, bundle and
 * click hook below is empty.
 */
package com.mg.aldwebsite.activity;

import android.os.Bundle;
import android.view.View;

import com.mg.aldwebsite.R;

public class AldReportActivity extends BaseLayoutActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void findViews() {



    }

    @Override
    protected void formatViews() {


    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {

    }
}
