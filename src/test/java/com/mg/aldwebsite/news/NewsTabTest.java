/*
 * Tests the four pages of the main screen's news tab: newest articles with a banner, strategies,
 * activities and versions. Each test gets a fresh MainActivity from openMain, switches pages
 * through the TabLayout and waits for rows loaded from the test server. It then taps rows, banner
 * images or filters and checks the started Intent's URL, news id and flags. The last four tests
 * make a list's page 2 fail twice, then drive load-more until the list has asked for page 2 three
 * times. The tall-screen qualifier lets each list lay out many rows at once.
 */
package com.mg.aldwebsite.news;

import static com.mg.aldwebsite.news.NewsViews.ancestor;
import static com.mg.aldwebsite.news.NewsViews.find;
import static com.mg.aldwebsite.news.NewsViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.activity.AldWebViewActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.fragment.MainActivityFragment;
import com.youth.banner.Banner;
import com.zhouyou.recyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiError;
import stubserver.ApiServer;

/** The news tab (tab 0 of the main screen): newest with banner, strategies, activities, versions. */
@Config(qualifiers = "w400dp-h4000dp")
public class NewsTabTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    /**
     * Each call removes one recorded start from the application's shadow, so a second read gives
     * the next start or null.
     */
    private Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The list row (a child of the RecyclerView) that holds v. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private void openTab(int index) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(index).select();
        // Idling runs the tab switch and the page's fragment work posted to the main thread before
        // the test reads views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void newestShowsTheSeedAndTheSecondPageAppends() throws Exception {
        View list = main.findViewById(R.id.fragment_main_news_recyclerview);
        // Page 1 (8 articles), then the second page appended on load-more, then the end footer.
        waitUntil(() -> texts(list).contains("星海远征版本更新日志")
                && main.findViewById(R.id.list_bottom_tv).getVisibility() == View.VISIBLE);
        String shown = texts(list);
        assertTrue(shown.contains("新版本「星海远征」今日上线"));
        assertTrue(shown.contains("公会战报名开启"));
        // Appending the second page must not repeat an article already shown, so exactly one copy
        // is expected.
        assertEquals(1, NewsViews.count(shown, "公会战报名开启"));
        assertTrue(shown.contains("48条评论"));
    }

    @Test
    public void pullingTheNewestListDownAtItsTopRefreshesIt() throws Exception {
        View list = main.findViewById(R.id.fragment_main_news_recyclerview);
        waitUntil(() -> main.findViewById(R.id.list_bottom_tv).getVisibility() == View.VISIBLE);
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 400 px drag: down at y 10, ten moves 40 px apart every 16 ms up to y 410, and up
        // there. The refreshing label shows at once and the done label after the reload.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 410, 0));
        assertNotNull(find(list, "正在刷新..."));
        waitUntil(() -> find(list, "刷新完成") != null);
    }

    @Test
    public void bannerOpensTheArticleOrItsLink() throws Exception {
        Banner banner = main.findViewById(R.id.fragment_main_newest_banner);
        waitUntil(() -> images(banner) >= 2);
        clickImage(banner, 0);
        Intent detail = nextStarted();
        assertEquals(AldWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // Banner item 0 is an article, opened in AldWebViewActivity with its bottom bar. Defaults
        // opposite to the expected values make a missing extra fail.
        assertTrue(detail.getStringExtra(AldWebViewActivity.URL_INFO).endsWith("article/detail?id=1&type=1"));
        assertTrue(detail.getBooleanExtra(AldWebViewActivity.SHOW_BOTTOM, false));
        clickImage(banner, 1);
        Intent link = nextStarted();
        assertEquals("https://events.example/winter", link.getStringExtra(AldWebViewActivity.URL_INFO));
        assertFalse(link.getBooleanExtra(AldWebViewActivity.SHOW_BOTTOM, true));
    }

    /**
     * Counts ImageViews in the tree. An ImageView counts as one and its inside is not searched.
     */
    private static int images(View v) {
        if (v instanceof ImageView) return 1;
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += images(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /**
     * Walks depth-first over ImageViews with click listeners, sharing one countdown in left[0]
     * across the recursion. The image that finds it at 0 is clicked. For index 1, the first such
     * image turns 1 into 0 and is skipped; the second sees 0 and is clicked, and its true return
     * stops the walk.
     */
    private static boolean clickImage(View v, int[] left) {
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            if (left[0]-- == 0) return v.performClick();
            return false;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickImage(((ViewGroup) v).getChildAt(i), left)) return true;
        return false;
    }

    private static void clickImage(Banner banner, int index) {
        assertTrue(clickImage(banner, new int[]{index}));
    }

    @Test
    public void anArticleOpensAtTheTopOrAtItsComments() throws Exception {
        View list = main.findViewById(R.id.fragment_main_news_recyclerview);
        waitUntil(() -> find(list, "新职业「织梦者」技能前瞻") != null);
        ancestor(find(list, "新职业「织梦者」技能前瞻"), R.id.mLayoutParent).performClick();
        Intent open = nextStarted();
        assertEquals(AldArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra(AldArticleDetailActivity.URL_INFO).endsWith("article/detail?id=3&type=1"));
        assertEquals("1:3", open.getStringExtra(AldArticleDetailActivity.NEWS_ID));
        // A default of true makes the test fail unless a plain row tap sets isComment to false;
        // the comment-count label tapped next sets it to true.
        assertFalse(open.getBooleanExtra("isComment", true));

        find(list, "48条评论").performClick();
        assertTrue(nextStarted().getBooleanExtra("isComment", false));

        // An article with its own link opens that link, without the bottom bar.
        ancestor(find(list, "服务器维护公告"), R.id.mLayoutParent).performClick();
        Intent external = nextStarted();
        assertEquals("https://community.example/post/5", external.getStringExtra(AldArticleDetailActivity.URL_INFO));
        assertFalse(external.getBooleanExtra(AldArticleDetailActivity.SHOW_BOTTOM, true));
    }

    @Test
    public void strategiesByCategory() throws Exception {
        openTab(1);
        View pages = main.findViewById(R.id.fragment_main_strategy_viewpager);
        waitUntil(() -> texts(pages).contains("新手入门：前十级怎么玩") && texts(pages).contains("玩家投稿：冬季时装搭配"));
        ((RadioGroup) main.findViewById(R.id.rb_strategy)).check(R.id.fragment_main_strategy_occupation);
        // Checking the occupation button filters the strategy pages: its guides appear and the
        // beginner ones disappear.
        waitUntil(() -> texts(pages).contains("职业解析：织梦者加点"));
        assertFalse(texts(pages).contains("新手入门"));
        ancestor(find(pages, "职业解析：剑士连招"), R.id.mLayoutParent).performClick();
        Intent open = nextStarted();
        assertEquals(AldArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // The guide with id 104 opens as an article, and its news id carries the same 104.
        assertTrue(open.getStringExtra(AldArticleDetailActivity.URL_INFO).contains("id=104&"));
        assertEquals("1:104", open.getStringExtra(AldArticleDetailActivity.NEWS_ID));
    }

    @Test
    public void ongoingActivityOpensAndEndedOneShowsAToast() throws Exception {
        openTab(2);
        View pages = main.findViewById(R.id.fragment_main_activity_viewpager);
        waitUntil(() -> texts(pages).contains("中秋赏月活动"));
        assertTrue(texts(pages).contains("剩余5天"));
        // The ongoing event opens its own URL in the article screen. The ended one only shows a
        // toast and starts nothing, so nextStarted gives null.
        row(find(pages, "冬至登录有礼")).performClick();
        Intent open = nextStarted();
        assertEquals(AldArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://events.example/winter", open.getStringExtra(AldArticleDetailActivity.URL_INFO));
        row(find(pages, "中秋赏月活动")).performClick();
        assertEquals("活动已下架", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        ((RadioGroup) main.findViewById(R.id.rb_activity)).check(R.id.fragment_main_activity_rb_competition);
        waitUntil(() -> texts(pages).contains("跨服竞技邀请赛"));
        assertFalse(texts(pages).contains("冬至登录有礼"));
    }

    @Test
    public void versionsListNewestFirstAndOpen() throws Exception {
        openTab(3);
        RecyclerView list = main.findViewById(R.id.fragment_main_version_recyclerview);
        waitUntil(() -> rows(list) >= 3);
        // findViewById on the list returns the first match in its tree, the newest row's marker.
        View first = list.findViewById(R.id.item_main_version_isnew_version);
        assertNotNull(first);
        assertEquals(View.VISIBLE, first.getVisibility());
        row(first).performClick();
        Intent open = nextStarted();
        assertEquals("https://articles.example/app/article/detail?id=12&type=1", open.getStringExtra(AldArticleDetailActivity.URL_INFO));
        // The URL carries id=12 while the news id is "1:301", so here the news id does not follow
        // the URL's id. The version name goes in as the title.
        assertEquals("1:301", open.getStringExtra(AldArticleDetailActivity.NEWS_ID));
        assertEquals("星海远征", open.getStringExtra("title"));
    }

    /**
     * Only laid-out children that hold a version image are counted, not the list's other children.
     */
    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.item_main_version_img) != null) n++;
        return n;
    }

    @Test
    public void theActivityTabAddsItsListsOnceWhenThePagerRebuildsIt() throws Exception {
        openTab(2);
        waitUntil(() -> texts(main.findViewById(R.id.fragment_main_activity_viewpager)).contains("中秋赏月活动"));
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        // The pager's page at position 2 is found by the "android:switcher:<pager id>:<position>"
        // tag that FragmentPagerAdapter gives its pages.
        MainActivityFragment tab = (MainActivityFragment) news.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        // two tabs away the pager destroys the activity tab's view, and builds it again on return
        openTab(0);
        openTab(2);
        waitUntil(() -> texts(main.findViewById(R.id.fragment_main_activity_viewpager)).contains("中秋赏月活动"));
        // After its view is rebuilt, the activity tab must hold one child fragment, not one more
        // per rebuild.
        assertEquals(1, tab.getChildFragmentManager().getFragments().size());
    }

    /** Page 2 and later of route: the first such request fails (HTTP 500), the second answers ret 1. */
    private List<String> failTwiceAfterPageOne(String route) {
        // Synchronized because the server's handler adds to it while the test thread reads it.
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        ApiServer.Handler served = server.handler(route);
        server.route(route, r -> {
            // Page 1, and every later-page request after the first two, goes to the handler the
            // route had before. With three page 2 requests, the first gets a 500, the second ret 1
            // "busy", and the third is served.
            if (!"1".equals(r.param("page"))) {
                pages.add(r.param("page"));
                if (pages.size() == 1) throw new IllegalStateException("down");
                if (pages.size() == 2) throw new ApiError(1, "busy");
            }
            return served.handle(r);
        });
        return pages;
    }

    private static boolean loading(XRecyclerView list) {
        try {
            // Reads XRecyclerView's private isLoadingData flag by reflection; a missing field
            // fails the test.
            Field f = XRecyclerView.class.getDeclaredField("isLoadingData");
            f.setAccessible(true);
            return f.getBoolean(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until done holds, scrolling the list to its end (again) whenever no load is running. */
    private void loadMoreUntil(XRecyclerView list, BooleanSupplier done) throws InterruptedException {
        waitUntil(() -> {
            if (!done.getAsBoolean() && !loading(list)) {
                // Scrolling to the last item and reporting an idle scroll state is what triggers
                // load-more. It is skipped while a load runs, so only one request is in flight.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }
            return done.getAsBoolean();
        });
    }

    /** After a refresh the user loads more three times: each failed load ends its indicator, and the next one
     *  asks for the same page. */
    private void failedLoadMoreIsAskedAgain(int tab, String route, int listId) throws Exception {
        openTab(tab);
        XRecyclerView list = main.findViewById(listId);
        // Pages are first loaded through the original route until the end footer shows, before the
        // failing route is installed. pages therefore records only the requests made after the
        // refresh.
        loadMoreUntil(list, () -> list.findViewById(R.id.list_bottom_tv) != null
                && list.findViewById(R.id.list_bottom_tv).getVisibility() == View.VISIBLE);
        List<String> pages = failTwiceAfterPageOne(route);
        // The refresh starts again from page 1, which passes straight through.
        list.refresh();
        for (int n = 1; n <= 3; n++) {
            // Each round waits for one more later-page request and for its loading flag to clear.
            int asked = n;
            loadMoreUntil(list, () -> pages.size() >= asked && !loading(list));
        }
        // All three requests ask for page 2: neither the 500 nor the ret 1 answer moved the list
        // past that page.
        assertEquals(List.of("2", "2", "2"), pages.subList(0, 3));
    }

    @Test
    public void newestAsksAgainForAPageThatFailed() throws Exception {
        failedLoadMoreIsAskedAgain(0, "article/latest", R.id.fragment_main_news_recyclerview);
        // The third page 2 request was served, so the second page's articles now show.
        waitUntil(() -> texts(main.findViewById(R.id.fragment_main_news_recyclerview)).contains("星海远征版本更新日志"));
    }

    @Test
    public void strategiesAskAgainForAPageThatFailed() throws Exception {
        failedLoadMoreIsAskedAgain(1, "article/strategy", R.id.fragment_main_startegy_all_recyclerview);
    }

    @Test
    public void activitiesAskAgainForAPageThatFailed() throws Exception {
        failedLoadMoreIsAskedAgain(2, "article/activity", R.id.fragment_main_activity_all_recyclerview);
    }

    @Test
    public void versionsAskAgainForAPageThatFailed() throws Exception {
        failedLoadMoreIsAskedAgain(3, "article/version", R.id.fragment_main_version_recyclerview);
    }
}
