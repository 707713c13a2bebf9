/*
 * Backs a four-tab pager with MainNewestFragment, MainStrategyFragment, MainActivityFragment and
 * MainVersionFragment, built once in the constructor. The pager takes the tab count from the
 * fragment list, asks getItem for the stored instance at a position and asks getPageTitle for the
 * title at the same index. The list order and the tabTitles order must therefore match.
 */
package com.mg.aldwebsite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mg.aldwebsite.fragment.BaseFragment;
import com.mg.aldwebsite.fragment.MainActivityFragment;
import com.mg.aldwebsite.fragment.MainNewestFragment;
import com.mg.aldwebsite.fragment.MainStrategyFragment;
import com.mg.aldwebsite.fragment.MainVersionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:首页Fragment的适配器
 */

public class MainFragmentAdapter extends FragmentStatePagerAdapter {


    private String[] tabTitles = {"最新", "攻略", "活动", "版本"};
    private List<BaseFragment> mBaseFragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
        mBaseFragments.clear();
        mBaseFragments.add(new MainNewestFragment());
        mBaseFragments.add(new MainStrategyFragment());
        mBaseFragments.add(new MainActivityFragment());
        mBaseFragments.add(new MainVersionFragment());
    }

    @Override
    public int getCount() {
        return mBaseFragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the kept instance rather than building a new one, so every call for the same
        // index yields the same fragment object.
        return mBaseFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
