/*
 * Shows the signed-in user's profile in a collapsing app bar, with the avatar, a badge, follow and
 * fan counts, signature and nickname, above a two-tab pager holding a dynamics list and a gift
 * fragment. findViews binds the views and formatViews wires listeners, tabs and the pager, so
 * formatViews needs findViews to have run first. Each onResume posts the stored token and fills
 * the header from the reply; a successful reply also sets the application's isLogin flag, which
 * onClick reads to choose between the profile screens and the login screen. EventBus Intents
 * either refresh the gift page or fetch again, and onSupportVisible shows a share guide popup and
 * can jump to the gift tab once.
 */
package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solmera.framework.widget.popup.PopupWindowUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldAttentionaAndFansActivity;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldUserInfoEditActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.bean.UserInfoBean;
import com.mg.aldwebsite.shared.AppSharedPreferences;
import com.mg.aldwebsite.ui.user.presentation.UserDynamicFragment;
import com.mg.aldwebsite.utils.DensityUtils;
import com.mg.aldwebsite.utils.GuideUtils;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.ShareUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.listener.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";

    private TextView userAttentionNumber;
    private TextView userFansNumber;
    private TextView userSign;
    private CircleImageView userIcon;
    /**
     * Holds either the VIP badge or a gender icon, and is hidden when neither applies.
     */
    private ImageView userSex;
    private View userAttention;
    private View userFans;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CollapsingToolbarLayout toolbarLayout;
    /**
     * Pager pages in tab order: index 0 is the dynamics list, index 1 is the gift fragment,
     * matching titles.
     */
    private List<BaseFragment> mBaseFragments;


    private Toolbar mToolbar;
    private AppBarLayout appBarLayout;
    /**
     * Tab labels indexed by page position; there must be one per page, because the tab loop reads
     * titles[i] for every adapter position.
     */
    private String[] titles = {"我的动态", "我的礼包"};

    /**
     * Application instance whose isLogin flag getUserInfo sets and onClick reads.
     */
    private AldApplication app;


    /**
     * Created with the fragment; after a rotation or process restore formatViews replaces it with
     * the instance the child fragment manager restored, which is the one the pager shows.
     */
    private MineGiftFragment mineGiftFragment = new MineGiftFragment();

    /**
     * One-shot request to open the gift tab, consumed and cleared by the next onSupportVisible.
     */
    private boolean isShowGift = false;
    private View mTextShare;
    private TextView mTextUserName;
    /**
     * Popup returned by the last showGuidePop call; it may be null, so each use checks it first.
     */
    private PopupWindowUtils guidePop;

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViews() {

        userAttentionNumber = (TextView) getView(R.id.nav_attention_number);
        userFansNumber = (TextView) getView(R.id.nav_fans_number);
        userSign = (TextView) getView(R.id.nav_user_sign);
        userIcon = (CircleImageView) getView(R.id.nav_user_icon);

        userSex = (ImageView) getView(R.id.nav_user_sex);

        userAttention = getView(R.id.nav_attention);
        userFans = getView(R.id.nav_fans);
        tabLayout = (TabLayout) getView(R.id.mine_tab_layout);
        viewPager = (ViewPager) getView(R.id.viewpager);
        mToolbar = (Toolbar) getView(R.id.toolbar);
        appBarLayout = (AppBarLayout) getView(R.id.app_bar);
        toolbarLayout = (CollapsingToolbarLayout) getView(R.id.toolbar_layout);
        mTextShare = getView(R.id.mTextShare);
        mTextUserName = (TextView) getView(R.id.nav_user_nick);

        // The application is cached here so the click handler and the user-info callback can share
        // its isLogin flag.
        app = (AldApplication) mActivity.getApplication();
    }

    @Override
    protected void formatViews() {
        userAttention.setOnClickListener(this);
        userFans.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        // The navigation button opens the host activity's drawer; getActivity is null-checked
        // because a detached fragment has no host, and the cast assumes that host is MainActivity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = ((MainActivity) getActivity());
                if (activity != null) {
                    activity.drawerLayout.openDrawer(activity.navigationView);
                }
            }
        });
        /*
        分享
         */
        mTextShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide popup is anchored to the share view, so it is dismissed before the
                // share flow starts and does not stay on screen over it.
                if (guidePop != null) {
                    guidePop.dismiss();
                }
                AppSharedPreferences.INSTANCE.saveBoolean("APP_GUIDE_SHARE", false);
                if (getActivity() != null) {
                    // The share title is the stored user name followed by a fixed invite phrase.
                    String shareTitle=PreferenceUtils.getUserName(getContext())+"邀请您一起玩耍~";
                    ShareUtils.INSTANCE.shareUrl(getActivity(), shareTitle, R.mipmap.ald_icon, "一盒在手，最新手游资讯全掌握", "http://share.example/chiefly/appDownLoad", 3);
                }
            }
        });

        // The toolbar is transparent while expanded or mid-scroll and turns white only when fully
        // collapsed, so the header image shows through until the bar is collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // ContextCompat.getColor also works below API 23, where Context.getColor is missing.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtil.log("STATE", state.name() + state.toString());

                if (state == State.EXPANDED) {
                    mToolbar.setNavigationIcon(R.mipmap.open_nav);
                    mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ald_touming));
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    mToolbar.setNavigationIcon(R.mipmap.open_nav);
                    mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    //折叠状态

                } else {

                    //中间状态
                    mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ald_touming));
                }
            }
        });

        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        // The expanded title is pushed down by 70dp, converted to pixels for the current screen,
        // so that it sits lower in the expanded header.
        toolbarLayout.setExpandedTitleMarginTop(DensityUtils.dip2px(mContext, 70.0F));
        toolbarLayout.setExpandedTitleColor(Color.WHITE);
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TitleTextOpen);
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.Toolbar_TitleTextClose);

        mBaseFragments = new ArrayList<>();
        mBaseFragments.clear();
        mBaseFragments.add(UserDynamicFragment.Companion.newInstance(PreferenceUtils.getUid(AldApplication.getInstance()), true));
        // A restored child manager already holds the old gift page, and FragmentPagerAdapter
        // reuses what the manager holds; if several MineGiftFragments are found, the last one in
        // the list wins.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof MineGiftFragment) {
                mineGiftFragment = (MineGiftFragment) fragment;
            }
        }
        mBaseFragments.add(mineGiftFragment);

        // The adapter uses the child fragment manager because the pages are nested inside this
        // fragment.
        final MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());

        // The list has to be set before setAdapter, since the pager calls getCount right away and
        // a null list would throw.
        adapter.setFragments(mBaseFragments);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom view and its title from titles, so with two pages tab 0 is
        // labelled from titles[0] and tab 1 from titles[1].
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout);

            // setupWithViewPager selects tab 0 before the selection listener below exists, so the
            // selected look (16sp, bold, indicator image) is applied here by hand.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                textView.setTextSize(16.0F);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                imageView.setImageResource(R.mipmap.nav_bar);
            }

            TextView top_item_title = tab.getCustomView().findViewById(R.id.tab_title);
            top_item_title.setText(this.titles[i]);
        }

        // Selected tabs get 16sp bold text and the indicator image; unselected tabs drop back to
        // 14sp normal text, and their image becomes a transparent colour resource, so the two
        // styles must stay in step with the tab 0 setup above.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                textView.setTextSize(16.0F);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                imageView.setImageResource(R.mipmap.nav_bar);
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                textView.setTextSize(14.0F);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                imageView.setImageResource(R.color.ald_touming);
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Sets the flag that onSupportVisible checks before switching to the gift tab.
     */
    public void setShowGift(boolean showGift) {
        isShowGift = showGift;
    }

    private void showGuidePop() {
        // showShareGuide may return null, and then no popup is shown; the post call waits until
        // mTextShare has been laid out, so the popup has a real anchor position. The offsets shift
        // it 20dp left and 10dp up, which is -60 and -30 pixels on a 3.0 density screen.
        guidePop=GuideUtils.INSTANCE.showShareGuide(_mActivity);
        if (guidePop!=null){
            mTextShare.post(new Runnable() {
                @Override
                public void run() {
                    guidePop.showAsDropDown(mTextShare,-SizeUtils.dp2px(20),-SizeUtils.dp2px(10));
                }
            });
        }
    }

    /**
     * The guide is dismissed whenever this page leaves view, so it does not hang over other
     * screens; it is shown again on the next onSupportVisible.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (guidePop!=null){
            guidePop.dismiss();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        showGuidePop();
        // The flag is cleared before switching, so later visibility changes leave the current tab
        // alone. If the views do not exist yet, the flag stays set until a later call finds the
        // pager.
        if (isShowGift && viewPager != null) {
            isShowGift = false;
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Posts the stored token as a multipart form and updates the header on the main thread from
     * the parsed UserInfoBean. ret 0 fills in the real profile, and any other ret resets the
     * header to a logged-out look. Errors leave the header as it was.
     */
    private void getUserInfo() {

        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        // only the parameter names are logged, the token stays out of the log
        LogUtil.log("参数", params.keySet().toString());
        // The request is tagged with this fragment, so OkGo can identify it by that tag.
        OkGo.<String>post("https://api.example/app/user/info").
                tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String body = response.body();
                        LogUtil.log("onsuccess", body);

                        UserInfoBean bean = MGson.newGson().fromJson(body, UserInfoBean.class);

                        if (bean.getRet() == 0) {
                            // Only a non-empty avatar URL is loaded; otherwise the current image
                            // stays. Glide shows the app icon while loading and if the load fails.
                            if (!XEmptyUtils.isEmpty(bean.getData().getInfo().getAvatar())) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.ald_icon)
                                        .error(R.mipmap.ald_icon)

                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(mActivity).load(bean.getData().getInfo().getAvatar()).apply(options).into(userIcon);
                            }
                            userSex.setVisibility(View.VISIBLE);
                            // The VIP check comes first, so a VIP user with gender 2 shows the VIP
                            // badge. Otherwise gender 1 shows the male icon, gender 2 the female
                            // icon, and any other value hides the badge.
                            if (bean.getData().getInfo().getIs_vip() > 0) {
                                userSex.setImageResource(R.drawable.ic_header_v_ii);
                            } else if (bean.getData().getInfo().getGender() == 1) {
                                userSex.setImageResource(R.mipmap.sex_man);
                            } else if (bean.getData().getInfo().getGender() == 2) {
                                userSex.setImageResource(R.mipmap.sex_woman);
                            } else {
                                userSex.setVisibility(View.GONE);
                            }
                            userAttentionNumber.setText(bean.getData().getFollow_num() + "");
                            userFansNumber.setText(bean.getData().getFollowed_num() + "");
                            userSign.setText(bean.getData().getInfo().getSignature());
                            // An empty nickname falls back to the stored account name for both the
                            // collapsed title and the header text view.
                            if (XEmptyUtils.isEmpty(bean.getData().getInfo().getNickname())) {
                                toolbarLayout.setTitle(PreferenceUtils.getAccount(mContext));
                                mTextUserName.setText(PreferenceUtils.getAccount(mContext));
                            } else {
                                toolbarLayout.setTitle(bean.getData().getInfo().getNickname());
                                mTextUserName.setText(bean.getData().getInfo().getNickname());
                            }
                            // isLogin is set to true only here; nothing in this class sets it back
                            // to false.
                            app.isLogin = true;
                        } else {
                            // Logged-out look: default icon, no badge, empty signature and name,
                            // zero counts, and a sign-in prompt as the title.
                            Glide.with(mActivity).load(R.mipmap.ald_icon).into(userIcon);
                            userSex.setVisibility(View.GONE);
                            userSign.setText("");
                            userAttentionNumber.setText("0");
                            userFansNumber.setText("0");
                            toolbarLayout.setTitle("请先登录");
                            mTextUserName.setText("");
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * All three header targets need a login: without one, each opens the login screen instead. The
     * attention and fans screens share one activity and are told apart by the type extra, 0 for
     * attention and 1 for fans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_user_icon:
                if (app.isLogin) {
                    startActivity(new Intent(mActivity, AldUserInfoEditActivity.class));
                } else {
                    AldLoginActivity.showClass(mActivity);
                }
                break;
            case R.id.nav_attention:
                if (app.isLogin) {
                    Intent intent = new Intent(mActivity, AldAttentionaAndFansActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    AldLoginActivity.showClass(mActivity);
                }

                break;
            case R.id.nav_fans:
                if (app.isLogin) {
                    Intent intent1 = new Intent(mActivity, AldAttentionaAndFansActivity.class);
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                } else {
                    AldLoginActivity.showClass(mActivity);
                }

                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The user info is fetched on every resume, so the counts and profile are current again after
     * returning from the edit, attention or fans screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        getUserInfo();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    /**
     * Registration in onCreate is paired with unregistration in onDestroy, so the subscriber stays
     * registered for the whole fragment lifetime, including while its views are destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives Intents posted on the default EventBus and runs them on the main thread, because
     * the handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Intent intent) {
        // A null action must return early, because a switch on a null String throws
        // NullPointerException.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "ACTION_EVENT_BUS_LOGIN_CHANGE":
                //登录状态改变
                mineGiftFragment.refreshPage();
                break;
            case "ACTION_EVENT_BUS_USER_ATTENTION":
                //关注的人改变了
                getUserInfo();
                break;
            case "ACTION_EVENT_BUS_USER_ATTENTION_CANCEL":
                //取消关注
                getUserInfo();
                break;
        }

    }


    /**
     * Serves pages from a list it is given rather than building them itself, so setFragments must
     * be called before the adapter is attached to the pager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public void setFragments(List<BaseFragment> fragments) {
            mFragmentList = fragments;
        }

        private List<BaseFragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions the manager does not already
            // hold, which is why a restored gift page is taken from the manager in formatViews.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


    }

}
