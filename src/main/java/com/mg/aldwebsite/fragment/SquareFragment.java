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
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.shared.AppSharedPreferences;
import com.mg.aldwebsite.ui.app.presentation.MessageActivity;
import com.mg.aldwebsite.ui.square.presentation.AttentionFragment;
import com.mg.aldwebsite.ui.square.presentation.RecommendFragment;
import com.mg.aldwebsite.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广场---关注、推荐
 */
public class SquareFragment extends BaseFragment {

	private ViewPager viewPager;
	/**
	 * Order must match titles: index 0 is the attention page, index 1 the recommend page.
	 */
	private List<BaseFragment> mFragments;
	private String[] titles = {"关注","推荐"};
	private TabLayout tabLayout;
	private ImageView tabNav;
	private ImageView squareTips;
	/**
	 * mImageMessageTips        消息未读提示
	 */
	private ImageView mImageMessageTips;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_square;
	}

	@Override
	protected void getBundle(Bundle bundle) {

	}

	@Override
	protected void findViews() {
		tabLayout = getView(R.id.main_tab_layout);
		viewPager = getView(R.id.viewpager);
		tabNav = getView(R.id.main_tab_nav);
		squareTips = getView(R.id.square_tips);
		mImageMessageTips = getView(R.id.mImageMessageTips);
		mFragments = new ArrayList<BaseFragment>();
		mFragments.clear();
		mFragments.add(new AttentionFragment());
		mFragments.add(new RecommendFragment());
		// setFragments must run before setAdapter, because getCount reads the list and throws on
		// null.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
		adapter.setFragments(mFragments);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);

		// Tab count comes from the adapter, so titles needs at least as many entries as fragments.
		for (int i = 0; i < adapter.getCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			tab.setCustomView(R.layout.item_tablayout);// 自定义tab视图
			// Tab 0 is styled by hand because the selection listener is attached only after the
			// tabs exist.
			if(i == 0){
				tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
				TextView textView = tab.getCustomView().findViewById(R.id.tab_title);
				ImageView imageView = tab.getCustomView().findViewById(R.id.tab_image);
				textView.setTextSize(16);
				textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				imageView.setImageResource(R.mipmap.nav_bar);
			}
			TextView textView = tab.getCustomView().findViewById(R.id.tab_title);
			textView.setText(titles[i]);
		}

		// Selecting a tab also moves the pager, and restyles the new and old tabs.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			// tab的选中接口事件
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
				viewPager.setCurrentItem(tab.getPosition());
				TextView textView = tab.getCustomView().findViewById(R.id.tab_title);
				ImageView imageView = tab.getCustomView().findViewById(R.id.tab_image);
				textView.setTextSize(16);
				textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				imageView.setImageResource(R.mipmap.nav_bar);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// 未选中
				tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
				TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
				ImageView imageView = tab.getCustomView().findViewById(R.id.tab_image);
				textView.setTextSize(14);
				textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				// Clears the indicator image by setting a color resource in its place.
				imageView.setImageResource(R.color.ald_touming);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// Set after the listener is attached so switching to item 1 restyles both tabs. Item 0 is
		// already current and relies on the manual styling above.
		if (AppSharedPreferences.INSTANCE.getBoolean("APP_SQUARE_IS_ATTENTION", false)) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void formatViews() {
		setOnClickListener(R.id.main_tab_nav, R.id.square_tips);
	}

	@Override
	protected void formatData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tab_nav:
				// Assumes the host is MainActivity and that its drawer and navigation view are
				// set.
				MainActivity mainActivity =(MainActivity) getActivity();
				mainActivity.drawerLayout.openDrawer(mainActivity.navigationView);
				break;
			case R.id.square_tips: {
				// Messages need a login; otherwise the login screen opens instead.
				if (UserInfoUtils.INSTANCE.isLogin()) {
					Intent intent = new Intent(mActivity, MessageActivity.class);
					startActivity(intent);
				} else {
					AldLoginActivity.showClass(mActivity);
				}
			}
			break;
		default:
			break;
	}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> mFragmentList;

		/**
		 * Keeps the caller's list rather than a copy, so later changes to it change the pages.
		 */
		public  void setFragments(List<BaseFragment> fragments){
			mFragmentList = fragments;
		}

		public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause for page statistics.
		MobclickAgent.onPageStart("SquareFragment"); //统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime, not just its view, so events can arrive
		// before findViews has run.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Intent intent) {
		// Events without an action are ignored.
		if (intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("ACTION_EVENT_BUS_USER_MESSAGE_NEW")) {
			//新消息消息
			if (intent.getBooleanExtra("PARAM_MESSAGE_NEW", false)) {
				// The view may not be bound yet, hence the null checks. The extra defaults to
				// false, so a missing flag hides the dot.
				if (null != mImageMessageTips)
					mImageMessageTips.setVisibility(View.VISIBLE);
			} else {
				if (null != mImageMessageTips)
					mImageMessageTips.setVisibility(View.GONE);
			}
		} else if (intent.getAction().equals("ACTION_EVENT_BUS_LOGIN_CHANGE")) {
			// A login change always hides the unread dot until a new message event shows it.
			if (null != mImageMessageTips)
				mImageMessageTips.setVisibility(View.GONE);
		}
	}
}
