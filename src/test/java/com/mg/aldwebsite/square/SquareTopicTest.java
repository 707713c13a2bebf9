/*
 * Drives the recommended-topic screens against the test server and checks both what they show and
 * what the server's store records. Each test hosts or starts a screen, waits for its asynchronous
 * load to fill the adapter, then acts through the views with clicks and editor actions. It then
 * waits until the store and the adapter agree before asserting.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.square.adapter.SquareListItemAdapter;
import com.mg.aldwebsite.ui.square.adapter.SquareTopicAdapter;
import com.mg.aldwebsite.ui.square.presentation.RecommendTopicFragment;
import com.mg.aldwebsite.ui.square.presentation.RecommendTopicSearchActivity;
import com.mg.aldwebsite.ui.square.presentation.RecommendTopicSearchFragment;
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity;

import org.junit.Test;

/** J25: the topic list, search, a topic's posts, collect and uncollect a topic. */
public class SquareTopicTest extends SquareTestBase {

    @Test
    public void topicsListCollectAndUncollect() throws Exception {
        loginAs("player2");
        RecommendTopicFragment f = host(new RecommendTopicFragment());
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        SquareTopicAdapter a = (SquareTopicAdapter) rv.getAdapter();
        // Four topics come back, and the first row is a topic with a single post.
        waitUntil(() -> a.getData().size() == 4);
        assertEquals("#新手攻略#", a.getData().get(0).getTopic());
        assertEquals(1, a.getData().get(0).getArticleCount());

        // The collect key is "5:1", type 5 for topics and id 1 for this row, stored under uid 1002
        // for player2. Both the store and the row's is_collect flag must change before the label
        // is read.
        TextView collect = row(rv, 0).findViewById(R.id.item_square_topic_collect);
        assertEquals("收藏", collect.getText().toString());
        click(collect);
        waitUntil(() -> server.store.isCollected("1002", "5:1") && a.getData().get(0).getIs_collect() == 1);
        // The row is looked up again after the change because the list may rebind it, so the
        // earlier view reference need not show the new label.
        collect = row(rv, 0).findViewById(R.id.item_square_topic_collect);
        assertEquals("已收藏", collect.getText().toString());
        // A second click on the same control reverses both the store entry and the flag.
        click(collect);
        waitUntil(() -> !server.store.isCollected("1002", "5:1") && a.getData().get(0).getIs_collect() == 0);
    }

    @Test
    public void searchFindsTopicsByKeyword() throws Exception {
        RecommendTopicSearchActivity activity = start(RecommendTopicSearchActivity.class, intent(RecommendTopicSearchActivity.class));
        RecommendTopicSearchFragment f = (RecommendTopicSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment);
        EditText edit = f.getView().findViewById(R.id.mEditText);
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        SquareTopicAdapter a = (SquareTopicAdapter) rv.getAdapter();

        // Searching with an empty box only raises a toast asking for a keyword. The list is
        // checked only after a real search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "请输入关键词".equals(toast()));

        edit.setText("心得");
        // With this keyword exactly one topic matches.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> a.getData().size() == 1);
        assertEquals("#竞技场心得#", a.getData().get(0).getTopic());
    }

    @Test
    public void topicDetailShowsTheTopicsPosts() throws Exception {
        // The topic name travels in the "topic" extra and becomes the screen title unchanged.
        TopicDetailActivity activity = start(TopicDetailActivity.class,
                intent(TopicDetailActivity.class).putExtra("topic", "#新手攻略#"));
        assertEquals("#新手攻略#", ((TextView) activity.findViewById(R.id.mTextTitle)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.mRecyclerView);
        SquareListItemAdapter a = (SquareListItemAdapter) rv.getAdapter();
        waitUntil(() -> a.getData().size() == 1);
        assertEquals(1, a.getData().get(0).getArtId());
        assertTrue(a.getData().get(0).getContent().startsWith("新手前十级"));
        // The screen is still open after its posts have loaded.
        assertFalse(activity.isFinishing());
    }
}
