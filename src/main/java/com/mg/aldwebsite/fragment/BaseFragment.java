/*
 * Inflates the subclass's layout and runs its setup hooks in a fixed order, and gives small
 * helpers for view lookup, click wiring, toasts and hiding the keyboard. It keeps one flag for
 * whether the fragment is really visible. The flag is recomputed from the resumed state, the
 * hidden state, the user-visible hint and the parent's flag. The callbacks fire only when the flag
 * flips, and the new state is passed down to resumed child BaseFragments.
 */
package com.mg.aldwebsite.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 所有 Fragment 的基类。onCreateView 加载 getLayoutId()；onViewCreated 里依次
 * getBundle(arguments) -> findViews -> formatViews -> formatData（子类 super 之后的代码在它们之后运行）。
 * onSupportVisible / onSupportInvisible：对用户可见性变化时回调（resume/pause、show/hide、
 * ViewPager 的 setUserVisibleHint，并随父 Fragment 传给子 Fragment）。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected FragmentActivity _mActivity;
    protected View rootView;

    private boolean mIsSupportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both casts throw ClassCastException unless the host is a FragmentActivity.
        mActivity = (Activity) context;
        _mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBundle receives null when the fragment was created without arguments.
        getBundle(getArguments());
        findViews();
        formatViews();
        formatData();
    }

    protected abstract int getLayoutId();

    protected abstract void getBundle(Bundle bundle);

    protected abstract void findViews();

    protected abstract void formatViews();

    protected abstract void formatData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Ids missing from the layout are skipped silently; every found view sends its clicks to this
     * fragment's onClick.
     */
    protected void setOnClickListener(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** The screen's title; screens that show one override this. */
    public void setTitle(String title) {
    }

    protected void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyBoard() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    /** 对用户可见 */
    public void onSupportVisible() {
    }

    /** 对用户不可见 */
    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume recomputes visibility, because hidden and hint changes made while paused
        // were not dispatched.
        dispatchSupportVisible(!isHidden() && getUserVisibleHint() && isParentVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While not resumed the change is ignored here; onResume will compute the full state
        // later.
        if (isResumed()) {
            dispatchSupportVisible(!hidden && getUserVisibleHint() && isParentVisible());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isVisibleToUser && !isHidden() && isParentVisible());
        }
    }

    /**
     * A top-level fragment counts its parent as visible. A BaseFragment parent reports its tracked
     * flag. Any other parent is judged by isVisible and its hint.
     */
    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof BaseFragment) {
            return ((BaseFragment) parent).isSupportVisible();
        }
        return parent.isVisible() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        // This early return makes the callbacks fire only on a real change, so repeated resume or
        // hint calls with the same result do nothing.
        if (mIsSupportVisible == visible) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        // The child manager is only read while the fragment is added; a null entry in the list
        // fails the instanceof test.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment && child.isResumed()) {
                    BaseFragment fragment = (BaseFragment) child;
                    // The parent's flag is already updated, so a child becomes visible only if it
                    // is also shown and hinted. For example, a parent turning visible leaves a
                    // hidden child invisible.
                    fragment.dispatchSupportVisible(visible && !fragment.isHidden() && fragment.getUserVisibleHint());
                }
            }
        }
    }
}
