/*
 * Hosts three list fragments, for kinds 1, 2 and 3, in one container and switches between them
 * with a radio group. A check change sets position, getFragment picks the matching child, and
 * replaceFragment hides the child in mFragment and adds or shows the new one through the child
 * fragment manager. Each child therefore keeps its loaded list while hidden. mFragment holds the
 * child currently shown and is read and written only by that switch.
 */
package com.mg.aldwebsite.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivityFragment extends BaseFragment {
    private List<BaseFragment> mBaseFragments;
    private RadioGroup mRadioGroup;
    private RadioButton rbAll;
    private RadioButton rbCompetition;
    private RadioButton rbIntegral;
    private BaseFragment currentFragment;
    /**
     * Child shown last; replaceFragment uses it as the one to hide and then stores the new one
     * here. It is null until the first switch.
     */
    private BaseFragment mFragment;
    /**
     * Index into mBaseFragments, 0 to 2, set by the check listener just before getFragment reads
     * it.
     */
    private int position = 0;
    private static final String TAG = "MainActivityFragment";

    @Override
    protected void findViews() {
        rbAll = getView(R.id.fragment_main_activity_rb_all);
        rbCompetition = getView(R.id.fragment_main_activity_rb_competition);
        rbIntegral = getView(R.id.fragment_main_activity_rb_integral);
        mRadioGroup = getView(R.id.rb_activity);

        // The pager destroys and rebuilds this view; the children made the first time stay in the
        // child manager and are kept, so none is added twice.
        if (mBaseFragments == null) {
            mBaseFragments = new ArrayList<>();
            mBaseFragments.add(MainActivityAllActivityFragment.newInstance(1));
            mBaseFragments.add(MainActivityAllActivityFragment.newInstance(2));
            mBaseFragments.add(MainActivityAllActivityFragment.newInstance(3));
        }
        mRadioGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // When this changes the checked button, the listener fires and the first list is put into
        // the container.
        mRadioGroup.check(R.id.fragment_main_activity_rb_all);
    }

    /**
     * 切换fragment
     *
     * @param from 当前的Fragment
     * @param to   要添加的Fragment
     */

    private void replaceFragment(BaseFragment from, BaseFragment to) {

        // Picking the child that is already shown does nothing. Otherwise the old child is hidden
        // and the new one is added on first use or shown afterwards, all in one transaction that
        // is committed once.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        /**
         *  to.isAdded() 会返回Fragment是否在这个FragmentManager的队列中,也即它是否被添加到了这个manager当中
         *     没有被添加加上这个Fragment
         */
        if (from != to) {
            // Recorded before the transaction so that the next switch hides this child.
            mFragment = to;
            //隐藏当前的fragment
            if (from != null) {
                transaction.hide(from);
            }
            if (!to.isAdded()) {
                //如果to没有被添加，就添加这个fragment
                if (to != null) {
                    transaction.add(R.id.fragment_main_activity_viewpager, to).commit();
                }
            } else {
                //显示
                if (to != null) {
                    transaction.show(to).commit();
                }
            }
        }
    }

    /**
     * 返回需要展示的fragment
     */
    private BaseFragment getFragment() {
        LogUtil.log("getFragment", position + "");
        // Throws for a position outside 0 to 2; the listener only ever sets those values.
        return mBaseFragments.get(position);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void formatViews() {

    }

    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button maps to its list by position; an unknown id falls back to the first
            // list.
            switch (checkedId) {
                case R.id.fragment_main_activity_rb_all:
                    position = 0;

                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;

                case R.id.fragment_main_activity_rb_competition:
                    position = 1;

                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;

                case R.id.fragment_main_activity_rb_integral:
                    position = 2;

                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;

                default:
                    position = 0;

                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;

            }
        }

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is fixed here, unlike the child lists, which add their kind to it.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(mContext);      //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
