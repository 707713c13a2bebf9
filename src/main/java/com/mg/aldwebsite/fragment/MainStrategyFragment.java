/*
 * Shows one of six strategy list pages at a time inside a child container, chosen by a strip of
 * radio buttons. findViews builds all six pages once, each a MainStrategyAllFragment with its own
 * argument, and wires the radio group. A checked button sets position, getFragment looks the page
 * up in the list, and replaceFragment hides the page held in mFragment and adds or shows the
 * chosen one. getFragment relies on the list that findViews creates, so it must not run before
 * findViews. Umeng page tracking marks the time the fragment is visible.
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

public class MainStrategyFragment extends BaseFragment {

    private RadioButton strategyContribute;
    private RadioButton strategyAthletics;
    private RadioButton strategyCounterpart;
    private RadioButton strategyOccupation;
    private RadioButton strategyIntroduction;
    private RadioButton strategyAll;
    private RadioGroup rgStrategy;
    /**
     * Index into mBaseFragments of the selected page, from 0 to 5; the radio listener sets it and
     * getFragment reads it.
     */
    private int position = 0;
    private BaseFragment currentFragment;//当前的Fragment
    private List<BaseFragment> mBaseFragments;
    /**
     * Page currently shown in the container; it is null until the first replaceFragment call,
     * which then has nothing to hide.
     */
    private BaseFragment mFragment;

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_strategy;
    }

    @Override
    protected void findViews() {
        strategyAll = getView(R.id.fragment_main_strategy_all);
        strategyIntroduction = getView(R.id.fragment_main_strategy_introduction);
        strategyOccupation = getView(R.id.fragment_main_strategy_occupation);
        strategyCounterpart = getView(R.id.fragment_main_strategy_counterpart);
        strategyAthletics = getView(R.id.fragment_main_strategy_athletics);
        strategyContribute = getView(R.id.fragment_main_strategy_contribute);
        rgStrategy = getView(R.id.rb_strategy);
        // List order matches the positions set in the radio listener: index 0 is the all button
        // and index 5 is the contribute button. A button selects a page by its index in this list,
        // not by the argument that page was built with.
        mBaseFragments = new ArrayList<>();
        mBaseFragments.add(MainStrategyAllFragment.newInstance(0));
        mBaseFragments.add(MainStrategyAllFragment.newInstance(1));
        mBaseFragments.add(MainStrategyAllFragment.newInstance(3));
        mBaseFragments.add(MainStrategyAllFragment.newInstance(4));
        mBaseFragments.add(MainStrategyAllFragment.newInstance(5));
        mBaseFragments.add(MainStrategyAllFragment.newInstance(6));
        rgStrategy.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // When this changes the checked id, the listener set just above runs, so page 0 is shown
        // by the same path as a user tap.
        rgStrategy.check(R.id.fragment_main_strategy_all);
    }

    @Override
    protected void formatViews() {
    }

    @Override
    protected void formatData() {

        // Only records the selected page; it does not change what is displayed, since only
        // replaceFragment does that.
        currentFragment = getFragment();
    }

    @Override
    public void onClick(View view) {

    }

    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The branches differ only in the index. For example, tapping the occupation button
            // gives position 2, which is the third list entry, built with argument 3. An unknown
            // id falls back to page 0.
            switch (checkedId) {
                case R.id.fragment_main_strategy_all:
                    position = 0;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_main_strategy_introduction:
                    position = 1;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_main_strategy_occupation:
                    position = 2;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_main_strategy_counterpart:
                    position = 3;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_main_strategy_athletics:
                    position = 4;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_main_strategy_contribute:
                    position = 5;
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

    //Fragment的替换
    private void replaceFragment(BaseFragment from, BaseFragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // When the target is already shown, nothing is committed. Otherwise mFragment is set to
        // the target, so the next call hides it.
        if (from != to) {
            mFragment = to;
            if (from != null) {
                transaction.hide(from);
            }
            if (!to.isAdded()) {
                if (to != null) {
                    // The first time a page is chosen it is attached to the container, and later
                    // choices only show it again, so each page keeps its state while it is hidden.
                    transaction.add(R.id.fragment_main_strategy_viewpager, to).commit();
                }
            } else {
                if (to != null) {
                    transaction.show(to).commit();
                }
            }

        }
    }

    private BaseFragment getFragment() {
        LogUtil.log("getFragment", "" + position);
        // Throws IndexOutOfBoundsException if position is outside 0 to 5.
        return mBaseFragments.get(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the onPageEnd call in onPause so that Umeng can pair the two.
        MobclickAgent.onPageStart("MainStrategyFragment");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainStrategyFragment");
        MobclickAgent.onPause(mContext);
    }
}
