/*
 * Main screen with a side drawer and five bottom tabs. setmFragment hides the current tab page and
 * shows the target one. A page is built only the first time its tab is chosen, and after that it
 * is only shown or hidden, so each tab keeps its state. The drawer opens the setting, role and
 * collection screens. formatData opens tab 0 and starts MessageService. Back presses go first to
 * the drawer, then to the gift tab's web page, then to a press-twice-to-exit check.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.fragment.GiftFragment;
import com.mg.aldwebsite.service.MessageService;
import com.mg.aldwebsite.widget.XToast;

/**
 * 主界面：侧滑抽屉 + 底部五个 tab（0 资讯，1 视频，2 福利中心，3 广场，4 我的）。
 * tab 页面第一次选中时创建，之后只 show/hide。
 */
public class MainActivity extends BaseLayoutActivity {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    private TextView[] tabs;
    /**
     * Cache of tab pages by index (0 to 4), filled as tabs are first shown.
     */
    private final Fragment[] fragments = new Fragment[5];
    private Fragment mFragment;
    /**
     * -1 makes sure the first setmFragment(0) call is not skipped as "already selected".
     */
    private int mIndex = -1;
    /**
     * Time of the last back press that only showed the exit toast; 0 until the first one.
     */
    private long mExitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        drawerLayout = getView(R.id.drawerLayout);
        navigationView = getView(R.id.navigationView);
        tabs = new TextView[]{getView(R.id.main_tab_news), getView(R.id.main_tab_video),
                getView(R.id.main_tab_gift), getView(R.id.main_tab_square), getView(R.id.main_tab_mine)};
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.main_tab_news, R.id.main_tab_video, R.id.main_tab_gift,
                R.id.main_tab_square, R.id.main_tab_mine);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_setting:
                        startActivity(new Intent(mActivity, AldSettingActivity.class));
                        break;
                    case R.id.nav_role:
                        startActivity(new Intent(mActivity, AldChangeRoleActivity.class));
                        break;
                    case R.id.nav_collect:
                        startActivity(new Intent(mActivity, AldMineCollectActivity.class));
                        break;
                    default:
                        break;
                }
                // The drawer closes after any item, including unhandled ones. Returning true marks
                // the item as selected.
                drawerLayout.closeDrawer(navigationView);
                return true;
            }
        });
    }

    @Override
    protected void formatData() {
        setmFragment(0);
        // Started on every creation of this activity, for example after a recreate.
        startService(new Intent(this, MessageService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_news:
                setmFragment(0);
                break;
            case R.id.main_tab_video:
                setmFragment(1);
                break;
            case R.id.main_tab_gift:
                setmFragment(2);
                break;
            case R.id.main_tab_square:
                setmFragment(3);
                break;
            case R.id.main_tab_mine:
                setmFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * 切换到第 index 个 tab：隐藏当前页，显示（或第一次创建并添加）目标页。
     */
    public void setmFragment(int index) {
        // Tapping the tab that is already shown does nothing, which avoids an empty hide/show
        // transaction.
        if (index == mIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null) {
            transaction.hide(mFragment);
        }
        Fragment fragment = fragments[index];
        if (fragment == null) {
            // After the activity is recreated the array is empty, but the fragment manager may
            // have restored the pages. Looking them up by tag reuses a restored page instead of
            // adding a second copy.
            fragment = getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
        }
        if (fragment == null) {
            fragment = createFragment(index);
            // The tag is "main_tab_" plus the index, for example "main_tab_2", and is what the
            // lookup above matches.
            transaction.add(R.id.main_container, fragment, "main_tab_" + index);
        } else {
            transaction.show(fragment);
        }
        // Allows the commit even after the state has been saved. A switch done then may be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();
        fragments[index] = fragment;
        mFragment = fragment;
        mIndex = index;
        // Exactly one tab label is marked selected, the one matching index.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    /**
     * 创建第 index 个 tab 的页面。
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0: return new com.mg.aldwebsite.fragment.MainFragment();
            case 1: return new com.mg.aldwebsite.fragment.VideoFragment();
            // The gift tab is a web page whose URL is built from the HttpConfig base and gift
            // path.
            case 2: return com.mg.aldwebsite.fragment.GiftFragment.newInstance(com.mg.aldwebsite.http.HttpConfig.BASE_URL + com.mg.aldwebsite.http.HttpConfig.GIFT_MAIN);
            case 3: return new com.mg.aldwebsite.fragment.SquareFragment();
            case 4: return new com.mg.aldwebsite.fragment.MineFragment();
            default:
                // 0 到 4 以外的 index 没有对应的 tab，返回空白页
                return new Fragment();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Order matters: an open drawer takes the press first, and only then can the gift page or
        // the exit check handle it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // While the gift tab is shown, every back press goes to its web view, and the exit check
        // below is not reached.
        if (mFragment instanceof GiftFragment) {
            ((GiftFragment) mFragment).webViewGoBack();
            return;
        }
        // Trace: the first press with mExitTime 0 exceeds 2000 ms, so the toast shows and the time
        // is stored. A second press within 2000 ms finishes the activity, and a later one shows
        // the toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            XToast.normal("再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
