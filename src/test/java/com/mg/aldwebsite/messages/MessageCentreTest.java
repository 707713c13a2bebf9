/*
 * Robolectric tests of the message centre screen. Each test logs in as a seeded user of the test
 * server, or not at all, and opens MessageActivity. It then polls until the header counts or the
 * recommended-user rows load, taps them, and checks the screen, the started Intent and the
 * server's store. The static header and shows helpers are reused by MessageListsTest to read the
 * centre's badges.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.app.presentation.MessageActivity;
import com.mg.aldwebsite.ui.app.presentation.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J31: the message centre's counts and the recommended users (change batch, follow). */
public class MessageCentreTest extends MessageTestBase {

    /**
     * The badges live in the list's first row (adapter position 0). Until that row is laid out,
     * the lookup falls back to the whole window's decor view.
     */
    static View header(MessageActivity a) {
        View h = row(a.findViewById(R.id.mRecyclerView), 0);
        return h == null ? a.getWindow().getDecorView() : h;
    }

    /**
     * True only when the badge is VISIBLE and its text equals count exactly, so a hidden badge
     * that still holds an old number does not count as shown.
     */
    static boolean shows(MessageActivity a, int id, String count) {
        TextView t = header(a).findViewById(id);
        return t.getVisibility() == View.VISIBLE && count.equals(t.getText().toString());
    }

    @Test
    public void countsComeFromWhatHappenedToMyPosts() throws Exception {
        loginAs("player3");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> shows(a, R.id.mTextSystemNum, "3") && shows(a, R.id.mTextForwardNum, "1"));
        assertTrue(shows(a, R.id.mTextCommentNum, "3"));   // two comments on my post, one reply to my reply
        assertTrue(shows(a, R.id.mTextLikeNum, "2"));
        assertEquals(View.GONE, header(a).findViewById(R.id.mTextForwardMore).getVisibility());

        header(a).findViewById(R.id.mLayoutForward).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; 1 is the forward list, the same value
        // MessageListsTest uses to open it.
        assertEquals(1, list.getIntExtra("type", 0));
        assertEquals(View.GONE, header(a).findViewById(R.id.mTextForwardNum).getVisibility());
    }

    @Test
    public void recommendedUsersChangeBatchAndFollow() throws Exception {
        Store.User me = loginAs("player3");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // Position 0 is the header, so two recommended users need at least three items and row 2
        // laid out.
        waitUntil(() -> rv.getAdapter().getItemCount() >= 3 && row(rv, 2) != null);
        assertTrue(texts(row(rv, 1)).contains("晨风"));
        assertTrue(texts(row(rv, 2)).contains("小雨"));
        assertTrue(texts(row(rv, 2)).contains("竞技场见"));

        row(rv, 1).findViewById(R.id.mLayoutFollow).performClick();
        waitUntil(() -> server.store.isFollowing(me.uid, "1001") && texts(row(rv, 1)).contains("已关注"));

        header(a).findViewById(R.id.mTextChange).performClick();
        // After a batch change, the user who was in row 2 is now in row 1 and a new one fills row
        // 2.
        waitUntil(() -> texts(row(rv, 1)).contains("小雨") && texts(row(rv, 2)).contains("月光"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALoginTheServersMessageShowsAndNoUsersAreRecommended() throws Exception {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())
                && header(a).findViewById(R.id.mOtherViewRecommend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, header(a).findViewById(R.id.mTextSystemNum).getVisibility());
    }
}
