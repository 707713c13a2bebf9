/*
 * Exercises the square's followed, recommended and anonymous lists by hosting each fragment in a
 * bare activity and polling its SquareListItemAdapter until the server's posts arrive. Tests seed
 * the server's store, either with follow() or with addPost, and then compare the adapter's data
 * with what was seeded, so the expected sizes add the store's five seeded recommended posts to
 * whatever a test adds. Paging is checked by adding a newer post between the first page and the
 * next and asserting it stays out until a refresh. The last tests lay the list out by hand to
 * check the go-to-top button and that a rebound row takes its forward link from its new data.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.fragment.SquareFragment;
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter;
import com.mg.aldwebsite.ui.square.presentation.AttentionFragment;
import com.mg.aldwebsite.ui.square.presentation.RecommendAnonymityFragment;
import com.mg.aldwebsite.ui.square.presentation.RecommendDynamicFragment;
import com.solmera.data.model.square.SquareListBean;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import stubserver.SquareRoutes;

/** J24: the following, recommended and anonymous feeds; paging with tag_time, refresh, go to top. */
public class SquareFeedTest extends SquareTestBase {

    /**
     * The cast is unchecked, so a list backed by any other adapter fails here with
     * ClassCastException.
     */
    private static SquareListItemAdapter adapter(RecyclerView rv) {
        return (SquareListItemAdapter) rv.getAdapter();
    }

    @Test
    public void feedsShowFollowedRecommendedAndAnonymousPosts() throws Exception {
        loginAs("player1");
        // Makes uid 1001 follow 1003, which is what gives the following feed its two posts;
        // player1 posts as uid 1001 in SquarePostTest.
        server.store.follow("1001", "1003");
        AttentionFragment attention = host(new AttentionFragment());
        RecyclerView list = attention.getView().findViewById(R.id.mRecyclerView);
        // The fragment loads asynchronously, and the lambda re-reads the adapter on each poll, so
        // the check passes once both followed posts are in.
        waitUntil(() -> adapter(list).getData().size() == 2);
        assertEquals(4, adapter(list).getData().get(0).getArtId());
        assertEquals("老铁匠", adapter(list).getData().get(0).getUsername());

        RecommendDynamicFragment recommend = host(new RecommendDynamicFragment());
        RecyclerView all = recommend.getView().findViewById(R.id.mRecyclerView);
        // Index 0 is a forward whose from_id is 1, and index 4 carries a topic; the order is the
        // server's.
        waitUntil(() -> adapter(all).getData().size() == 5);
        SquareListBean forward = adapter(all).getData().get(0);
        assertEquals(1, forward.getFrom_id());
        assertEquals("老铁匠", forward.getFrom_name());
        assertEquals("#新手攻略#", adapter(all).getData().get(4).getTopic());

        RecommendAnonymityFragment anonymous = host(new RecommendAnonymityFragment());
        RecyclerView anon = anonymous.getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> adapter(anon).getData().size() == 2);
        assertEquals("无名剑客", adapter(anon).getData().get(0).getUsername());
        assertEquals(1, adapter(anon).getData().get(0).getAnonymous());
    }

    @Test
    public void theSquareTabOpensOnTheRecommendedFeed() throws Exception {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        click(main.findViewById(R.id.main_tab_square));
        // MainActivity registers the square fragment under the tag "main_tab_3", and the lookup
        // relies on that tag.
        SquareFragment square = (SquareFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        ViewPager pager = square.getView().findViewById(R.id.viewpager);
        // Pager page 1 is the recommended feed, so the tab opens on it and not on page 0.
        assertEquals(1, pager.getCurrentItem());
        // settle is used instead of waitUntil so that the pager's delayed page creation runs. The
        // recommended fragment sits three fragment managers deep (activity, square fragment, pager
        // child), and the loop walks all three levels until one of them has a view with five rows.
        settle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    for (Fragment g : c.getChildFragmentManager().getFragments()) {
                        if (g instanceof RecommendDynamicFragment && g.getView() != null) {
                            RecyclerView rv = g.getView().findViewById(R.id.mRecyclerView);
                            if (adapter(rv).getData().size() == 5) return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void laterPagesKeepToTheFirstPageTimeAndRefreshStartsOver() throws Exception {
        loginAs("player2");
        // Adds twelve posts, 100 to 111 seconds old; with the five seeded posts there are 17, and
        // the first page holds 10 of them.
        for (int i = 0; i < 12; i++) addPost("1004", "旧动态" + i, 100 + i);
        RecommendDynamicFragment f = host(new RecommendDynamicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> adapter(rv).getData().size() == 10);

        // create_time is in whole seconds, so sleeping past one second makes the new post strictly
        // newer than the time the first page was fetched at, which the next page must exclude.
        Thread.sleep(1100);
        SquareRoutes.Post fresh = addPost("1004", "刚发的", 0);
        f.onLoadMoreRequested();
        // Expects 17, which is 12 added plus 5 seeded; if the second page ignored the first page's
        // time, the fresh post would also be included.
        waitUntil(() -> adapter(rv).getData().size() == 17);
        Set<Integer> ids = new HashSet<>();
        for (SquareListBean b : adapter(rv).getData()) ids.add(b.getArtId());
        // A set size equal to the list size proves that no post came back on both pages.
        assertEquals(17, ids.size());
        assertFalse(ids.contains(fresh.artId));

        // A refresh starts over without the kept time, so the first page is again 10 items and the
        // just-added post now leads it.
        f.refreshData();
        waitUntil(() -> adapter(rv).getData().size() == 10 && adapter(rv).getData().get(0).getArtId() == fresh.artId);
    }

    @Test
    public void goTopShowsAfterScrollingAndReturnsToTheStart() throws Exception {
        for (int i = 0; i < 12; i++) addPost("1004", "动态" + i, 100 + i);
        RecommendDynamicFragment f = host(new RecommendDynamicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        View goTop = f.getView().findViewById(R.id.mImageGoTop);
        waitUntil(() -> adapter(rv).getData().size() == 10);
        // The layout helper makes the list 400 px high, so row 9 lies off screen, and scrolling to
        // it should make the go-top button appear.
        rv.scrollToPosition(9);
        layout(rv);
        assertEquals(View.VISIBLE, goTop.getVisibility());
        click(goTop);
        layout(rv);
        assertEquals(View.GONE, goTop.getVisibility());
        // A holder at position 0 means that, after the jump, the first row is laid out again.
        assertTrue(rv.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void aRecycledRowShowingADeletedForwardOpensItsOwnSource() throws Exception {
        loginAs("player1");
        // Marks the root as deleted on the server and then forwards it, so the forward references
        // a post that no longer exists.
        SquareRoutes.Post root = addPost("1004", "删掉了", 20);
        root.deleted = true;
        addPost("1004", "转发", 10).from_id = root.artId;
        RecommendDynamicFragment f = host(new RecommendDynamicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        // Six rows are the five seeded posts plus the new forward; the deleted root is not
        // expected to appear.
        waitUntil(() -> adapter(rv).getData().size() == 6);
        int live = -1, gone = -1;
        // live is the row forwarding seeded post 1, and gone is the row forwarding the deleted
        // root.
        for (int i = 0; i < 6; i++) {
            int from = adapter(rv).getData().get(i).getFrom_id();
            if (from == 1) live = i;
            if (from == root.artId) gone = i;
        }
        // Binds the deleted forward's data into the holder first bound to the live forward, as
        // recycling would. Tapping the source name must then open the root's id, not the id bound
        // earlier.
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row(rv, live));
        adapter(rv).onBindViewHolder(holder, gone);
        click(holder.itemView.findViewById(R.id.from_name));
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(String.valueOf(root.artId), next.getStringExtra("id"));
    }

    /** Lays the list out one short screen high, so only a few rows fit. */
    private static void layout(RecyclerView rv) {
        // Only 400 px high, unlike the 20000 px that row() uses, so that the list actually
        // scrolls.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
    }

    /**
     * Ids are 100 plus the current list size, so each added post gets a new id as long as nothing
     * is removed from posts. ago is subtracted from now in seconds, so a larger ago makes the post
     * older.
     */
    private SquareRoutes.Post addPost(String uid, String content, long ago) {
        SquareRoutes.Post p = new SquareRoutes.Post();
        p.artId = 100 + routes().posts.size();
        p.uid = uid;
        p.content = content;
        p.create_time = System.currentTimeMillis() / 1000 - ago;
        routes().posts.add(p);
        return p;
    }
}
