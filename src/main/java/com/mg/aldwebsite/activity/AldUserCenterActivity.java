/*
 * Shows the profile page of the user whose uid arrives in the launching Intent, with a header, a
 * collapsing toolbar and two fragment tabs. The uid is read back from the Intent wherever it is
 * needed: to build the tab fragments, to open the follow and fan lists, and to request the
 * profile. formatViews wires the pager, tab styling and app-bar listener once, using the view
 * fields that findViews must assign first. Each onResume posts the profile request again and
 * refills the header from the response. onResume and onPause pair up analytics page start and end
 * calls.
 */
package com.mg.aldwebsite.activity;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.UserInfoBean;
import com.mg.aldwebsite.fragment.BaseFragment;
import com.mg.aldwebsite.fragment.UserCenterVideoFragment;
import com.mg.aldwebsite.ui.user.presentation.UserDynamicFragment;
import com.mg.aldwebsite.utils.DensityUtils;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.listener.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldUserCenterActivity extends BaseLayoutActivity {
    /**
     * Extra key shared by showClass, which writes the uid, and formatViews, onClick and
     * getUserInfo, which read it back from getIntent().
     */
    public static String USER_CENTET_UID="USER_CENTET_UID";

    /**
     * Starting an activity from a non-Activity context (such as the application context) needs
     * FLAG_ACTIVITY_NEW_TASK, because there is no current task to join; from an Activity the new
     * screen joins the caller's task.
     */
    public static void showClass(Context context,String uid) {
        Intent intent=new Intent(context, AldUserCenterActivity.class);
        intent.putExtra(USER_CENTET_UID,uid);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    private TabLayout tabLayout;
    /**
     * Tab titles are looked up by pager index, so their order must match mBaseFragments: index 0
     * is the dynamics fragment and index 1 is the video fragment. More fragments than titles would
     * make titles[i] throw in the tab loop.
     */
    private String[] titles = {
            "动态",
            "视频",
    };
    private CollapsingToolbarLayout toolbarLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private View userFans;
    private View userAttention;
    private CircleImageView userIcon;
    private ImageView userSex;
    private TextView userAttentionNumber;
    private TextView userFansNumber;
    private TextView userSign;
    private TextView mTextUserName;

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        tabLayout = getView(R.id.mine_tab_layout);
        toolbar = getView(R.id.toolbar);
        viewPager = getView(R.id.viewpager);
        appBarLayout = getView(R.id.app_bar);
        toolbarLayout=getView(R.id.toolbar_layout);
        userAttentionNumber = getView(R.id.nav_attention_number);
        userFansNumber = getView(R.id.nav_fans_number);
        userSign = getView(R.id.nav_user_sign);
        userIcon = getView(R.id.nav_user_icon);
        userSex = getView(R.id.nav_user_sex);
        userAttention = getView(R.id.nav_attention);
        userFans = getView(R.id.nav_fans);
        mTextUserName=getView(R.id.nav_user_nick);
    }

    /**
     * The adapter stores this same list object through setFragments, so the adapter's pages are
     * exactly what this list holds.
     */
    private List<BaseFragment> mBaseFragments;

    @Override
    protected void formatViews() {
        mBaseFragments=new ArrayList<>();
        mBaseFragments.clear();
        // Both fragments get the same uid extra, so the two tabs show content for the user whose
        // page this is.
        mBaseFragments.add(UserDynamicFragment.Companion.newInstance(getIntent().getStringExtra(USER_CENTET_UID),false));
        mBaseFragments.add(UserCenterVideoFragment.newInstance(getIntent().getStringExtra(USER_CENTET_UID)));
        // setFragments has to run before setAdapter, because getCount reads the list size and a
        // null list would throw.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(mBaseFragments);
        viewPager.setAdapter(myPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(i) in the loop below
        // finds a tab for every index up to getCount.
        tabLayout.setupWithViewPager(viewPager);
        userAttention.setOnClickListener(this);
        userFans.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tab listener is registered only after this loop, so tab 0 is given the selected look
        // by hand here: bold, 16sp, with the nav_bar image. Every other tab keeps the plain custom
        // layout, and each tab gets its title text.
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(16);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabImage.setImageResource(R.mipmap.nav_bar);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setText(titles[i]);
        }
        // The selected and unselected styles must mirror each other. Selecting a tab sets bold
        // 16sp text with the nav_bar image; unselecting sets normal 14sp text and uses the
        // ald_touming colour as the image. The selected handler also moves the pager to the tab's
        // position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(16);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabImage.setImageResource(R.mipmap.nav_bar);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                tabTitle.setTextSize(14);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabImage.setImageResource(R.color.ald_touming);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Expanded sets the white back icon, an ald_touming background and toolbarState 0.
        // Collapsed sets the user_back icon, a white background and toolbarState 1. Any in-between
        // state changes only the background, so the icon and toolbarState keep whatever the last
        // full state set.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // ContextCompat.getColor works on every API level; Context.getColor(int) needs API 23.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtil.log("STATE",state.name()+state.toString());
                if (state == State.EXPANDED) {
                    toolbar.setNavigationIcon(R.mipmap.user_back_white);
                    toolbarState=0;
                    toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ald_touming));
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    toolbar.setNavigationIcon(R.mipmap.user_back);
                    toolbarState=1;
                    toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    //折叠状态
                }else {
                    //中间状态
                    toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ald_touming));
                }
            }
        });
        // The title sits centred in both states, 70dp from the top while expanded, and is white in
        // both. The two style resources then set the text appearance for the expanded and
        // collapsed states.
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        toolbarLayout.setExpandedTitleMarginTop(DensityUtils.dip2px(mContext,70));
        toolbarLayout.setExpandedTitleColor(Color.WHITE);
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TitleTextOpen);
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.Toolbar_TitleTextClose);



    }


    /**
     * Records the last full app-bar state: 0 after expanded and 1 after collapsed. Starts at 0.
     */
    private int toolbarState=0;


    @Override
    protected void formatData() {

    }

    /**
     * Only the follow and fan views are registered with this listener in formatViews. Both open
     * the same list screen with this page's uid and differ only in the "type" extra: 3 for
     * nav_attention and 4 for nav_fans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_attention:
                Intent intent1 = new Intent(mActivity, AldAttentionaAndFansActivity.class);
                intent1.putExtra("type", 3);
                intent1.putExtra("uid",getIntent().getStringExtra(USER_CENTET_UID));
                startActivity(intent1);
                break;
            case R.id.nav_fans:
                Intent intent = new Intent(mActivity, AldAttentionaAndFansActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("uid",getIntent().getStringExtra(USER_CENTET_UID));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched on every resume, not once in formatData, so the header shows
        // current server data after coming back from another screen such as the edit page.
        getUserInfo();
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    /**
     * Posts the uid as a multipart form field and fills the header on the main-thread callbacks.
     * The request is tagged with this activity so OkGo can match it to this screen.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("uid",getIntent().getStringExtra(USER_CENTET_UID));
        LogUtil.log("参数", map.toString());
        OkGo.<String>post("https://app-server.example/app/user/taInfo")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.log("onsuccess", body);
                        UserInfoBean userInfoBean = MGson.newGson().fromJson(body, UserInfoBean.class);
                        // Only ret 0 updates the views. Any other ret leaves the header exactly as
                        // it was.
                        if (userInfoBean.getRet() == 0) {
                            // An empty avatar skips Glide, so the icon keeps its current image. A
                            // failed load shows ald_icon.
                            if (!XEmptyUtils.isEmpty(userInfoBean.getData().getInfo().getAvatar())) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.ald_icon)
                                        .error(R.mipmap.ald_icon)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(mActivity).load(userInfoBean.getData().getInfo().getAvatar()).apply(options).into(userIcon);
                            }
                            // The server uid is turned into a string and compared with the stored
                            // login uid. Only on the user's own page does tapping the icon open
                            // the edit screen.
                            if (String.valueOf(userInfoBean.getData().getInfo().getUid()).equals(PreferenceUtils.getUid(mContext))) {
                                userIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, AldUserInfoEditActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The badge is made visible first because an earlier response may have
                            // hidden it. A VIP value above 0 wins over gender. Otherwise gender 1
                            // shows the man icon, gender 2 the woman icon, and any other value
                            // hides the badge; for example is_vip 0 with gender 0 gives GONE.
                            userSex.setVisibility(View.VISIBLE);
                            if (userInfoBean.getData().getInfo().getIs_vip() > 0) {
                                userSex.setImageResource(R.drawable.ic_header_v_ii);
                            } else {
                                if (userInfoBean.getData().getInfo().getGender() == 1) {
                                    userSex.setImageResource(R.mipmap.sex_man);
                                } else if (userInfoBean.getData().getInfo().getGender() == 2) {
                                    userSex.setImageResource(R.mipmap.sex_woman);
                                } else {
                                    userSex.setVisibility(View.GONE);
                                }
                            }
                            // The counts are turned into text with + "" so that the text overload
                            // of setText is used.
                            userAttentionNumber.setText(userInfoBean.getData().getFollow_num() + "");
                            userFansNumber.setText(userInfoBean.getData().getFollowed_num() + "");
                            // An empty signature leaves the sign view unchanged, not blank.
                            if (!XEmptyUtils.isEmpty(userInfoBean.getData().getInfo().getSignature())) {
                                userSign.setText(userInfoBean.getData().getInfo().getSignature());
                            }
                            // The name falls back in order: nickname, then username, then the
                            // numeric uid. For example, nickname "" and username "abc" set both
                            // the toolbar title and the nick view to "abc".
                            if (!XEmptyUtils.isEmpty(userInfoBean.getData().getInfo().getNickname())) {
                                toolbarLayout.setTitle(userInfoBean.getData().getInfo().getNickname());
                                mTextUserName.setText(userInfoBean.getData().getInfo().getNickname());
                            } else if (!XEmptyUtils.isEmpty(userInfoBean.getData().getInfo().getUsername())) {
                                toolbarLayout.setTitle(userInfoBean.getData().getInfo().getUsername());
                                mTextUserName.setText(userInfoBean.getData().getInfo().getUsername());
                            } else {
                                toolbarLayout.setTitle(userInfoBean.getData().getInfo().getUid() + "");
                                mTextUserName.setText(String.valueOf(userInfoBean.getData().getInfo().getUid()));
                            }

                        }
                    }

                    // Failure and finish only call the base behaviour, so after a failed request
                    // the header keeps its earlier values.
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
     * Ends the analytics page that onResume started, using the same short class name as the key so
     * the two calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }

    /**
     * Serves pages straight from the list given to setFragments. getItem returns the stored
     * instances and never creates new ones, and getCount is the list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> mFragmentList;


        public void setFragments(List<BaseFragment> mFragmentList) {

            this.mFragmentList=mFragmentList;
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
}
