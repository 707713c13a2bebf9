/*
 * Shows one of three child video pages inside a container and switches between them when a radio
 * button in a group is checked. findViews builds the three pages and attaches the check listener.
 * The listener turns the checked id into a position, picks the page at that position and passes it
 * to replaceFragment. replaceFragment hides the previously shown page and adds or shows the new
 * one in a single child fragment transaction. The fields position, currentFragment and mFragment
 * are shared by these steps.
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

public class VideoOfficialFragment extends BaseFragment {
    /**
     * mFragment is the child page currently shown and stays null until the first switch;
     * currentFragment is the page most recently picked by getFragment.
     */
    private BaseFragment mFragment, currentFragment;
    private RadioButton officialAll, officialOccupation, officialCounterpart;
    private List<BaseFragment> mBaseFragments;
    private RadioGroup rgOfficial;
    /**
     * Index into mBaseFragments for the checked button; the listener sets it before calling
     * getFragment.
     */
    private int position = 0;

    @Override
    protected void formatData() {
        // Needs mBaseFragments to be built already in findViews; with a null list getFragment
        // would throw.
        currentFragment = getFragment();
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_official;
    }

    @Override
    protected void findViews() {
        officialAll = getView(R.id.fragment_video_official_all);
        officialOccupation = getView(R.id.fragment_video_official_occupation);
        officialCounterpart = getView(R.id.fragment_video_official_counterpart);
        rgOfficial = getView(R.id.rb_official);

        mBaseFragments = new ArrayList<>();
        // All three pages are created with first argument 2 and take second argument 0, 1 and 2,
        // in button order.
        mBaseFragments.add(VideoAllFragment.newInstance(2, 0));
        mBaseFragments.add(VideoAllFragment.newInstance(2, 1));
        mBaseFragments.add(VideoAllFragment.newInstance(2, 2));
        // The listener is attached before check so that checking the first button runs it and
        // shows page 0.
        rgOfficial.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rgOfficial.check(R.id.fragment_video_official_all);
    }

    @Override
    protected void formatViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pages are hidden and shown rather than replaced, so each visited page stays attached and
     * keeps its instance. For example, going from page 0 to page 2 hides list[0], then adds
     * list[2] to the container the first time and only shows it on later visits.
     */
    private void replaceFragment(BaseFragment mCurrentFragment,
                                 BaseFragment mNextFragment) {
        FragmentTransaction mTransaction = this.getChildFragmentManager()
                .beginTransaction();
        // 判断要显示的fragment是否与上次显示的一样
        if (mCurrentFragment == mNextFragment) {
            // Checking the page that is already shown ends here, and the transaction begun above
            // is never committed.
            return;
        }
        // Recorded before the commit so the next switch knows which page to hide.
        mFragment = mNextFragment;
        // 这里需要先隐藏原来的
        if (mCurrentFragment != null) {
            mTransaction.hide(mCurrentFragment);
        }
        // 之后再判断要显示的是否已添加过
        if (!mNextFragment.isAdded()) {
            if (mNextFragment != null)
                mTransaction.add(R.id.fragment_video_official_viewpager, mNextFragment)
                        .commit();
        } else {
            if (mNextFragment != null)
                mTransaction.show(mNextFragment).commit();
        }
    }

    private BaseFragment getFragment() {
        LogUtil.log("getFragment", position + "");
        return mBaseFragments.get(position);
    }

    /**
     * Maps each button id to a position; any other id falls back to position 0.
     */
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.fragment_video_official_all:
                    position = 0;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_official_occupation:
                    position = 1;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_official_counterpart:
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
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoOfficialFragment"); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoOfficialFragment"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
