/*
 * Drives the search screen and its "more" screen through Robolectric against the stub API server.
 * Each test types a keyword, waits for the results to show in the section for each kind, then
 * clicks rows and checks the started intents or the history stored through DbDao. Some tests wrap
 * the "article/searchMore" route in a handler that counts, delays or fails requests before passing
 * them to the original handler. That lets them control when and how each page reply arrives. The
 * tests wait on visible state with waitUntil instead of idling for a fixed time.
 */
package com.mg.aldwebsite.news;

import static com.mg.aldwebsite.news.NewsViews.find;
import static com.mg.aldwebsite.news.NewsViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.activity.AldSearchActivity;
import com.mg.aldwebsite.activity.AldSearchMoreActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.db.DbDao;
import com.zhouyou.recyclerview.XRecyclerView;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ApiError;
import stubserver.ApiServer;
import stubserver.Store;

/** J8 search (results by kind, hot words, history) and J9 the "more" lists with follow. */
@Config(qualifiers = "w400dp-h3000dp")
public class SearchTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the screen is live when
     * returned; each call gives a fresh screen that reads history from the same database.
     */
    private AldSearchActivity openSearch() {
        return Robolectric.buildActivity(AldSearchActivity.class).setup().get();
    }

    /**
     * Focuses the field before typing so the key events reach it, then sends a full Enter press,
     * down then up, as a keyboard would.
     */
    private static void search(AldSearchActivity a, String keyword) {
        EditText edit = a.findViewById(R.id.search_edit);
        edit.requestFocus();
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Searches and waits for the results, which replace the history panel. */
    private void searchAndWait(AldSearchActivity a, String keyword, String article) throws InterruptedException {
        search(a, keyword);
        // Waiting for one expected article, not just a visible list, keeps the previous keyword's
        // results from satisfying the wait.
        waitUntil(() -> texts(a.findViewById(R.id.search_news_recyclerview)).contains(article));
    }

    /** Focusing the search field brings back the hot words and history. */
    private static void showHistory(AldSearchActivity a) {
        // Clearing focus first makes requestFocus a real focus change even when the field already
        // has focus; the one-second idle lets posted work run before the panel is checked.
        a.findViewById(R.id.search_edit).clearFocus();
        a.findViewById(R.id.search_edit).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_recommend).getVisibility());
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private static String title(AldSearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Climbs parents until the parent is a RecyclerView, giving the item view that takes the row's
     * click; v must lie inside a RecyclerView.
     */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void aKeywordGivesResultsByKindWithTotals() throws Exception {
        AldSearchActivity a = openSearch();
        search(a, "星海");
        // Waits for the count as well as the panel, so the exact title check below does not read a
        // title that has not been filled yet.
        waitUntil(() -> a.findViewById(R.id.search_show).getVisibility() == View.VISIBLE
                && title(a, R.id.mTextArticleTitle).contains("2"));
        assertEquals("资讯   共2条", title(a, R.id.mTextArticleTitle));
        View news = a.findViewById(R.id.search_news_recyclerview);
        assertTrue(texts(news).contains("星海远征版本更新日志"));
        assertEquals(View.GONE, a.findViewById(R.id.linear_strategy).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linear_user).getVisibility());

        // A second search on the same screen replaces the earlier results.
        search(a, "竞技");
        waitUntil(() -> a.findViewById(R.id.linear_video).getVisibility() == View.VISIBLE);
        assertEquals("视频   共2条", title(a, R.id.mTextVideoTitle));
        assertEquals("攻略   共2条", title(a, R.id.mTextGLTitle));
        View videos = a.findViewById(R.id.search_video_recyclerview);
        assertTrue(texts(videos).contains("竞技场法师对决"));
        // Clicking the row for "竞技场五连胜实录" must start the player with that video's id from the stub
        // store, "101".
        row(find(videos, "竞技场五连胜实录")).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(AldVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("videoID"));

        // "player" matches four users in the stub store, as the user section total shows.
        search(a, "player");
        waitUntil(() -> a.findViewById(R.id.linear_user).getVisibility() == View.VISIBLE);
        assertEquals("用户   共4条", title(a, R.id.mTextUserTitle));
        assertTrue(texts(a.findViewById(R.id.search_user_recyclerview)).contains("老铁匠"));
    }

    @Test
    public void strategiesKeepTheirOwnDescriptionWhenThereAreNoArticles() throws Exception {
        AldSearchActivity a = openSearch();
        search(a, "副本攻略");
        waitUntil(() -> a.findViewById(R.id.search_show).getVisibility() == View.VISIBLE);
        assertEquals("攻略   共2条", title(a, R.id.mTextGLTitle));
        assertEquals(View.GONE, a.findViewById(R.id.linear_news).getVisibility());
        View list = a.findViewById(R.id.search_strategy_recyclerview);
        // The click is sent to the mLayoutParent ancestor of the title rather than the whole row.
        NewsViews.ancestor(find(list, "深渊回廊"), R.id.mLayoutParent).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(AldArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // NEWS_ID pairs the kind with the article id: kind 2 for a strategy, article 105.
        assertEquals("2:105", open.getStringExtra(AldArticleDetailActivity.NEWS_ID));
        assertEquals("副本攻略：深渊回廊全流程，图文详解。", open.getStringExtra("des"));
    }

    @Test
    public void nothingFoundShowsTheEmptyView() throws Exception {
        // A keyword with no match hides the results panel and shows the empty view instead.
        AldSearchActivity a = openSearch();
        search(a, "不存在的词");
        waitUntil(() -> a.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.search_show).getVisibility());
    }

    @Test
    public void hotWordsSearchWhenTapped() throws Exception {
        AldSearchActivity a = openSearch();
        ViewGroup tags = a.findViewById(R.id.hot_search_taglayout);
        // Five hot words come from the server; the second, index 1, is tapped.
        waitUntil(() -> tags.getChildCount() == 5);
        tags.getChildAt(1).performClick();
        assertEquals("织梦者", ((EditText) a.findViewById(R.id.search_edit)).getText().toString());
        waitUntil(() -> a.findViewById(R.id.search_show).getVisibility() == View.VISIBLE);
        assertTrue(texts(a.findViewById(R.id.search_news_recyclerview)).contains("新职业「织梦者」技能前瞻"));
        // The tapped hot word fills the field, runs the search and is saved as the only history
        // entry; queryData("") reads the whole list.
        assertEquals(Arrays.asList("织梦者"), new DbDao(app()).queryData(""));
    }

    @Test
    public void historyKeepsThreeNewestFirstAndCanBeDeletedOrCleared() throws Exception {
        AldSearchActivity a = openSearch();
        searchAndWait(a, "副本", "开发者问答：关于副本掉落");
        searchAndWait(a, "时装", "冬季限定时装预览");
        searchAndWait(a, "竞技", "跨服竞技场第三赛季规则说明");
        searchAndWait(a, "公会", "公会战报名开启");
        assertEquals(Arrays.asList("公会", "竞技", "时装"), new DbDao(app()).queryData(""));
        searchAndWait(a, "时装", "冬季限定时装预览");
        assertEquals(Arrays.asList("时装", "公会", "竞技"), new DbDao(app()).queryData(""));
        showHistory(a);
        View history = a.findViewById(R.id.history_search_recycler_view);
        String shown = texts(history);
        // The list must show the same order as the database; the whole text is the failure
        // message.
        assertTrue(shown, shown.indexOf("时装") < shown.indexOf("公会") && shown.indexOf("公会") < shown.indexOf("竞技"));

        // Delete the row of "公会".
        row(find(history, "公会")).findViewById(R.id.distory_search_del).performClick();
        // Lets the deletion's posted list update run before the list is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("时装", "竞技"), new DbDao(app()).queryData(""));
        assertFalse(texts(history), texts(history).contains("公会"));

        // Clearing empties the stored history and hides the list at once, with no idling.
        a.findViewById(R.id.clear_all_history).performClick();
        assertTrue(new DbDao(app()).queryData("").isEmpty());
        assertEquals(View.GONE, history.getVisibility());
        // A new screen shows no history.
        assertEquals(View.GONE, openSearch().findViewById(R.id.history_search_recycler_view).getVisibility());
    }

    /**
     * The "more" link passes the keyword and the kind, 1 for news, to the paged list screen.
     */
    @Test
    public void moreOpensThePagedListOfThatKind() throws Exception {
        AldSearchActivity a = openSearch();
        search(a, "星海");
        waitUntil(() -> a.findViewById(R.id.search_show).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_news_more).performClick();
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(AldSearchMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("星海", more.getStringExtra("keyword"));
        assertEquals(1, more.getIntExtra("type", 0));
        // Built from the captured intent, so the list screen gets exactly the extras the search
        // screen sent.
        AldSearchMoreActivity m = Robolectric.buildActivity(AldSearchMoreActivity.class, more).setup().get();
        View list = m.findViewById(R.id.xrecyclerview);
        waitUntil(() -> texts(list).contains("新版本「星海远征」今日上线") && texts(list).contains("星海远征版本更新日志"));
        assertEquals("星海", ((TextView) m.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Builds the same extras the search screen puts on its "more" intent.
     */
    private AldSearchMoreActivity openMore(String keyword, int type) {
        Intent i = new Intent(app(), AldSearchMoreActivity.class);
        i.putExtra("keyword", keyword);
        i.putExtra("type", type);
        return Robolectric.buildActivity(AldSearchMoreActivity.class, i).setup().get();
    }

    @Test
    public void followAndUnfollowAUserFromTheMoreList() throws Exception {
        Store.User me = loginAs("player1");
        // The screen loads more than once (formatData, onResume's refresh, the load-more footer): follow
        // once the loads have stopped, or a later reply would reset the row.
        AtomicInteger loads = new AtomicInteger();
        // The original handler is kept, so the wrapper only counts requests and returns unchanged
        // replies.
        ApiServer.Handler searchMore = server.handler("article/searchMore");
        server.route("article/searchMore", r -> {
            loads.incrementAndGet();
            return searchMore.handle(r);
        });
        AldSearchMoreActivity m = openMore("player", 4);
        View list = m.findViewById(R.id.xrecyclerview);
        // Each pass records the count, waits 300 ms and for the row to show; the loop ends only
        // after a pass in which no new request arrived.
        int seen;
        do {
            seen = loads.get();
            Thread.sleep(300);
            waitUntil(() -> find(list, "小雨") != null);
        } while (loads.get() != seen);
        View rain = row(find(list, "小雨"));
        assertEquals("关注", ((TextView) rain.findViewById(R.id.mTextFollow)).getText().toString());
        rain.findViewById(R.id.mLayoutFollow).performClick();
        // The row is found again on each check instead of reusing rain, so the label is read from
        // whichever view shows 小雨 at that moment.
        waitUntil(() -> server.store.isFollowing(me.uid, "1002")
                && "已关注".equals(((TextView) row(find(list, "小雨")).findViewById(R.id.mTextFollow)).getText().toString()));
        row(find(list, "小雨")).findViewById(R.id.mLayoutFollow).performClick();
        waitUntil(() -> !server.store.isFollowing(me.uid, "1002")
                && "关注".equals(((TextView) row(find(list, "小雨")).findViewById(R.id.mTextFollow)).getText().toString()));
    }

    @Test
    public void moreListAsksForAPageAgainAfterARefusalAndANetworkError() throws Exception {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        CountDownLatch firstPages = new CountDownLatch(1);
        ApiServer.Handler searchMore = server.handler("article/searchMore");
        server.route("article/searchMore", r -> {
            // A request without a page parameter counts as page 1.
            int page = r.intParam("page", 1);
            pages.add(page);
            // Page-1 requests block until the latch is released, or for at most ten seconds.
            if (page == 1) firstPages.await(10, TimeUnit.SECONDS);
            // tries counts page-2 requests including this one: the first is refused, the second
            // fails, and the third gets the real reply.
            int tries = page == 2 ? Collections.frequency(pages, 2) : 0;
            if (tries == 1) throw new ApiError(1, "搜索太频繁");
            if (tries == 2) throw new IllegalStateException("connection lost"); // answered as HTTP 500
            return searchMore.handle(r);
        });
        AldSearchMoreActivity m = openMore("图文", 2);
        XRecyclerView list = m.findViewById(R.id.xrecyclerview);
        // The screen asks for page 1 twice (formatData, onResume's refresh). Both replies are let
        // through together and queued before the looper runs: a later one would end the load-more
        // that the footer started after the earlier one.
        waitUntil(() -> pages.size() == 2);
        // Releases both blocked page-1 replies together; the sleep gives both time to be queued.
        firstPages.countDown();
        Thread.sleep(500);
        // The refusal's message is shown as a toast.
        waitUntil(() -> "搜索太频繁".equals(ShadowToast.getTextOfLatestToast()));
        // scrolled to the end after each failed load-more
        waitUntil(() -> {
            // Reports the scroll as stopped, so the footer asks for page 2 again after each failed
            // load.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return texts(list).contains("玩家投稿：冬季时装搭配");
        });
        // Three page-2 requests in all: the refusal, the error and the success.
        assertEquals(3, Collections.frequency(pages, 2));
        // The repeated page-1 replies and retries still leave this article listed once.
        assertEquals(1, NewsViews.count(texts(list), "职业解析：剑士连招"));
    }

    @Test
    public void strategyMoreListPagesToTheEnd() throws Exception {
        AldSearchMoreActivity m = openMore("解析", 2);
        View list = m.findViewById(R.id.xrecyclerview);
        waitUntil(() -> texts(list).contains("职业解析：织梦者加点") && texts(list).contains("职业解析：剑士连招"));
        assertEquals(1, NewsViews.count(texts(list), "职业解析：剑士连招"));
    }
}
