/*
 * Builds the main screen: a ViewPager of four child fragments tied to a TabLayout whose tabs use a
 * custom layout, plus buttons that open the navigation drawer and the search screen. findViews
 * creates the children, hands them to MyPagerAdapter, links the tabs to the pager and styles each
 * tab. The tab listener then keeps the pager position and the selected and unselected looks in
 * step. titles must hold one entry per child, in the same order.
 */
package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldSearchActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<BaseFragment> mBaseFragments;
    /**
     * Indexed by tab position; there are exactly as many titles as children added in findViews.
     */
    private String[] titles = new String[]{"最新", "攻略", "活动", "版本"};

    /**
     * Serves children from a list set by setFragments, which must be called before the adapter
     * reaches the pager, since getCount and getItem read that list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragmentList;

        public void setFragments(List<BaseFragment> fragmentList) {
            mFragmentList = fragmentList;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int n) {
            return mFragmentList.get(n);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    protected void findViews() {
        mTabLayout = getView(R.id.main_tab_layout);
        mViewPager = getView(R.id.viewpager);
        // The list is rebuilt with new children each time findViews runs.
        mBaseFragments = new ArrayList<>();
        mBaseFragments.clear();
        mBaseFragments.add(new MainNewestFragment());
        mBaseFragments.add(new MainStrategyFragment());
        mBaseFragments.add(new MainActivityFragment());
        mBaseFragments.add(new MainVersionFragment());

        // The child fragment manager makes these pages owned by this fragment rather than by its
        // activity.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(mBaseFragments);
        //设置适配器
        mViewPager.setAdapter(myPagerAdapter);
        //设置TabLayout和ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        //通过for循环添加tab标题
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout);
            // The first tab starts selected, so it gets the selected look here: bold size-16 text
            // with the nav_bar image under it.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabIv = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                textView.setTextSize(16);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabIv.setImageResource(R.mipmap.nav_bar);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setText(titles[i]);
        }

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                //fragment对应
                mViewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabIv = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                textView.setTextSize(16);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabIv.setImageResource(R.mipmap.nav_bar);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabIv = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                // Unselected look: size-14 text, normal weight, and a transparent color in place
                // of the image.
                textView.setTextSize(14);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabIv.setImageResource(R.color.ald_touming);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void formatViews() {
        // Registers the nav and search ids through the base class helper; onClick below handles
        // both.
        setOnClickListener(R.id.main_tab_nav, R.id.main_tab_search);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_nav://打开抽屉
                // The cast requires the host activity to be MainActivity; its drawer opens on its
                // navigation view.
                MainActivity activity = ((MainActivity) getActivity());
                activity.drawerLayout.openDrawer(activity.navigationView);
                break;
            case R.id.main_tab_search:
                startActivity(new Intent(mActivity, AldSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String className = "MainFragment";
        LogUtil.log("classname" + "onResume", className);
        // Fixed page name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(className); //统计页面
        MobclickAgent.onResume(mContext);      //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        String className = "MainFragment";
        LogUtil.log("classname" + "onPause", className);
        MobclickAgent.onPageEnd(className); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
