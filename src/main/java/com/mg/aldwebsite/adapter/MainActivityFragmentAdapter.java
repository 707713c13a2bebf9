/*
 * Supplies a three-tab pager in which every tab is its own MainActivityAllActivityFragment
 * instance, created once in the constructor and kept for the adapter's life. getCount reads the
 * fragment list size and getPageTitle indexes tabTitles with the same position, so the two are
 * paired by order: position 1 gets the second fragment and the title 赛事活动.
 */
package com.mg.aldwebsite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mg.aldwebsite.fragment.BaseFragment;
import com.mg.aldwebsite.fragment.MainActivityAllActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivityFragmentAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles = {"全部活动","赛事活动","积分商城"};
    private List<BaseFragment> mBaseFragments = new ArrayList<>();

    public MainActivityFragmentAdapter(FragmentManager fm) {
        super(fm);
        mBaseFragments.add(new MainActivityAllActivityFragment());
        mBaseFragments.add(new MainActivityAllActivityFragment());
        mBaseFragments.add(new MainActivityAllActivityFragment());
    }

    @Override
    public int getCount() {
        return mBaseFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mBaseFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
