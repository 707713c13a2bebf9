/*
 * Exercises the video lists against the test server: the main video tab with its pager, the player
 * and official filters, competitions, and a user's videos. Screens are built with Robolectric, and
 * the main looper is drained with idle() before views are read. Adapter contents are read by
 * reflection through field() and rows(), and count() turns a missing adapter into -1 so waitUntil
 * can poll before loading finishes. Several tests replace a server route with a wrapper that
 * records the pages asked for and fails chosen requests. They then drive load-more by scrolling to
 * the end and reporting an idle scroll, to check that a failed page is asked for again and that an
 * error ends the refresh indicator.
 */
package com.mg.aldwebsite.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldVideoCompetitionActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.fragment.UserCenterVideoFragment;
import com.mg.aldwebsite.fragment.VideoAllFragment;
import com.mg.aldwebsite.fragment.VideoCompetitionFragment;
import com.mg.aldwebsite.fragment.VideoFragment;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.ApiError;
import stubserver.ApiServer;

/** J10 video lists by tab and filter, J11 competitions, and a user's videos. */
public class VideoListTest extends AppTestBase {

    /** The rows an adapter-holding screen shows (its field "adapter" or "mAdapter"). */
    static List<?> rows(Object screen, String field) throws Exception {
        // The cast throws ClassCastException when the field is not this adapter type, and getList
        // throws NullPointerException while the field is still null.
        return ((BaseRecyclerViewAdapter<?>) field(screen, field)).getList();
    }

    /** How many rows the screen's adapter holds; -1 before it has one. */
    static int count(Object screen, String field) {
        // Any failure (missing field, adapter still null, wrong type) gives -1, so a wait on a row
        // count can start before the screen has built its adapter.
        try {
            return rows(screen, field).size();
        } catch (Exception e) {
            return -1;
        }
    }

    static List<Long> ids(List<?> rows) {
        List<Long> out = new ArrayList<>();
        // Every row must be a VideoBean or the cast throws.
        for (Object o : rows) out.add(((VideoBean) o).getId());
        return out;
    }

    private void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions and posted view
        // updates, before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The VideoAllFragment shown inside a parent fragment (the visible one when there are several). */
    private VideoAllFragment shownList(Fragment parent) {
        // Takes the first non-hidden VideoAllFragment among the parent's children, and returns
        // null when none is showing.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoAllFragment && !f.isHidden()) return (VideoAllFragment) f;
        }
        return null;
    }

    private VideoFragment openVideoTab(MainActivity main) {
        // Switches the main screen to tab 1. The fragment is looked up by its tag only after
        // idle() has run the transaction that adds it.
        main.setmFragment(1);
        idle();
        return (VideoFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
    }

    private Fragment pagerTab(VideoFragment video, int index) {
        ViewPager pager = video.getView().findViewById(R.id.viewpager);
        // Selecting the page and idling lets the pager create its fragment. The tag uses
        // FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme, so the lookup
        // depends on the pager naming its pages that way.
        pager.setCurrentItem(index);
        idle();
        return video.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    @Test
    public void videoTabListsRefreshesLoadsMoreAndOpensAVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment video = openVideoTab(main);
        VideoAllFragment all = (VideoAllFragment) pagerTab(video, 0);
        // The first load holds 12 rows.
        waitUntil(() -> count(all, "adapter") == 12);
        // recommended first, then hot, then the newest page
        assertEquals(302L, (long) ids(rows(all, "adapter")).get(0));
        // Row 0 is video 302, with hot type 1.
        assertEquals(1, ((VideoBean) rows(all, "adapter").get(0)).getHotType());
        XRecyclerView list = all.getView().findViewById(R.id.fragment_video_all_recyclerview);
        TextView bottom = field(all, "mListBottomTv");

        // Each scroll to the last position triggers one load-more, taking the list from 12 to 18
        // and then to 20 rows.
        for (int expected : new int[]{18, 20}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> count(all, "adapter") == expected);
        }
        // page 4 does not exist: the server names page 3 and the end-of-list line shows
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> bottom.getVisibility() == View.VISIBLE);

        // Refresh replaces the rows rather than appending to them, so the count drops back to 12.
        list.refresh();
        waitUntil(() -> count(all, "adapter") == 12);

        list.scrollToPosition(0);
        idle();
        // Adapter position 1 carries video 302, which is row 0, so position 0 of the list's own
        // adapter is not a video row. The click starts the play screen with the row's id and title
        // as extras.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AldVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("302", started.getStringExtra("videoID"));
        assertEquals("速通纪录 9 分 58 秒", started.getStringExtra("videoTitle"));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object screen, String name) throws Exception {
        // getDeclaredField sees only fields declared by the runtime class itself, not inherited
        // ones. Because of the unchecked cast, a wrong T shows up as a ClassCastException at the
        // caller.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(screen);
    }

    @Test
    public void playerTabFiltersByType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment video = openVideoTab(main);
        Fragment player = pagerTab(video, 1);
        // In the player tab, the counterpart button brings up a VideoAllFragment child. shownList
        // picks the visible one among the children.
        player.getView().findViewById(R.id.fragment_video_player_counterpart).performClick();
        idle();
        VideoAllFragment counterpart = shownList(player);
        waitUntil(() -> count(counterpart, "adapter") == 5);
        // cat 1 type 2: recommended 302, hot 102, then 302, 106, 102
        assertEquals(List.of(302L, 102L, 302L, 106L, 102L), ids(rows(counterpart, "adapter")));

        Fragment official = pagerTab(video, 2);
        // The official tab works the same way: its occupation filter lists 4 videos.
        official.getView().findViewById(R.id.fragment_video_official_occupation).performClick();
        idle();
        VideoAllFragment occupation = shownList(official);
        waitUntil(() -> count(occupation, "adapter") == 4);
        assertEquals(List.of(201L, 203L, 203L, 201L), ids(rows(occupation, "adapter")));
    }

    @Test
    public void competitionOpensItsVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment video = openVideoTab(main);
        VideoCompetitionFragment matches = (VideoCompetitionFragment) pagerTab(video, 3);
        // This screen keeps its adapter under "mAdapter", and it lists 3 competitions.
        waitUntil(() -> count(matches, "mAdapter") == 3);
        XRecyclerView list = matches.getView().findViewById(R.id.fragment_main_version_recyclerview);
        idle();
        // The row at position 1 opens the competition screen with CAT 3 and TYPE 1. That same
        // intent then builds the screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AldVideoCompetitionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("CAT", 0));
        assertEquals(1, intent.getIntExtra("TYPE", 0));

        AldVideoCompetitionActivity entries = Robolectric.buildActivity(AldVideoCompetitionActivity.class, intent).setup().get();
        assertEquals("春季竞技视频大赛", ((TextView) entries.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> count(entries, "adapter") == 4);
        // recommended 101, no hot ones, then the entries newest first
        assertEquals(List.of(101L, 105L, 104L, 101L), ids(rows(entries, "adapter")));
        RecyclerView grid = entries.findViewById(R.id.xrecyclerview);
        // Position 2 of the grid is row index 1, video 105, which is the same one-position offset
        // seen on the main list.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("105", shadowOf(entries).getNextStartedActivity().getStringExtra("videoID"));
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp") // the whole list and its load-more row on screen
    public void competitionAsksForAFailedPageAgainAndEndsARefusedRefresh() throws Exception {
        // Thread-safe containers are used because both the route lambda and the test thread touch
        // them.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        AtomicBoolean refuse = new AtomicBoolean();
        ApiServer.Handler video = server.handler("article/video");
        server.route("article/video", r -> {
            // Every request is recorded before any failure is thrown, with page 1 assumed when the
            // parameter is absent.
            pages.add(r.intParam("page", 1));
            if (refuse.get()) throw new ApiError(1, "赛事维护中");
            if (pages.size() == 2) throw new IllegalStateException("connection lost"); // answered as HTTP 500
            // Other requests go to the handler captured before the route was replaced, so they get
            // normal answers.
            return video.handle(r);
        });
        Intent intent = new Intent().putExtra("CAT", 3).putExtra("TYPE", 1);
        AldVideoCompetitionActivity entries = Robolectric.buildActivity(AldVideoCompetitionActivity.class, intent).setup().get();
        XRecyclerView list = entries.findViewById(R.id.xrecyclerview);
        waitUntil(() -> count(entries, "adapter") == 4);
        // scrolled to the end again after the failed load-more
        waitUntil(() -> {
            // Reporting an idle scroll on each poll lets the list try load-more again after the
            // failure. The wait ends on the third request, and [1, 2, 2] shows page 2 was asked
            // for again rather than page 3.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return pages.size() == 3;
        });
        assertEquals(List.of(1, 2, 2), pages);

        refuse.set(true);
        // With refuse set, the refresh is answered with an API error (ret 1) whose message becomes
        // the toast. The list's refreshing flag must be off afterwards.
        list.refresh();
        waitUntil(() -> "赛事维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse((Boolean) field(list, "refreshing"));
    }

    @Test
    public void userCentreListsTheUsersVideos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterVideoFragment videos = UserCenterVideoFragment.newInstance("1003");
        // commitNow adds the fragment synchronously, so its view exists before the wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        waitUntil(() -> count(videos, "adapter") == 5);
        assertEquals(List.of(203L, 202L, 201L, 107L, 103L), ids(rows(videos, "adapter")));
        // Every row belongs to user 1003, and the end-of-list line stays hidden after the first
        // load.
        for (Object o : rows(videos, "adapter")) assertEquals(1003L, ((VideoBean) o).getUid());
        assertTrue(((TextView) field(videos, "mListBottomTv")).getVisibility() != View.VISIBLE);
    }

    private static boolean flag(XRecyclerView list, String name) {
        try {
            // The result is unboxed to boolean. Reflection errors become an AssertionError, so
            // this can be used inside BooleanSupplier lambdas, which cannot throw checked
            // exceptions.
            return field(list, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Page 2 and later of route (for cat, when not null): the first such request fails (HTTP 500), the second
     *  answers ret 1; the pages asked are returned. */
    private List<String> failTwiceAfterPageOne(String route, String cat) {
        // The list is synchronized because the server side appends to it while the test reads it.
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        // The current handler is captured before the route is replaced, so requests that are not
        // failed still get real answers.
        ApiServer.Handler served = server.handler(route);
        server.route(route, r -> {
            // Page "1" is never counted, so the refresh before the load-mores passes untouched. A
            // request with no page parameter is counted, since null is not "1", and a null cat
            // matches every cat.
            if (!"1".equals(r.param("page")) && (cat == null || cat.equals(r.param("cat")))) {
                pages.add(r.param("page"));
                // The first counted request fails with an exception and the second with ret 1.
                // From the third on, requests go to the real handler.
                if (pages.size() == 1) throw new IllegalStateException("down");
                if (pages.size() == 2) throw new ApiError(1, "busy");
            }
            return served.handle(r);
        });
        return pages;
    }

    /** Waits until done holds, scrolling the list to its end (again) whenever no load is running. */
    private void loadMoreUntil(XRecyclerView list, BooleanSupplier done) throws InterruptedException {
        waitUntil(() -> {
            // The list is scrolled only while not done and with no load running, so a load in
            // flight is not started again.
            if (!done.getAsBoolean() && !flag(list, "isLoadingData")) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                // An idle scroll state with the end in view is what prompts the list to load more.
                list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }
            return done.getAsBoolean();
        });
    }

    /** With the list at its end, the user refreshes, then loads more three times (the first two fail): each
     *  failed load ends its indicator, and the next one asks for the same page. */
    private void failedLoadMoreIsAskedAgain(XRecyclerView list, TextView bottom, String route, String cat) throws Exception {
        // Loads every page until the end-of-list line shows. The failing route is installed only
        // after that, so these loads are not counted.
        loadMoreUntil(list, () -> bottom.getVisibility() == View.VISIBLE);
        List<String> pages = failTwiceAfterPageOne(route, cat);
        // Refresh resets the list to page 1, making page 2 the next load-more.
        list.refresh();
        for (int n = 1; n <= 3; n++) {
            int asked = n;
            // Round n waits for the nth counted request and for its load to settle. asked copies n
            // because a lambda needs an effectively final value.
            loadMoreUntil(list, () -> pages.size() >= asked && !flag(list, "isLoadingData"));
        }
        // All three load-mores asked for page 2, so neither failure (the exception, then ret 1)
        // moved the list on to the next page.
        assertEquals(List.of("2", "2", "2"), pages.subList(0, 3));
    }

    // tall enough that the end of the list is on screen, where a scroll that settles loads more
    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void videoTabAsksAgainForAPageThatFailed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoAllFragment all = (VideoAllFragment) pagerTab(openVideoTab(main), 0);
        failedLoadMoreIsAskedAgain(all.getView().findViewById(R.id.fragment_video_all_recyclerview),
                field(all, "mListBottomTv"), "article/video", "0");
        // The third answer succeeds, so page 2 is appended and the list reaches at least 18 rows.
        waitUntil(() -> count(all, "adapter") >= 18);
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void userCentreAsksAgainForAPageThatFailed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterVideoFragment videos = UserCenterVideoFragment.newInstance("1003");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        // This list first loads 5 rows.
        waitUntil(() -> count(videos, "adapter") == 5);
        TextView bottom = field(videos, "mListBottomTv");
        failedLoadMoreIsAskedAgain(videos.getView().findViewById(R.id.fragment_video_all_recyclerview), bottom,
                "article/taVideo", null);
        // the one page there is was the last: the end-of-list line shows again
        waitUntil(() -> bottom.getVisibility() == View.VISIBLE);
    }

    @Test
    public void competitionRefreshAnsweredWithAnErrorEnds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoCompetitionFragment matches = (VideoCompetitionFragment) pagerTab(openVideoTab(main), 3);
        waitUntil(() -> count(matches, "mAdapter") == 3);
        // Once the first load is done, every category request is answered with ret 1.
        server.route("article/videoMatchCategory", r -> {
            throw new ApiError(1, "busy");
        });
        XRecyclerView list = matches.getView().findViewById(R.id.fragment_main_version_recyclerview);
        list.refresh();
        // The refresh indicator clears even though the refresh failed, and the 3 earlier rows
        // remain.
        waitUntil(() -> !flag(list, "refreshing"));
        assertEquals(3, count(matches, "mAdapter"));
    }
}
