/*
 * Checks the publish screen in the modes chosen by the "type" extra: 1 for text and pictures, 2
 * for anonymous, and 3 for a forward whose post arrives as a SquareListBean under
 * "squareDynamicItem". Each test fills the content box, taps send through send(), waits for the
 * activity to finish, and reads the newest stored post via last(). The picture tests answer the
 * image picker directly with receiveResult, passing temp files, and one missing path forces a
 * failed upload. A "topic" extra prefills a topic that the app sends in its own field, apart from
 * the content.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity;
import com.solmera.data.model.square.SquareListBean;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.SquareRoutes;

/** J28: publish text (emoji refused), a topic, uploaded pictures, anonymously, or a forward. */
public class SquarePublishTest extends SquareTestBase {

    private SquarePublishActivity publisher(Intent extras) {
        // putExtras copies every extra of the given intent, so tests build their extras on a bare
        // Intent.
        return start(SquarePublishActivity.class, intent(SquarePublishActivity.class).putExtras(extras));
    }

    private SquareRoutes.Post last() {
        // Relies on new posts being appended to the end of the store's list.
        return routes().posts.get(routes().posts.size() - 1);
    }

    /** Taps "send"; it ignores a second tap within a second, so each tap waits that long first. */
    private void send(Activity a) throws InterruptedException {
        Thread.sleep(1100);
        click(a.findViewById(R.id.mTextRight));
    }

    private EditText content(Activity a) {
        return a.findViewById(R.id.square_publish_content);
    }

    @Test
    public void publishTextRefusingEmojiAndUnderATopic() throws Exception {
        loginAs("player2");
        // The topic extra prefills the content box with the topic text.
        SquarePublishActivity a = publisher(new Intent().putExtra("type", 1).putExtra("topic", "#晒装备#"));
        EditText text = content(a);
        assertEquals("#晒装备#", text.getText().toString());
        // The appended text ends in a surrogate pair, which is an emoji. The whole append is
        // refused, not only the emoji, so the box goes back to the topic alone.
        text.append("好看\uD83D\uDE00");
        assertEquals("不支持输入表情", toast());
        assertEquals("#晒装备#", text.getText().toString());
        text.append("新武器到手");
        send(a);
        waitUntil(a::isFinishing);
        assertEquals("发表成功", toast());
        // The topic is taken out of the content and stored separately, leaving only the typed
        // text; player2 posts as uid 1002.
        assertEquals("新武器到手", last().content);
        assertEquals("#晒装备#", last().topic);
        assertEquals("1002", last().uid);
    }

    @Test
    public void picturesUploadOneByOneAndAFailureAsksBeforePublishing() throws Exception {
        loginAs("player2");
        // Small non-empty temp files give the upload real bytes to send.
        File one = File.createTempFile("pic", ".png");
        Files.write(one.toPath(), new byte[]{1, 2, 3});
        File two = File.createTempFile("pic", ".png");
        Files.write(two.toPath(), new byte[]{4, 5});
        SquarePublishActivity a = publisher(new Intent().putExtra("type", 1));
        click(a.findViewById(R.id.mImagePicture));
        // getNextStartedActivityForResult yields the picker's intent, so receiveResult can answer
        // it as if two images had been chosen.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageSelector.SELECT_RESULT, new ArrayList<>(Arrays.asList(one.getPath(), two.getPath()))));
        RecyclerView pictures = a.findViewById(R.id.mRecyclerViewPicture);
        // Three items, one more than the chosen pictures.
        assertEquals(3, pictures.getAdapter().getItemCount());
        content(a).setText("开荒截图");
        send(a);
        waitUntil(a::isFinishing);
        assertEquals(2, last().images.size());
        // Uploaded images are stored as server URLs under origin + "/files/", not as local paths.
        assertTrue(last().images.get(0).startsWith(server.origin() + "/files/"));

        SquarePublishActivity b = publisher(new Intent().putExtra("type", 1));
        click(b.findViewById(R.id.mImagePicture));
        picker = shadowOf(b).getNextStartedActivityForResult().intent;
        shadowOf(b).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageSelector.SELECT_RESULT, new ArrayList<>(Arrays.asList(one.getPath(), "/no/such.png"))));
        content(b).setText("一张坏图");
        send(b);
        // A failed upload stops publishing with a dialog, and the failed picture's row shows a
        // failure label. Confirming then publishes with only the one uploaded image.
        settle(() -> latestDialog() != null && latestDialog().isShowing());
        TextView status = row(b.findViewById(R.id.mRecyclerViewPicture), 1).findViewById(R.id.mTextStatus);
        assertEquals("上传失败", status.getText().toString());
        click(latestDialog().findViewById(R.id.dialog_yes));
        waitUntil(b::isFinishing);
        assertEquals("一张坏图", last().content);
        assertEquals(1, last().images.size());
    }

    @Test
    public void aTopicAfterLeadingTextIsTakenOutWhereItStands() throws Exception {
        loginAs("player2");
        SquarePublishActivity a = publisher(new Intent().putExtra("type", 1).putExtra("topic", "#晒装备#"));
        // The topic sits after leading text, and it is cut out where it stands, leaving "今天" and
        // "新武器" joined.
        content(a).setText("今天#晒装备#新武器");
        send(a);
        waitUntil(a::isFinishing);
        assertEquals("今天新武器", last().content);
        assertEquals("#晒装备#", last().topic);

        SquareListBean post = new SquareListBean();
        post.setArtId(1);
        // A forward (type 3) of post 1 removes its topic the same way, leaving only the text
        // before it.
        SquarePublishActivity b = publisher(new Intent().putExtra("type", 3)
                .putExtra("squareDynamicItem", post).putExtra("topic", "#新手攻略#"));
        content(b).setText("必看#新手攻略#");
        send(b);
        waitUntil(b::isFinishing);
        assertEquals("必看", last().content);
        assertEquals("#新手攻略#", last().topic);
    }

    @Test
    public void anonymousPostUnderAChosenIdentity() throws Exception {
        loginAs("player1");
        SquarePublishActivity a = publisher(new Intent().putExtra("type", 2));
        RecyclerView identities = a.findViewById(R.id.mPageRecyclerView);
        // Nine identities load, and row 3 is chosen below.
        waitUntil(() -> identities.getAdapter().getItemCount() == 9);
        content(a).setText("说点心里话");
        send(a);
        // Sending before an identity is picked only shows a toast, so the activity stays open for
        // the second send.
        assertEquals("请选择匿名身份", toast());
        click(row(identities, 3).findViewById(R.id.mLayoutParent));
        assertEquals("夜行猫", ((TextView) a.findViewById(R.id.mTextMenuAnonymity)).getText().toString());
        send(a);
        waitUntil(a::isFinishing);
        // With row 3 picked, the stored post's anonymous field is 2.
        assertEquals(2, last().anonymous);
        assertEquals("说点心里话", last().content);
    }

    @Test
    public void forwardWithACommentGoesToTheRootPost() throws Exception {
        loginAs("player1");
        SquareListBean forwarded = new SquareListBean();
        forwarded.setArtId(5);
        forwarded.setFrom_id(1);
        forwarded.setFrom_name("老铁匠");
        forwarded.setFrom_content("新手前十级先把主线做完");
        SquarePublishActivity a = publisher(new Intent().putExtra("type", 3).putExtra("squareDynamicItem", forwarded));
        // The forward header shows the root's author name and content joined by a colon.
        assertEquals("老铁匠:新手前十级先把主线做完", ((TextView) a.findViewById(R.id.mTextForward)).getText().toString());
        ((CheckBox) a.findViewById(R.id.mCheckWhileComment)).setChecked(true);
        content(a).setText("再转一次");
        send(a);
        waitUntil(a::isFinishing);
        // Post 5 is itself a forward of 1, so the new forward points at root 1, raises post 1's
        // forward_num to 2, and puts the comment on artId 1.
        assertEquals(1, last().from_id);
        assertEquals(2, routes().post("1").forward_num);
        assertEquals("再转一次", routes().comments.get(routes().comments.size() - 1).content);
        assertEquals(1, routes().comments.get(routes().comments.size() - 1).artId);
    }
}
