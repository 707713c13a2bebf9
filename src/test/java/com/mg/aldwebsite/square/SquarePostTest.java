/*
 * Drives the post detail, comment detail, report and own-posts screens, then checks both the UI
 * and what the server's store recorded. Tests open a screen with start() or host(), wait for the
 * adapter's data to load, and read rows through row(), which lays the list out first. Any comment
 * or reply goes through send(), which waits for the "inputComment" dialog to have a view,
 * optionally ticks the forward box, types the text and taps send. Likes, collects, follows,
 * reports and deletes are confirmed through the store's queries and lists, not just the labels on
 * screen.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.square.adapter.SquareCommentAdapter;
import com.mg.aldwebsite.ui.square.adapter.SquareReplyAdapter;
import com.mg.aldwebsite.ui.square.presentation.CommentDetailActivity;
import com.mg.aldwebsite.ui.square.presentation.CommentDetailFragment;
import com.mg.aldwebsite.ui.square.presentation.SquareDetailActivity;
import com.mg.aldwebsite.ui.square.presentation.SquareReportActivity;
import com.mg.aldwebsite.ui.user.presentation.UserDynamicFragment;
import com.solmera.framework.widget.expandabletextview.ExpandableTextView;

import org.junit.Test;

import stubserver.SquareRoutes;

/** J26 a post with its comments, commenting, replies; J27 likes, collect, follow, report, delete. */
public class SquarePostTest extends SquareTestBase {

    /**
     * Post ids are passed as strings in the "id" extra.
     */
    private SquareDetailActivity detail(String id) {
        return start(SquareDetailActivity.class, intent(SquareDetailActivity.class).putExtra("id", id));
    }

    /** Types into the open comment dialog and sends, with the forward box ticked or not. */
    private void send(android.app.Activity host, String text, boolean forward) throws Exception {
        // The dialog is a framework DialogFragment, and its view exists only after posted
        // main-thread work runs. Both checks are needed, because the fragment can be found before
        // its view is created.
        settle(() -> host.getFragmentManager().findFragmentByTag("inputComment") != null
                && ((DialogFragment) host.getFragmentManager().findFragmentByTag("inputComment")).getView() != null);
        View dialog = ((DialogFragment) host.getFragmentManager().findFragmentByTag("inputComment")).getView();
        if (forward) click(dialog.findViewById(R.id.mImageForwardChecked));
        ((EditText) dialog.findViewById(R.id.mEditCommentInput)).setText(text);
        click(dialog.findViewById(R.id.mTextCommentAction));
    }

    @Test
    public void postDetailCommentsAndCommentWithForward() throws Exception {
        loginAs("player1");
        SquareDetailActivity a = detail("1");
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        SquareCommentAdapter comments = (SquareCommentAdapter) rv.getAdapter();
        // Post 1 has two seeded comments, and list row 0 is a header showing the post itself.
        waitUntil(() -> comments.getData().size() == 2);
        View header = row(rv, 0);
        ExpandableTextView content = header.findViewById(R.id.mTextContent);
        assertTrue(content.getText().toString().startsWith("#新手攻略# 新手前十级"));
        // The header shows 4 while only two comment rows load, so the count is taken from the
        // post, not from the list size.
        assertEquals("4", ((TextView) header.findViewById(R.id.mTextCommentNum)).getText().toString());

        click(a.findViewById(R.id.mTextComment));
        // Passing forward=true also publishes the comment as a forward of post 1.
        send(a, "学到了", true);
        waitUntil(() -> comments.getData().size() == 3);
        // The new comment goes to the head of the data, and the header count moves from 4 to 5.
        assertEquals("学到了", comments.getData().get(0).getContent());
        assertEquals("5", ((TextView) row(rv, 0).findViewById(R.id.mTextCommentNum)).getText().toString());
        // The forward is the last post in the store; from_id 1 points back at the commented post,
        // and 1001 is player1.
        SquareRoutes.Post forward = routes().posts.get(routes().posts.size() - 1);
        assertEquals(1, forward.from_id);
        assertEquals("1001", forward.uid);

        // Row 1 is the first comment; tapping it puts a CommentDetailFragment into the detail
        // activity's own container.
        click(row(rv, 1).findViewById(R.id.mLayoutParent));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mLayoutCommentFragment) instanceof CommentDetailFragment);
    }

    @Test
    public void commentDetailRepliesAndReplyToAReply() throws Exception {
        loginAs("player4");
        CommentDetailActivity a = start(CommentDetailActivity.class,
                intent(CommentDetailActivity.class).putExtra("commentId", "1").putExtra("dynamicId", "1"));
        CommentDetailFragment f = (CommentDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment);
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        SquareReplyAdapter replies = (SquareReplyAdapter) rv.getAdapter();
        waitUntil(() -> replies.getData().size() == 2);
        // A header takes row 0, so row 1 shows reply data index 0; that reply answers another
        // reply, so its text starts with a reply prefix and that user's name.
        assertEquals("回复 老铁匠: 好的好的", ((TextView) row(rv, 1).findViewById(R.id.mTextReplyContent)).getText().toString());
        // The title count follows the number of replies: 2 now and 3 after sending.
        assertEquals("2条回复", ((TextView) f.getView().findViewById(R.id.mTextTitle)).getText().toString());

        // Tapping a reply row opens the input dialog aimed at that reply, not at the comment.
        click(row(rv, 1).findViewById(R.id.mLayoutParent));
        send(a, "同问", false);
        waitUntil(() -> replies.getData().size() == 3);
        // This is the third stored reply; its reply_id of 2 links it to the reply that was tapped.
        SquareRoutes.Reply reply = routes().replies.get(2);
        assertEquals(2, reply.reply_id);
        assertEquals("同问", reply.content);
        assertEquals("3条回复", ((TextView) f.getView().findViewById(R.id.mTextTitle)).getText().toString());
    }

    @Test
    public void likeAndUnlikePostCommentAndReply() throws Exception {
        loginAs("player1");
        SquareDetailActivity a = detail("2");
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        SquareCommentAdapter comments = (SquareCommentAdapter) rv.getAdapter();
        waitUntil(() -> comments.getData().size() == 1);
        // The like button and the count are both in header row 0, and the count starts at 1 from
        // an existing praise.
        View like = row(rv, 0).findViewById(R.id.square_info_like);
        TextView likes = row(rv, 0).findViewById(R.id.mTextLikeNum);
        assertEquals("1", likes.getText().toString());
        click(like);
        waitUntil(() -> "2".contentEquals(likes.getText()));
        // After the second click the count is back to 1 and not 0, so the unlike removes only
        // player1's praise and keeps the earlier one.
        assertTrue(server.store.praised("1001", "square1:2"));
        click(like);
        waitUntil(() -> "1".contentEquals(likes.getText()));
        assertEquals(1, server.store.praiseCount("square1:2"));

        // Row 1 is the post's single comment, data index 0, so its praise field must become 1 once
        // the store records it.
        click(row(rv, 1).findViewById(R.id.mLayoutPraise));
        waitUntil(() -> comments.getData().get(0).getPraise() == 1 && server.store.praised("1001", "square2:3"));

        // Opened with only commentId, without the dynamicId extra that the reply test passes.
        CommentDetailActivity c = start(CommentDetailActivity.class, intent(CommentDetailActivity.class).putExtra("commentId", "1"));
        CommentDetailFragment f = (CommentDetailFragment) c.getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment);
        RecyclerView replies = f.getView().findViewById(R.id.mRecyclerView);
        SquareReplyAdapter ra = (SquareReplyAdapter) replies.getAdapter();
        waitUntil(() -> ra.getData().size() == 2);
        // Two clicks on the same reply flip is_praise from 1 to 0, and the store's count follows
        // from 1 to 0.
        click(row(replies, 1).findViewById(R.id.mLayoutPraise));
        waitUntil(() -> ra.getData().get(0).getIs_praise() == 1 && server.store.praiseCount("square3:2") == 1);
        click(row(replies, 1).findViewById(R.id.mLayoutPraise));
        waitUntil(() -> ra.getData().get(0).getIs_praise() == 0 && server.store.praiseCount("square3:2") == 0);
    }

    @Test
    public void collectFollowAndReportFromThePost() throws Exception {
        loginAs("player1");
        SquareDetailActivity a = detail("2");
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        waitUntil(() -> ((SquareCommentAdapter) rv.getAdapter()).getData().size() == 1);

        // The more button opens a PopupWindow; the collect label shows that post 2 starts out not
        // collected.
        click(row(rv, 0).findViewById(R.id.mImageMore));
        PopupWindow pop = latestPopup();
        assertEquals("收藏", ((TextView) pop.getContentView().findViewById(R.id.mTextCollect)).getText().toString());
        click(pop.getContentView().findViewById(R.id.mLayoutCollect));
        waitUntil(() -> server.store.isCollected("1001", "4:2"));

        click(row(rv, 0).findViewById(R.id.mLayoutFollow));
        // Following from the header makes 1001 follow 1002, and the label changes only after the
        // store has it.
        waitUntil(() -> server.store.isFollowing("1001", "1002"));
        waitUntil(() -> "已关注".contentEquals(((TextView) row(rv, 0).findViewById(R.id.mTextFollow)).getText()));

        SquareReportActivity r = start(SquareReportActivity.class, intent(SquareReportActivity.class).putExtra("id", "2"));
        // Picks the post category. The first submit has no text, so it only shows a toast and
        // leaves the activity open.
        click(r.findViewById(R.id.rb_square));
        click(r.findViewById(R.id.mTextRight));
        assertEquals("请填写举报内容", toast());
        ((EditText) r.findViewById(R.id.mEditText)).setText("刷屏");
        click(r.findViewById(R.id.mTextRight));
        // Finishing marks the report as sent; the stored report carries item id 2, type "4" for
        // the chosen category, and the text.
        waitUntil(r::isFinishing);
        SquareRoutes.Report report = routes().reports.get(0);
        assertEquals("2", report.item_id);
        assertEquals("4", report.type);
        assertEquals("刷屏", report.content);
    }

    @Test
    public void deleteMyOwnPostAfterTheConfirm() throws Exception {
        loginAs("player3");
        // Arguments are uid 1003 and true, and player3 owns the listed posts, so each row offers
        // delete.
        UserDynamicFragment f = host(UserDynamicFragment.Companion.newInstance("1003", true));
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        // getItemCount includes the header row, so this waits on the count; the check after
        // deleting uses the data size instead.
        waitUntil(() -> rv.getAdapter().getItemCount() >= 3);
        View delete = row(rv, 0).findViewById(R.id.mTextHeaderDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        // Deleting happens only after the yes button in the confirm dialog, which then removes
        // post 7 on the server and one row from the list.
        click(latestDialog().findViewById(R.id.dialog_yes));
        waitUntil(() -> routes().post("7").deleted);
        waitUntil(() -> ((com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter) rv.getAdapter()).getData().size() == 2);
    }

    @Test
    public void aMissingPostShowsTheServersMessage() throws Exception {
        // Post 99 is not in the store, so the server's error message is shown as a toast, the list
        // is hidden, and an empty hint is present.
        SquareDetailActivity a = detail("99");
        waitUntil(() -> "动态不存在或已删除".equals(toast()));
        assertEquals(View.GONE, a.findViewById(R.id.mRecyclerView).getVisibility());
        assertNotNull(a.findViewById(R.id.ovEmptyHint));
    }
}
