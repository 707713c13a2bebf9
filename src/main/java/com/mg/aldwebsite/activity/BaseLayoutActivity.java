/*
 * Template base for screens. onCreate fixes the hook order, so views are found before formatViews
 * wires them, and listeners are in place before formatData starts loading. Clicks registered
 * through setOnClickListener all go to the subclass's own onClick, which it must supply as the
 * View.OnClickListener. Back presses are routed through one overridable method.
 */
package com.mg.aldwebsite.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 所有页面的基类。onCreate 里依次：setContentView(getLayoutId()) -> getBundle(intent extras)
 * -> findViews -> formatViews -> formatData。
 */
public abstract class BaseLayoutActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        setContentView(getLayoutId());
        // getExtras is null when the Intent carries no extras, so every getBundle must accept
        // null.
        getBundle(getIntent().getExtras());
        findViews();
        formatViews();
        formatData();
    }

    protected abstract int getLayoutId();

    protected abstract void getBundle(Bundle bundle);

    /** 查找控件 */
    protected abstract void findViews();

    /** 设置控件（监听、适配器等） */
    protected abstract void formatViews();

    /** 加载数据 */
    protected abstract void formatData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // Unchecked cast to whatever type the caller assigns to. A wrong type throws
        // ClassCastException there, and an id missing from the layout yields null.
        return (T) findViewById(id);
    }

    /**
     * 给这些 id 的控件设置点击监听为当前页面。
     */
    protected void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Ids that are not in the inflated layout are skipped silently instead of throwing.
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through onBackPressedSupport, so subclasses override that method; the
        // default passes through to the normal back behaviour and closes the page.
        onBackPressedSupport();
    }

    /**
     * 返回键，子类可重写（例如先让网页后退）。默认关闭页面。
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
