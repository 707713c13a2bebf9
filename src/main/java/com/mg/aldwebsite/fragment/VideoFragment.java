/*
 * Builds a screen with a tab strip over a swipeable pager of four video pages, wiring the tabs to
 * the pager with setupWithViewPager. Each tab uses a custom layout whose text and image are
 * restyled by hand whenever a tab gains or loses selection. findViews does all the setup in one
 * pass: it builds the page list, hands it to the adapter, attaches the adapter, links the tabs and
 * then styles them. Clicks on the menu and search icons open the host's drawer or a search screen.
 * Umeng analytics page start and end calls bracket the visible period in onResume and onPause.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages shown by the pager, in tab order; the adapter keeps this same list and reads it on
     * every getItem and getCount call.
     */
    private List<BaseFragment> mBaseFragments;
    private ImageView tabNav;
    private ImageView tabSearch;
    /**
     * Tab labels, matched by index to mBaseFragments; the tab loop indexes this array up to
     * adapter.getCount(), so it needs at least as many entries as there are pages.
     */
    private String[] titles = {"全部", "玩家", "官方", "赛事"};

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void findViews() {
        mTabLayout = getView(R.id.video_tab_layout);
        mViewPager = getView(R.id.viewpager);
        tabNav = getView(R.id.video_tab_nav);
        tabSearch = getView(R.id.video_tab_search);

        // The order here fixes the tab order: index 0 is a VideoAllFragment created with (0, 0),
        // followed by the three dedicated page fragments.
        mBaseFragments = new ArrayList<>();
        mBaseFragments.clear();
        mBaseFragments.add(VideoAllFragment.newInstance(0, 0));
        mBaseFragments.add(new VideoPlayerFragment());
        mBaseFragments.add(new VideoOfficialFragment());
        mBaseFragments.add(new VideoCompetitionFragment());

        // The list must be set before setAdapter because the pager asks the adapter for getCount
        // and getItem once it is attached; the child manager is used because the pages live inside
        // this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.setFragments(mBaseFragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        TabLayout.Tab mTab;
        ImageView mImageView;
        TextView mTextView;
        // Each tab gets the custom item layout and its label. Only tab 0 gets the selected look up
        // front (size 16 bold text and the nav_bar image), because the listener is registered
        // after this loop and so never sees that first selection.
        for (int i = 0; i < adapter.getCount(); i++) {
            // 必须在 setupWithViewPager 之后调用
            mTab = mTabLayout.getTabAt(i);
            // 替换每个tab的自定义布局
            mTab.setCustomView(R.layout.item_tablayout);
            if (i == 0) {
                mTab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                mTextView = (TextView) mTab.getCustomView().findViewById(R.id.tab_title);
                mImageView = (ImageView) mTab.getCustomView().findViewById(R.id.tab_image);
                // 设置文字大小
                mTextView.setTextSize(16);
                // 设置字体为粗体
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mImageView.setImageResource(R.mipmap.nav_bar);
            }
            mTextView = (TextView) mTab.getCustomView().findViewById(R.id.tab_title);
            mTextView.setText(titles[i]);
        }
        // Selection and unselection mirror each other: a selected tab gets size 16 bold text and
        // the nav_bar image, an unselected one gets size 14 normal text with the ald_touming color
        // resource as its image. The pager is also moved to the tab's position here.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                mViewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);

                // 设置文字大小
                textView.setTextSize(16);
                // 设置字体为粗体
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                imageView.setImageResource(R.mipmap.nav_bar);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);

                // 设置文字大小
                textView.setTextSize(14);
                // 设置字体为常规
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                imageView.setImageResource(R.color.ald_touming);
            }

            // Tapping the current tab again changes neither the style nor the page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void formatViews() {
        // Routes clicks on the menu and search icons to onClick below.
        setOnClickListener(R.id.video_tab_nav, R.id.video_tab_search);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.video_tab_nav://菜单
                // Assumes the host activity is MainActivity and opens its drawer directly through
                // its public fields; any other host would fail this cast with a
                // ClassCastException.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.drawerLayout.openDrawer(mainActivity.navigationView);
                break;
            case R.id.video_tab_search://搜索

                intent = new Intent(mActivity, AldSearchActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Serves pages straight from the list given to setFragments; calling getItem or getCount
     * before setFragments would hit a null list.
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
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause so that the start and
        // end calls pair up.
        MobclickAgent.onPageStart("VideoFragment"); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoFragment"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
