/*
 * Concrete web fragment whose URL comes from its arguments. CommonWebActivity creates it through
 * newInstance, and page titles are forwarded to that activity's toolbar.
 */
package com.mg.aldwebsite.ui.webview;

import android.os.Bundle;
import android.view.View;

import com.mg.aldwebsite.R;

public class CommonWebFragment extends BaseWebFragment {

    private String url = "";

    /**
     * The URL is stored under WEB_URL in the arguments, so it survives when the fragment is
     * re-created.
     */
    public static CommonWebFragment newInstance(String url) {
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void formatData() {
        if (null != getArguments()) {
            url = getArguments().getString("WEB_URL");
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void formatViews() {

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setTitle(String title) {
        // Titles are passed up only when the host is CommonWebActivity. Under any other host they
        // are dropped.
        if(getActivity() instanceof CommonWebActivity){
            ((CommonWebActivity)getActivity()).setToolbarTitle(title);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_web;
    }
}
