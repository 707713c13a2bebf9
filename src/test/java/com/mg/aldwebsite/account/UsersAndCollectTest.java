/*
 * Robolectric tests cover another user's centre, the follows and fans lists, and the collections
 * screen. Each test first fills the stub server's store with follow pairs and collected ids. A
 * collected id is a type and an item id joined by a colon. Types 1 and 2 show on the news tab
 * (index 2) and type 3 on the video tab (index 3), as the 22-news count in the load-more test
 * shows. Some tests replace a server route so that it fails, then check that the screen recovers.
 * Private fields of the pages and of XRecyclerView are read by reflection, so renaming them breaks
 * these tests.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldAttentionaAndFansActivity;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.activity.AldUserCenterActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.fragment.MineCollectNewsFragment;
import com.mg.aldwebsite.fragment.MineCollectVideoFragment;
import com.zhouyou.recyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiError;
import stubserver.ApiServer;

/** J17 another user's centre, J18 follows and fans, J21 my collections. */
public class UsersAndCollectTest extends AccountTestSupport {

    @Test
    public void followsListOpensAUser() throws Exception {
        loginAs("player1");
        // 1001 follows 1002 and 1003. The third pair points the other way, from 1002 to 1001.
        server.store.follow("1001", "1002");
        server.store.follow("1001", "1003");
        server.store.follow("1002", "1001");
        AldAttentionaAndFansActivity a = Robolectric.buildActivity(AldAttentionaAndFansActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        waitUntil(() -> shows(a, "老铁匠"));
        assertTrue(shows(a, "关注"));
        rowOf(findText(a.getWindow().getDecorView(), "小雨")).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AldUserCenterActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row's uid, 1002, is passed under USER_CENTET_UID, the key the user centre
        // reads.
        assertEquals("1002", open.getStringExtra(AldUserCenterActivity.USER_CENTET_UID));
    }

    @Test
    public void anotherUsersFansAreListed() throws Exception {
        server.store.follow("1004", "1003");
        AldAttentionaAndFansActivity a = Robolectric.buildActivity(AldAttentionaAndFansActivity.class,
                new Intent().putExtra("type", 4).putExtra("uid", "1003")).setup().get();
        waitUntil(() -> shows(a, "月光"));
        assertTrue(shows(a, "粉丝"));
    }

    @Test
    public void userCentreShowsTheUserAndTheirLists() throws Exception {
        server.store.follow("1001", "1003");
        AldUserCenterActivity a = Robolectric.buildActivity(AldUserCenterActivity.class,
                new Intent().putExtra(AldUserCenterActivity.USER_CENTET_UID, "1003")).setup().get();
        waitUntil(() -> shows(a, "攻略作者"));
        assertTrue(shows(a, "老铁匠"));
        // The fans count is 1, from the single pair in which 1001 follows 1003.
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.nav_fans_number)).getText().toString());
        a.findViewById(R.id.nav_attention).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        // From another user's centre, the follows entry opens the list with type 3 and that user's
        // uid. Type 0 is used for one's own follows and type 4 for another user's fans.
        assertEquals(3, list.getIntExtra("type", -1));
        assertEquals("1003", list.getStringExtra("uid"));
    }

    @Test
    public void collectedNewsAreUncollectedInABatch() throws Exception {
        loginAs("player1");
        server.store.collect("1001", "1:1");
        server.store.collect("1001", "1:2");
        AldMineCollectActivity a = Robolectric.buildActivity(AldMineCollectActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.mine_tab_layout);
        tabs.getTabAt(2).select();
        waitUntil(() -> shows(a, "新版本「星海远征」今日上线"));
        // Entering edit mode turns the edit button's label from 编辑 to 完成.
        click(a, R.id.edit);
        assertEquals("完成", ((android.widget.TextView) a.findViewById(R.id.edit)).getText().toString());
        View page = visiblePage(a);
        // Select-all and cancel are taken from the page visiblePage returns, because each page has
        // its own edit bar.
        page.findViewById(R.id.tv_all).performClick();
        page.findViewById(R.id.tv_cancel_collect).performClick();
        // The batch is done once the store holds no collected ids of type 1 for 1001, meaning both
        // 1:1 and 1:2 are gone.
        waitUntil(() -> server.store.collected("1001", "1").isEmpty());
        waitUntil(() -> "编辑".contentEquals(((android.widget.TextView) a.findViewById(R.id.edit)).getText()));
    }

    @Test
    public void aCollectedVideoOpensThePlayer() throws Exception {
        loginAs("player1");
        server.store.collect("1001", "3:101");
        AldMineCollectActivity a = Robolectric.buildActivity(AldMineCollectActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.mine_tab_layout)).getTabAt(3).select();
        waitUntil(() -> shows(a, "竞技场五连胜实录"));
        rowOf(findText(a.getWindow().getDecorView(), "竞技场五连胜实录")).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(AldVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the item id after the colon in "3:101" as its videoID extra.
        assertEquals("101", play.getStringExtra("videoID"));
    }

    @Test
    public void aFollowsPageThatFailedToLoadIsAskedForAgain() throws Exception {
        loginAs("player1");
        server.store.follow("1001", "1002");
        // The list is appended to from the route handler and polled by the test, so a concurrent
        // list is used.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        // The original handler is kept so that requests which are not failed are still answered
        // normally.
        ApiServer.Handler followList = server.handler("user/followList");
        server.route("user/followList", r -> {
            pages.add(r.intParam("page", 1));
            // Only the second request fails. The expected 1, 2, 2 shows that the screen asks for
            // page 2 again instead of moving on to page 3.
            if (pages.size() == 2) throw new IllegalStateException("connection lost"); // answered as HTTP 500
            return followList.handle(r);
        });
        AldAttentionaAndFansActivity a = Robolectric.buildActivity(AldAttentionaAndFansActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        XRecyclerView list = a.findViewById(R.id.activity_attention_and_fans_recyclerview);
        // scrolled to the end again after the failed load-more
        waitUntil(() -> {
            // Each poll fakes the list coming to rest, which triggers load-more. Repeating it
            // after the failure is what brings the third request.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return pages.size() == 3;
        });
        assertEquals(Arrays.asList(1, 2, 2), pages);
    }

    @Test
    public void editModeReachesTheShownPageAfterTheScreenIsRecreated() throws Exception {
        loginAs("player1");
        server.store.collect("1001", "1:1");
        ActivityController<AldMineCollectActivity> screen = Robolectric.buildActivity(AldMineCollectActivity.class).setup();
        // The screen is recreated before any tab is picked, so edit mode must reach the page
        // fragments restored after recreation.
        screen.recreate();
        AldMineCollectActivity a = screen.get();
        ((TabLayout) a.findViewById(R.id.mine_tab_layout)).getTabAt(2).select();
        waitUntil(() -> shows(a, "新版本「星海远征」今日上线"));
        click(a, R.id.edit);
        assertEquals("完成", ((android.widget.TextView) a.findViewById(R.id.edit)).getText().toString());
        // visiblePage throws when no page shows its edit bar, so this call is itself the check.
        visiblePage(a);
    }

    @Test
    public void deselectingANewsWhoseIdStartsAnotherUncollectsTheRest() throws Exception {
        loginAs("player1");
        for (String id : new String[]{"1", "5", "12"}) server.store.collect("1001", "1:" + id);
        AldMineCollectActivity a = Robolectric.buildActivity(AldMineCollectActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.mine_tab_layout)).getTabAt(2).select();
        waitUntil(() -> shows(a, "新版本「星海远征」今日上线"));
        click(a, R.id.edit);
        // picks 5, 1 and 12, then drops 1 again: "1:5|1:12" must go out, not a cut "1:52"
        for (String title : new String[]{"服务器维护公告（12月18日）", "新版本「星海远征」今日上线", "星海远征版本更新日志", "新版本「星海远征」今日上线"}) {
            // Pending main-thread work is run between taps so each selection change is applied
            // before the next row is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            rowOf(findText(a.getWindow().getDecorView(), title)).performClick();
        }
        visiblePage(a).findViewById(R.id.tv_cancel_collect).performClick();
        // After 5 and 12 are removed, only 1 must remain in the store, which the comment above
        // traces as the ids "1:5|1:12".
        waitUntil(() -> server.store.collected("1001", "1").equals(Arrays.asList("1")));
    }

    @Test
    public void loadingMoreCollectionsKeepsTheListWhereItWas() throws Exception {
        loginAs("player1");
        // 12 + 10 = 22 news ids, and the next loop adds 8 + 3 + 3 = 14 video ids.
        for (int id = 1; id <= 12; id++) server.store.collect("1001", "1:" + id);
        for (int id = 101; id <= 110; id++) server.store.collect("1001", "2:" + id);
        for (int id : new int[]{101, 102, 103, 104, 105, 106, 107, 108, 201, 202, 203, 301, 302, 303}) {
            server.store.collect("1001", "3:" + id);
        }
        AldMineCollectActivity a = Robolectric.buildActivity(AldMineCollectActivity.class).setup().get();
        // 22 news and 14 videos: the first page shows 10 of each, scrolling to its end loads more
        for (Class<?> kind : new Class<?>[]{MineCollectNewsFragment.class, MineCollectVideoFragment.class}) {
            ((TabLayout) a.findViewById(R.id.mine_tab_layout)).getTabAt(kind == MineCollectNewsFragment.class ? 2 : 3).select();
            // The tab's page is found by class among the fragments the activity's fragment manager
            // holds.
            Fragment page = a.getSupportFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get();
            waitUntil(() -> rows(page) == 10);
            XRecyclerView list = page.getView().findViewById(R.id.fragment_main_activity_all_recyclerview);
            // Scrolling to the last row triggers load-more for the rest.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> rows(page) > 10);
            shadowOf(Looper.getMainLooper()).idle();
            // A first visible position above 5 means the list stayed near where it was scrolled
            // instead of jumping back to the top after the new rows arrived.
            assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 5);
        }
    }

    @Test
    public void aRefusedCollectionsRefreshEndsItsSpinner() throws Exception {
        loginAs("player1");
        server.store.collect("1001", "1:1");
        AldMineCollectActivity a = Robolectric.buildActivity(AldMineCollectActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.mine_tab_layout)).getTabAt(2).select();
        waitUntil(() -> shows(a, "新版本「星海远征」今日上线"));
        // The route is replaced only after the first load, so only the refresh is refused, with
        // error code 1 and a message the screen shows as a toast.
        server.route("user/favorite", r -> {
            throw new ApiError(1, "收藏维护中");
        });
        Fragment page = a.getSupportFragmentManager().getFragments().stream().filter(MineCollectNewsFragment.class::isInstance).findFirst().get();
        XRecyclerView list = page.getView().findViewById(R.id.fragment_main_activity_all_recyclerview);
        list.refresh();
        waitUntil(() -> "收藏维护中".equals(toast()));
        // refreshing is a private field of XRecyclerView. It must be false again, or the spinner
        // would keep spinning after the refused refresh.
        Field refreshing = XRecyclerView.class.getDeclaredField("refreshing");
        refreshing.setAccessible(true);
        assertFalse((Boolean) refreshing.get(list));
    }

    /** How many rows a collect page's adapter holds. */
    private static int rows(Fragment page) {
        try {
            // Reads the page's private adapter field and counts the list returned by its
            // getMyLiveList method. Any missing member raises an AssertionError.
            Field f = page.getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            Object adapter = f.get(page);
            return ((List<?>) adapter.getClass().getMethod("getMyLiveList").invoke(adapter)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The collect page the pager shows now (its edit bar is the one to use). */
    private static View visiblePage(AldMineCollectActivity a) {
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager);
        // A child whose ll_bottom_edit bar is visible is the page in edit mode. The first such
        // child is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (c.findViewById(R.id.ll_bottom_edit) != null && c.findViewById(R.id.ll_bottom_edit).getVisibility() == View.VISIBLE) {
                return c;
            }
        }
        throw new AssertionError("no page in edit mode");
    }
}
