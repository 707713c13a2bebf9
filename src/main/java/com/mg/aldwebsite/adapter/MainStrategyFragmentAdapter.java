/*
 * Drives a six-tab pager in which every tab is a separate MainStrategyAllFragment instance created
 * in the constructor. Titles come from tabTitles by position and the count comes from the fragment
 * list. Both therefore hold six entries, and adding a tab means adding to both in the same order.
 */
package com.mg.aldwebsite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mg.aldwebsite.fragment.BaseFragment;
import com.mg.aldwebsite.fragment.MainStrategyAllFragment;

import java.util.ArrayList;
import java.util.List;

public class MainStrategyFragmentAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles = {"全部","入门","职业","副本","竞技","投稿"};
    private List<BaseFragment> mBaseFragments = new ArrayList<>();

    public MainStrategyFragmentAdapter(FragmentManager fm) {
        super(fm);
        mBaseFragments.add(new MainStrategyAllFragment());
        mBaseFragments.add(new MainStrategyAllFragment());
        mBaseFragments.add(new MainStrategyAllFragment());
        mBaseFragments.add(new MainStrategyAllFragment());
        mBaseFragments.add(new MainStrategyAllFragment());
        mBaseFragments.add(new MainStrategyAllFragment());
    }

    @Override
    public int getCount() {
        return mBaseFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance for that position on every call, not a new fragment.
        return mBaseFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
