/*
 * Shows the user's collected items as four swipeable pages, one per fragment, under a tab strip,
 * with a single edit button that switches edit mode on the page in view. findViews must run before
 * formatViews, because formatViews uses the pager, tab strip and edit button that findViews looks
 * up. formatViews then gives the fragments to the pager and styles the tabs. The selected tab's
 * index is kept in type, and each page has its own flag for whether its edit mode is on. onClick,
 * the tab listener and the four Finsh methods keep that flag, the fragment's showEdit state and
 * the button label in step.
 */
package com.mg.aldwebsite.activity;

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
import com.mg.aldwebsite.fragment.BaseFragment;
import com.mg.aldwebsite.fragment.MineCollectNewsFragment;
import com.mg.aldwebsite.fragment.MineCollectVideoFragment;
import com.mg.aldwebsite.ui.user.presentation.UserCollectDynamicFragment;
import com.mg.aldwebsite.ui.user.presentation.UserCollectTopicFragment;
import com.mg.aldwebsite.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 类名： AldMineCollectActivity
 * @ 描述： 我的收藏
 */
public class AldMineCollectActivity extends BaseLayoutActivity {

    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView edit;
    /**
     * Tab labels by position. Their order must match the order in which fragments are added to
     * mBaseFragments, because formatViews puts titles[i] on tab i.
     */
    private String[] titles = {"动态", "话题", "资讯", "视频"};
    private List<BaseFragment> mBaseFragments;
    /**
     * Position of the selected tab, from 0 to 3. It starts at 0 to match the first tab, which
     * formatViews marks as selected.
     */
    private int type = 0;
    /**
     * One flag per page, true while that page is in edit mode. The edit button reads the flag of
     * the page at type to decide whether to switch edit mode on or off.
     */
    public boolean isDynamicShow = false;
    public boolean isTopicShow = false;
    public boolean isNewsShow = false;
    public boolean isVideoShow = false;
    /**
     * Created with the activity. After a recreation formatViews takes the ones the FragmentManager
     * restored instead, since those are what the pager shows, so these always receive showEdit.
     */
    private MineCollectNewsFragment newsFragment = new MineCollectNewsFragment();
    private MineCollectVideoFragment videoFragment = new MineCollectVideoFragment();
    private UserCollectDynamicFragment dynamicFragment = new UserCollectDynamicFragment();
    private UserCollectTopicFragment topicFragment = new UserCollectTopicFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void findViews() {
        back = (ImageView) getView(R.id.back);
        tabLayout = (TabLayout) getView(R.id.mine_tab_layout);
        viewPager = (ViewPager) getView(R.id.viewpager);
        edit = (TextView) getView(R.id.edit);
    }

    @Override
    protected void formatViews() {

        setOnClickListener(R.id.back, R.id.edit);

        // FragmentPagerAdapter calls getItem only for positions it cannot find in the
        // FragmentManager. On a first launch none of these types are found, so the fields keep the
        // instances they were created with.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserCollectDynamicFragment) {
                dynamicFragment = (UserCollectDynamicFragment) fragment;
            } else if (fragment instanceof UserCollectTopicFragment) {
                topicFragment = (UserCollectTopicFragment) fragment;
            } else if (fragment instanceof MineCollectNewsFragment) {
                newsFragment = (MineCollectNewsFragment) fragment;
            } else if (fragment instanceof MineCollectVideoFragment) {
                videoFragment = (MineCollectVideoFragment) fragment;
            }
        }
        mBaseFragments = new ArrayList<>();
        mBaseFragments.clear();
        // The order of adding fixes each fragment's page position: 0 dynamic, 1 topic, 2 news, 3
        // video. These are the same numbers that type is compared with in onClick and the tab
        // listener.
        mBaseFragments.add(dynamicFragment);
        mBaseFragments.add(topicFragment);
        mBaseFragments.add(newsFragment);
        mBaseFragments.add(videoFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Must be called before setAdapter, because getCount reads this list and would fail if it
        // were null.
        adapter.setFragments(mBaseFragments);
        // A limit of 4 covers the three pages other than the visible one, so all four fragments
        // stay alive while off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager created one tab per page. The adapter supplies no page titles, so
        // each tab gets the custom layout here and takes its text from titles.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.item_tablayout);
            // The selection listener is attached only after this loop, so tab 0 gets its selected
            // look here: a 16 sp title and the nav_bar image.
            if (i == 0) {
                tabAt.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                TextView tabTitle = (TextView) tabAt.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tabAt.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(16);
                tabImage.setImageResource(R.mipmap.nav_bar);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tab_title)).setText(titles[i]);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(16);
                tabImage.setImageResource(R.mipmap.nav_bar);
                // Selecting a tab always leaves its page out of edit mode. For example, selecting
                // tab 2 sets type to 2, clears isNewsShow, calls newsFragment.showEdit(false) and
                // resets the label, whatever state that page was left in.
                type = tab.getPosition();
                edit.setText("编辑");
                if (type == 0) {
                    isDynamicShow = false;
                    dynamicFragment.showEdit(false);
                } else if (type == 1) {
                    isTopicShow = false;
                    topicFragment.showEdit(false);
                } else if (type == 2) {
                    isNewsShow = false;
                    newsFragment.showEdit(false);
                } else if (type == 3) {
                    isVideoShow = false;
                    videoFragment.showEdit(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The unselected tab goes back to a 14 sp title with ald_touming in place of the
                // image. Its page's edit flag is not touched here; it is cleared when that tab is
                // next selected.
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(14);
                tabImage.setImageResource(R.color.ald_touming);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.edit:
                LogUtil.log("type", type + "");
                // Switches edit mode only for the page at type. Example: with type 1 and
                // isTopicShow false, one press calls topicFragment.showEdit(true), sets the flag
                // and shows 完成. A second press reverses all three and shows 编辑.
                if (type == 0) {
                    if (isDynamicShow) {
                        dynamicFragment.showEdit(false);
                        isDynamicShow = false;
                        edit.setText("编辑");
                    } else {
                        dynamicFragment.showEdit(true);
                        isDynamicShow = true;
                        edit.setText("完成");
                    }
                } else {
                    if (type == 1) {
                        if (isTopicShow) {
                            topicFragment.showEdit(false);
                            isTopicShow = false;
                            edit.setText("编辑");
                        } else {
                            topicFragment.showEdit(true);
                            isTopicShow = true;
                            edit.setText("完成");
                        }
                    } else if (type == 2) {
                        if (isNewsShow) {
                            newsFragment.showEdit(false);
                            isNewsShow = false;
                            edit.setText("编辑");
                        } else {
                            newsFragment.showEdit(true);
                            isNewsShow = true;
                            edit.setText("完成");
                        }
                    } else if (type == 3) {
                        if (isVideoShow) {
                            videoFragment.showEdit(false);
                            isVideoShow = false;
                            edit.setText("编辑");
                        } else {
                            videoFragment.showEdit(true);
                            isVideoShow = true;
                            edit.setText("完成");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Serves the fragments from the list given to setFragments, by position. setFragments must be
     * called before the adapter is attached to a pager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragmentList;

        public void setFragments(List<BaseFragment> mFragmentList) {
            this.mFragmentList = mFragmentList;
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


    /**
     * Ends edit mode on the dynamic page by clearing the same flag, label and fragment state that
     * a second press of the edit button would. The next three methods do the same for their own
     * pages, and none of them reads or changes type.
     */
    public void dynamicFinsh() {
        isDynamicShow = false;
        edit.setText("编辑");
        dynamicFragment.showEdit(false);
    }

    public void topicFinsh() {
        isTopicShow = false;
        edit.setText("编辑");
        topicFragment.showEdit(false);
    }

    public void newsFinsh() {
        isNewsShow = false;
        edit.setText("编辑");
        newsFragment.showEdit(false);
    }

    public void videoFinsh() {
        isVideoShow = false;
        edit.setText("编辑");
        videoFragment.showEdit(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here is paired with onPageEnd in onPause under the same
        // short class name, so the time spent on this screen is counted as one page.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }
}
