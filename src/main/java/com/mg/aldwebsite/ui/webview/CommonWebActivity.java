/*
 * Activity that shows a web page in full: it reads a URL and title from its intent and puts a
 * CommonWebFragment into flContainer. The toolbar shows the intent title, or the page's own title
 * when the intent title is empty. Back steps through the WebView history before it closes the
 * activity.
 */
package com.mg.aldwebsite.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.base.BaseLoadActivity;
import com.mg.aldwebsite.utils.Logger;

import org.jetbrains.annotations.Nullable;

public class CommonWebActivity extends BaseLoadActivity {
    protected FragmentManager fragmentManager;
    private TextView mTextTitle;
    private View mLayoutBack;
    /**
     * An empty string means no fixed title was given, which lets page titles replace it.
     */
    private String title = "";

    /**
     * Entry point for other screens. The url and title extras are the only inputs initEnv reads.
     */
    public static void showClass(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_fragment;
    }

    @Override
    protected void findViews() {
        mTextTitle = (TextView) getView(R.id.mTextTitle);
        mLayoutBack = getView(R.id.mLayoutBack);
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Called from findViews because initEnv writes to mTextTitle, which is assigned just
        // above.
        initEnv();
    }

    @Override
    public void loadData() {

    }

    @Nullable
    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }


    public void initEnv() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the activity closes right away.
        if (intent == null) {
            finish();
            return;
        }
        String url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        if (title == null) {
            title = "";
        }
        mTextTitle.setText(title);

        // A null URL becomes "", and the fragment then shows its empty-URL toast instead of
        // loading a page.
        loadRootFragmentII(R.id.flContainer, CommonWebFragment.newInstance(url == null ? "" : url));
    }

    public void loadRootFragmentII(int containerId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != fragment) {
            // replace swaps out any fragment already in the container, so calling this again does
            // not stack fragments.
            transaction.replace(containerId, fragment).commit();
        } else {
            Logger.e(getName(), "fragment");
        }
    }

    /**
     * Called by the fragment for each received page title. It takes effect only when the intent
     * gave no title.
     */
    public void setToolbarTitle(String title) {
        if (this.title.isEmpty()) {
            mTextTitle.setText(title);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Casts whatever fragment is in flContainer to CommonWebFragment, so that container must
        // hold only that type.
        CommonWebFragment fragment = (CommonWebFragment) fragmentManager.findFragmentById(R.id.flContainer);
        if (null != fragment && null != fragment.webView) {
            // Goes back in the page history first. Once there is no history, the activity closes.
            if (fragment.webView.canGoBack()) {
                fragment.webView.goBack();
            } else {
               finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
