/*
 * Checks the user screens built on the square's post and topic lists: another user's posts, and
 * the current user's collected posts and topics in edit mode. Collections are seeded straight into
 * the server's store under keys of the form type:id, type 4 for posts and 5 for topics. Tests then
 * drive selection and the batch uncollect button, and wait for both the store and the adapter to
 * empty or shrink.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter;
import com.mg.aldwebsite.ui.user.adapter.CollectDynamicAdapter;
import com.mg.aldwebsite.ui.user.adapter.CollectTopicAdapter;
import com.mg.aldwebsite.ui.user.presentation.UserCollectDynamicFragment;
import com.mg.aldwebsite.ui.user.presentation.UserCollectTopicFragment;
import com.mg.aldwebsite.ui.user.presentation.UserDynamicFragment;

import org.junit.Test;

/** J30: a user's posts; my collected posts and topics with select, select all and batch uncollect. */
public class SquareUserTest extends SquareTestBase {

    @Test
    public void anotherUsersPostsWithoutDeleteOrAnonymousOnes() throws Exception {
        loginAs("player1");
        // Logged in as player1, this hosts the post list of user 1003, so the posts belong to
        // someone else. The second argument is passed as false.
        UserDynamicFragment f = host(UserDynamicFragment.Companion.newInstance("1003", false));
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        SquareListItemAdapter a = (SquareListItemAdapter) rv.getAdapter();
        waitUntil(() -> a.getData().size() == 2);
        // Post 4 comes first, and its row has the delete control gone.
        assertEquals(4, a.getData().get(0).getArtId());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.mTextHeaderDelete).getVisibility());
    }

    @Test
    public void collectedPostsSelectAllAndUncollect() throws Exception {
        loginAs("player1");
        // Seeds two collected posts, ids 1 and 3, for uid 1001, which is player1.
        server.store.collect("1001", "4:1");
        server.store.collect("1001", "4:3");
        UserCollectDynamicFragment f = host(new UserCollectDynamicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        CollectDynamicAdapter a = (CollectDynamicAdapter) rv.getAdapter();
        waitUntil(() -> a.getData().size() == 2);
        // Post 3 is listed before post 1.
        assertEquals(3, a.getData().get(0).getId());

        // Edit mode is turned on first. Tapping select all then switches its own label to the
        // cancel text at once, with no wait.
        f.showEdit(true);
        TextView all = f.getView().findViewById(R.id.mTextCheckedAll);
        click(all);
        assertEquals("取消全选", all.getText().toString());
        // The check button uncollects the selected rows. Both the server's store and the adapter
        // are awaited, the store first.
        click(f.getView().findViewById(R.id.mTextCheckButton));
        waitUntil(() -> server.store.collected("1001", "4").isEmpty());
        waitUntil(() -> a.getData().isEmpty());
    }

    @Test
    public void collectedTopicsSelectOneAndUncollect() throws Exception {
        loginAs("player1");
        server.store.collect("1001", "5:1");
        server.store.collect("1001", "5:2");
        UserCollectTopicFragment f = host(new UserCollectTopicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        CollectTopicAdapter a = (CollectTopicAdapter) rv.getAdapter();
        waitUntil(() -> a.getData().size() == 2);
        assertEquals("#竞技场心得#", a.getData().get(0).getTopic());

        f.showEdit(true);
        // In edit mode the bottom edit bar becomes visible.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_bottom_edit).getVisibility());
        // Only row 1 is ticked, and its item's isCollectChecked flag follows the tap immediately.
        click(row(rv, 1).findViewById(R.id.mImgItemChecked));
        assertTrue(a.getData().get(1).isCollectChecked());
        click(f.getView().findViewById(R.id.mTextCheckButton));
        waitUntil(() -> server.store.collected("1001", "5").size() == 1);
        // The remaining id is 2, so row 1 held topic 1 and row 0 holds topic 2.
        assertEquals("2", server.store.collected("1001", "5").get(0));
        waitUntil(() -> a.getData().size() == 1);
    }
}
