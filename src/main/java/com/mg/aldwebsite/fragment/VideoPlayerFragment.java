/*
 * Shows one of five child video pages inside a container and switches between them when a radio
 * button in a group is checked. findViews builds the five pages and attaches the check listener.
 * The listener turns the checked id into a position, picks that page through getFragment and
 * passes it to replaceFragment. replaceFragment hides the page shown before and adds or shows the
 * new one in one child fragment transaction. The fields position, currentFragment and mFragment
 * carry the state between these steps.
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

public class VideoPlayerFragment extends BaseFragment {
    private RadioButton videoAll;
    private RadioButton videoOccupation;
    private RadioButton videoCounterpart;
    private RadioButton videoAthletics;
    private RadioButton videoContribute;
    private RadioGroup rgPlayer;
    /**
     * mFragment is the child page currently on screen and stays null before the first switch;
     * currentFragment is the page most recently chosen.
     */
    private BaseFragment mFragment, currentFragment;
    private List<BaseFragment> mBaseFragments;
    /**
     * Index of the checked button into mBaseFragments; written by the listener just before
     * getFragment reads it.
     */
    private int position = 0;

    @Override
    protected void formatData() {
        // Relies on findViews having filled mBaseFragments; if the list is still null, getFragment
        // throws.
        currentFragment = getFragment();
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    protected void findViews() {
        videoAll = getView(R.id.fragment_video_player_all);
        videoOccupation = getView(R.id.fragment_video_player_occupation);
        videoCounterpart = getView(R.id.fragment_video_player_counterpart);
        videoAthletics = getView(R.id.fragment_video_player_athletics);
        videoContribute = getView(R.id.fragment_video_player_contribute);
        rgPlayer = getView(R.id.rb_player);

        mBaseFragments = new ArrayList<>();
        // The second argument does not follow the list index. Position 1 gets (1, 3) and position
        // 3 gets (1, 1), while positions 0, 2 and 4 match. Keep this mapping in mind when
        // reordering buttons.
        mBaseFragments.add(VideoAllFragment.newInstance(1, 0));
        mBaseFragments.add(VideoAllFragment.newInstance(1, 3));
        mBaseFragments.add(VideoAllFragment.newInstance(1, 2));
        mBaseFragments.add(VideoAllFragment.newInstance(1, 1));
        mBaseFragments.add(VideoAllFragment.newInstance(1, 4));
        // The listener must be attached before check, so that checking the first button runs it
        // and adds page 0 to the container.
        rgPlayer.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rgPlayer.check(R.id.fragment_video_player_all);
    }

    @Override
    protected void formatViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hiding instead of replacing keeps each visited page attached, so returning to it shows the
     * same instance. For example, switching from position 0 to 3 hides list[0], then adds list[3]
     * on its first visit and only shows it after that.
     */
    private void replaceFragment(BaseFragment mCurrentFragment,
                                 BaseFragment mNextFragment) {
        FragmentTransaction mTransaction = this.getChildFragmentManager()
                .beginTransaction();
        // 判断要显示的fragment是否与上次显示的一样
        if (mCurrentFragment == mNextFragment) {
            // Choosing the page already on screen returns here, leaving the begun transaction
            // uncommitted.
            return;
        }
        // Saved before the commit so that the next call hides this page.
        mFragment = mNextFragment;
        // 这里需要先隐藏原来的
        if (mCurrentFragment != null) {
            mTransaction.hide(mCurrentFragment);
        }
        // 之后再判断要显示的是否已添加过
        if (!mNextFragment.isAdded()) {
            if (mNextFragment != null)
                mTransaction.add(R.id.fragment_video_player_viewpager, mNextFragment)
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
     * Five button ids map to positions 0 to 4; any other id falls back to position 0.
     */
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.fragment_video_player_all:
                    position = 0;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_player_occupation:
                    position = 1;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_player_counterpart:
                    position = 2;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_player_athletics:
                    position = 3;
                    currentFragment = getFragment();
                    replaceFragment(mFragment, currentFragment);
                    break;
                case R.id.fragment_video_player_contribute:
                    position = 4;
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
        // The page name here must equal the one given to onPageEnd in onPause so that the start
        // and end calls pair up.
        MobclickAgent.onPageStart("VideoPlayerFragment"); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPlayerFragment"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(mContext);
    }
}
