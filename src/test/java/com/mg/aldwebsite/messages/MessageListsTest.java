/*
 * Tests for the lists reached from the message centre: MessageListActivity with a type extra of 1,
 * 2 or 3 (forwards, comments and likes of the user's posts), and MessageSystemListActivity. Each
 * test logs in as a seeded user and waits until the adapter holds the expected number of items. It
 * then reads rows, taps them and checks the started Intent, the server's store, or a
 * MessageActivity kept open alongside whose badges must fall as items are read. The last test
 * swaps a server route so the first page comes back empty.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.app.adapter.MessageSquareAdapter;
import com.mg.aldwebsite.ui.app.presentation.MessageActivity;
import com.mg.aldwebsite.ui.app.presentation.MessageListActivity;
import com.mg.aldwebsite.ui.app.presentation.MessageSystemListActivity;
import com.mg.aldwebsite.ui.square.presentation.CommentDetailActivity;
import com.mg.aldwebsite.ui.square.presentation.SquareDetailActivity;
import com.mg.aldwebsite.ui.webview.CommonWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.Store;

/** J32: the forward / comment / like lists on my posts, and the system messages (open, mark read). */
public class MessageListsTest extends MessageTestBase {

    /**
     * Builds the list screen the way the centre's taps do, with the list kind in the int extra
     * "type".
     */
    private MessageListActivity list(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MessageListActivity.class, i).setup().get();
    }

    private static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    /**
     * Counts the adapter's data rather than laid-out children, so items below the screen count
     * too. The cast holds only while the list uses a BaseQuickAdapter.
     */
    private static int size(Activity a) {
        return ((BaseQuickAdapter<?, ?>) rv(a).getAdapter()).getData().size();
    }

    @Test
    public void forwardsOfMyPostsAndLikingOne() throws Exception {
        Store.User me = loginAs("player3");
        MessageListActivity a = list(1);
        waitUntil(() -> size(a) == 1);
        assertEquals("转发我的", text(a.getWindow().getDecorView(), R.id.mTextTitle));
        View row = row(rv(a), 0);
        String shown = texts(row);
        assertTrue(shown, shown.contains("小雨") && shown.contains("好文收藏，转给新手朋友们"));
        assertTrue(shown, shown.contains("老铁匠: 新手前十级先把主线做完，别急着刷副本。"));

        row.findViewById(R.id.square_info_like).performClick();
        // Row 0 is looked up again inside the wait because a rebind after the like can replace its
        // view. The server-side record checked is under the key "square1:5".
        waitUntil(() -> server.store.praised(me.uid, "square1:5") && "1".equals(text(row(rv(a), 0), R.id.square_info_like_num)));

        // the list was seen: the centre has no new forwards now
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // A comment count of 3 shows that this new centre has loaded, so the hidden forward badge
        // checked next is not just an unloaded one.
        waitUntil(() -> MessageCentreTest.shows(centre, R.id.mTextCommentNum, "3"));
        assertEquals(View.GONE, MessageCentreTest.header(centre).findViewById(R.id.mTextForwardNum).getVisibility());
    }

    @Test
    public void commentsAndRepliesOpenTheirCommentOrPost() throws Exception {
        loginAs("player3");
        MessageListActivity a = list(2);
        // Row 0 is a reply to the user's reply and row 1 a first-level comment. The reply opens
        // CommentDetailActivity by commentId; the comment opens SquareDetailActivity by the post's
        // id.
        waitUntil(() -> size(a) == 3);
        View reply = row(rv(a), 0);
        assertEquals("回复:@老铁匠:好的好的", text(reply, R.id.item_text));
        assertEquals("@老铁匠:不客气，有问题随时问", text(reply, R.id.mTextCommentMine));
        reply.findViewById(R.id.mLayoutParent).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("commentId"));

        View comment = row(rv(a), 1);
        assertEquals("主线奖励确实多", text(comment, R.id.item_text));
        comment.findViewById(R.id.mLayoutParent).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(SquareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void aReplyRowReusedForAFirstLevelCommentKeepsNoReplyTap() throws Exception {
        loginAs("player3");
        MessageListActivity a = list(2);
        waitUntil(() -> size(a) == 3);
        // Rebinds the holder that showed the reply at position 0 with the first-level comment at
        // position 1, as recycling would. A tap on mLayoutForward must then start nothing, so
        // getNextStartedActivity gives null.
        BaseViewHolder holder = (BaseViewHolder) rv(a).getChildViewHolder(row(rv(a), 0));
        ((MessageSquareAdapter) rv(a).getAdapter()).onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.mLayoutForward).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void likesOfMyPosts() throws Exception {
        loginAs("player3");
        MessageListActivity a = list(3);
        waitUntil(() -> size(a) == 2);
        String shown = texts(rv(a));
        assertTrue(shown, shown.contains("小雨") && shown.contains("月光") && shown.contains("赞了你的动态"));
        // each like keeps the time it was made (the seed's: 1.5 and 20 hours ago)
        assertTrue(shown, shown.contains("1小时前") && shown.contains("20小时前"));
    }

    @Test
    public void readingASystemMessageLowersTheCentresCount() throws Exception {
        Store.User me = loginAs("player2");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // player2 starts with three unread system messages. The centre activity stays open so its
        // badge can be watched as they are read.
        waitUntil(() -> MessageCentreTest.shows(centre, R.id.mTextSystemNum, "3"));

        MessageSystemListActivity a = Robolectric.buildActivity(MessageSystemListActivity.class).setup().get();
        waitUntil(() -> size(a) == 3);
        View newest = row(rv(a), 0);
        assertTrue(texts(newest).contains("周末双倍经验活动开启"));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.mImageRedPoint).getVisibility());
        newest.findViewById(R.id.mLayoutParent).performClick();
        // Tapping the newest message both clears its red point and drops the centre's count from 3
        // to 2. Both are polled because they change asynchronously.
        waitUntil(() -> row(rv(a), 0).findViewById(R.id.mImageRedPoint).getVisibility() != View.VISIBLE
                && MessageCentreTest.shows(centre, R.id.mTextSystemNum, "2"));

        // one with a link opens it, and is read too
        row(rv(a), 1).findViewById(R.id.mLayoutParent).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.example/app/article/detail?id=1", web.getStringExtra("url"));
        // Opening the linked message counts as a read, taking the badge from 2 to 1.
        waitUntil(() -> MessageCentreTest.shows(centre, R.id.mTextSystemNum, "1"));
    }

    @Test
    public void aRefreshThatFindsNoLikesClearsTheOldRows() throws Exception {
        loginAs("player3");
        MessageListActivity a = list(3);
        waitUntil(() -> size(a) == 2);
        // the likes were taken back: the first page now comes back empty
        server.route("user/praiseMessage", r -> Map.of("lists", List.of(), "tag_time", 0));
        a.refreshData(); // what a pull (and the empty view's retry) runs
        waitUntil(() -> size(a) == 0);
    }
}
