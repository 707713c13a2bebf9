/*
 * Exercises the video play screen and its detail variant against the test server. It covers
 * loading a video's details, following the author, liking, collecting, the autoplay rule by
 * network type and setting, the comment WebView with its "jsi" bridge, sharing, recommendations
 * and sign-in redirects. Each test opens the screen with the extras start() builds, waits for
 * asynchronous loads to change views, then checks views, started intents, the WebView's last URL
 * and the server's store. Bridge methods are called by reflection the way page script would call
 * them, and the main looper is drained afterwards so posted UI work has run. Follow events on the
 * default EventBus are captured by an Events subscriber, which the @After method removes.
 */
package com.mg.aldwebsite.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldUserCenterActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity2;
import com.mg.aldwebsite.ui.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhouyou.recyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ApiServer;

/** J12: play a video, its author, like, collect, comment page bridge, share, recommendations. */
public class VideoPlayTest extends AppTestBase {

    /** Collects the follow events the player posts. */
    public static class Events {
        /**
         * EventBus fills this list in post order, and the tests read it by index.
         */
        final List<Intent> got = new ArrayList<>();

        @Subscribe
        public void on(Intent intent) {
            got.add(intent);
        }
    }

    private final Events events = new Events();

    @After
    public void unregister() {
        // The default bus is shared by the whole process, so without this a test's subscriber
        // would stay registered and collect later tests' events. The check skips tests that never
        // registered it.
        if (EventBus.getDefault().isRegistered(events)) EventBus.getDefault().unregister(events);
    }

    private AldVideoPlayActivity open(String id) {
        return start(id).get();
    }

    private ActivityController<AldVideoPlayActivity> start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldVideoPlayActivity.class);
        // Both media URLs are on the server's origin and derived from the id; for example, id 102
        // gives origin + "/files/video_102.mp4".
        intent.putExtra("videoUrl", server.origin() + "/files/video_" + id + ".mp4");
        intent.putExtra("videoTitle", "标题" + id);
        intent.putExtra("videoPlayTimes", 12345);
        intent.putExtra("videoID", id);
        intent.putExtra("videoImg", server.origin() + "/files/video_" + id + ".jpg");
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(AldVideoPlayActivity.class, intent).setup();
    }

    /** The detail screen (AldVideoPlayActivity2) for a video. */
    private ActivityController<AldVideoPlayActivity2> detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldVideoPlayActivity2.class)
                .putExtra("videoUrl", server.origin() + "/files/video_" + id + ".mp4").putExtra("videoID", id);
        // The detail screen gets only the URL and id extras.
        return Robolectric.buildActivity(AldVideoPlayActivity2.class, intent).setup();
    }

    private static String text(AldVideoPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(AldVideoPlayActivity a, int id) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) a.findViewById(id)).getDrawable();
        // Returns the resource id the drawable was created from, or 0 when there is none, so icons
        // can be compared with R.mipmap ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to a connected Wi-Fi or mobile connection, depending on on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Calls a method of the comment page's "jsi" bridge as the page's script would. */
    private static Object js(AldVideoPlayActivity a, String name, Object... args) throws Exception {
        // Fetches the object the WebView registered under the name "jsi".
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("jsi");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Picks the first declared method with a matching name and argument count, without
            // checking argument types. Reflection unboxes Integer arguments for int parameters.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    @Test
    public void showsDetailsFollowsLikesAndCollects() throws Exception {
        loginAs("player2");
        EventBus.getDefault().register(events);
        AldVideoPlayActivity a = open("101");
        waitUntil(() -> text(a, R.id.activity_video_author).equals("晨风"));
        // The 12345 plays passed in the intent are shown in units of ten thousand, with one
        // decimal.
        assertEquals("1.2万次", text(a, R.id.activity_video_play_times));
        assertEquals("0人关注", text(a, R.id.activity_video_author_fans));
        assertEquals("20", text(a, R.id.video_play_like_number));
        assertEquals("3", text(a, R.id.video_play_comment_number));

        a.findViewById(R.id.attention_vidoe_author).performClick();
        waitUntil(() -> text(a, R.id.attention_vidoe_author).equals("已关注"));
        // player2 is uid 1002 in the store, and the author of video 101 is uid 1001.
        assertTrue(server.store.isFollowing("1002", "1001"));
        assertEquals("1人关注", text(a, R.id.activity_video_author_fans));
        // Following posts an Intent with the follow action and the author's uid, and unfollowing
        // posts the cancel action, so they sit at indices 0 and 1.
        assertEquals("ACTION_EVENT_BUS_USER_ATTENTION", events.got.get(0).getAction());
        assertEquals("1001", events.got.get(0).getStringExtra("PARAM_FOLLOW_UID"));

        a.findViewById(R.id.attention_vidoe_author).performClick();
        waitUntil(() -> text(a, R.id.activity_video_author_fans).equals("0人关注"));
        assertFalse(server.store.isFollowing("1002", "1001"));
        assertEquals("ACTION_EVENT_BUS_USER_ATTENTION_CANCEL", events.got.get(1).getAction());
        assertEquals("1001", events.got.get(1).getStringExtra("PARAM_FOLLOW_UID"));

        a.findViewById(R.id.rl_like).performClick();
        // The like count rises from 20 to 21, and the store records the praise under "3:101", type
        // 3 for videos.
        waitUntil(() -> text(a, R.id.video_play_like_number).equals("21"));
        assertTrue(server.store.praised("1002", "3:101"));

        a.findViewById(R.id.video_play_collect).performClick();
        // The collected state is read from the icon's resource id.
        waitUntil(() -> icon(a, R.id.video_play_collect) == R.mipmap.collect_yes);
        assertTrue(server.store.isCollected("1002", "3:101"));
        Thread.sleep(1100); // taps within a second are refused
        a.findViewById(R.id.video_play_collect).performClick();
        waitUntil(() -> icon(a, R.id.video_play_collect) == R.mipmap.collect_no);
        assertFalse(server.store.isCollected("1002", "3:101"));

        // a fresh visit reads the like back from the server
        AldVideoPlayActivity again = open("101");
        // A second screen for the same video shows 21 from the server.
        waitUntil(() -> text(again, R.id.video_play_like_number).equals("21"));
    }

    @Test
    public void autoPlaysOnWifiOrWhenTheSettingAllowsMobileData() {
        wifi(false);
        app().isUnWifiPlay = false;
        AldVideoPlayActivity a = open("102");
        NormalGSYVideoPlayer player = a.findViewById(R.id.videoplayer);
        // Off Wi-Fi with the setting off, the player stays in its normal state but already holds
        // the URL.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(server.origin() + "/files/video_102.mp4", player.getUrl());
        // off Wi-Fi the user starts it with a tap
        player.performClick();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        app().isUnWifiPlay = true;
        // With isUnWifiPlay on, a fresh screen plays on mobile data.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING,
                ((NormalGSYVideoPlayer) open("102").findViewById(R.id.videoplayer)).getCurrentState());

        app().isUnWifiPlay = false;
        wifi(true);
        AldVideoPlayActivity onWifi = open("102");
        NormalGSYVideoPlayer playing = onWifi.findViewById(R.id.videoplayer);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, playing.getCurrentState());

        playing.getFullscreenButton().performClick();
        // Fullscreen requests landscape. Back leaves fullscreen and restores the unspecified
        // orientation without finishing the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, onWifi.getRequestedOrientation());
        onWifi.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, onWifi.getRequestedOrientation());
        assertFalse(onWifi.isFinishing());
    }

    @Test
    public void commentPageBridgeSendsCommentsAndReplies() throws Exception {
        loginAs("player2");
        AldVideoPlayActivity a = open("101");
        WebView web = a.findViewById(R.id.webview);
        // The comment page is loaded for type 3 and item 101.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/article/comment?type=3&itemId=101"));

        // the token goes only to a page on the comment page's own https host
        assertEquals("", js(a, "getAldToken"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.videoapp.example/app/article/comment?type=3&itemId=101", null);
        // The token follows the most recent page start: the comment page's host gets it, and
        // another host sets it back to empty.
        assertEquals(server.store.byName("player2").token, js(a, "getAldToken"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page", null);
        assertEquals("", js(a, "getAldToken"));

        // a new comment from the bottom bar
        a.findViewById(R.id.et_comment).performClick();
        // The bottom bar opens a popup editor, which is the latest popup the shadow application
        // has seen.
        PopupWindow editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.reply)).setText("好视频");
        editor.getContentView().findViewById(R.id.send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending loads a javascript: URL that calls the page's send function with type, item and
        // text. The comment count goes from 3 to 4 before the page confirms.
        assertEquals("javascript:callSendCommentJS('3','101','好视频')", shadowOf(web).getLastLoadedUrl());
        assertEquals("4", text(a, R.id.video_play_comment_number));
        // commentSuccess from the page closes the editor.
        js(a, "commentSuccess");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isShowing());

        // the page asks for a reply to comment 42, then to reply 7 of comment 42
        js(a, "comment", 0, 42, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reply.getContentView().findViewById(R.id.reply)).setText("it's 'ok'");
        reply.getContentView().findViewById(R.id.send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Single quotes in the text are escaped with a backslash so the quoted JavaScript argument
        // stays closed: it's 'ok' becomes it\'s \'ok\'.
        assertEquals("javascript:callSendReplyJS('3','42','it\\'s \\'ok\\'')", shadowOf(web).getLastLoadedUrl());

        // With a first argument of 1 and reply id 7, sending calls the Reply2 function carrying
        // both ids.
        js(a, "comment", 1, 42, 7);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow reply2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reply2.getContentView().findViewById(R.id.reply)).setText("同意");
        reply2.getContentView().findViewById(R.id.send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:callSendReply2JS('3','42','7','同意')", shadowOf(web).getLastLoadedUrl());

        js(a, "showToast", "来自页面");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());

        // jumpUserCenter opens the user centre with the uid under USER_CENTET_UID.
        js(a, "jumpUserCenter", "1003");
        shadowOf(Looper.getMainLooper()).idle();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(AldUserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1003", user.getStringExtra(AldUserCenterActivity.USER_CENTET_UID));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void recommendedVideoPlaysNextAndAuthorPageOpens() throws Exception {
        // The screen is set to a phone-sized 640dp height, so the layout check below is not met
        // just by a tall window.
        AldVideoPlayActivity a = open("101");
        waitUntil(() -> text(a, R.id.activity_video_author).equals("晨风"));
        a.findViewById(R.id.ll_other_user).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(AldUserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1001", user.getStringExtra(AldUserCenterActivity.USER_CENTET_UID));

        // recommendations are the newest other videos of the same category: 303 first
        XRecyclerView list = a.findViewById(R.id.xrecyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // all of them are laid out below the player, not only the rows that fit on the screen
        int laidOut = 0;
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // isContentPosition leaves out the list's non-row positions, and a non-null holder
            // means that row was laid out.
            if (list.isContentPosition(p) && list.findViewHolderForAdapterPosition(p) != null) laidOut++;
        }
        assertEquals(4, laidOut);
        // Position 1 is the first recommendation, 303. Tapping it reloads the same activity, so
        // author, title, player URL and comment page all switch to 303.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> text(a, R.id.activity_video_author).equals("月光"));
        assertEquals("刺客职业连招", text(a, R.id.activity_video_play_title));
        NormalGSYVideoPlayer player = a.findViewById(R.id.videoplayer);
        assertEquals(server.origin() + "/files/video_303.mp4", player.getUrl());
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("itemId=303"));
    }

    @Test
    public void shareSendsTheVideoLink() {
        AldVideoPlayActivity a = open("101");
        a.findViewById(R.id.mTextShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment dialog = a.getFragmentManager().findFragmentByTag("ShareDialogFragment");
        assertNotNull(dialog);
        // Picks WeChat in the ShareDialogFragment.
        dialog.getView().findViewById(R.id.mLayoutWechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareAction shared = ShareAction.lastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The shared link ends with shareVideo?id=101, and its title is the videoTitle extra that
        // start() set.
        assertTrue(shared.getWeb().getUrl().endsWith("/app/article/shareVideo?id=101"));
        assertEquals("标题101", shared.getWeb().getTitle());
    }

    @Test
    public void unknownVideoShowsTheServerMessage() throws Exception {
        AldVideoPlayActivity a = open("999");
        waitUntil(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The author field stays empty.
        assertEquals("", text(a, R.id.activity_video_author));
    }

    @Test
    public void signedOutTapsGoToLogin() {
        // Signed out, a tap on like and a tap on collect each start the login screen.
        app().isLogin = false;
        AldVideoPlayActivity a = open("101");
        a.findViewById(R.id.rl_like).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(AldLoginActivity.class.getName(), login.getComponent().getClassName());
        a.findViewById(R.id.video_play_collect).performClick();
        assertEquals(AldLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Exactly two activities were started, and no praise reached the store.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, server.store.praiseCount("3:101"));
    }

    @Test
    public void commentPageKeepsOtherSitesOutAndGetsThePickedFile() throws Exception {
        ActivityController<AldVideoPlayActivity> c = start("101");
        WebView web = c.get().findViewById(R.id.webview);
        // A link to another site is kept out of the WebView and handed to an activity with that
        // URL as its data. The WebView stays on the comment page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(c.get()).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("itemId=101"));

        // the page's file input opens the chooser; the user picks a file and comes back
        assertEquals(Uri.parse("content://media/1"), pickFile(c, web));
        // Coming back from the file chooser does not reload the page.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // leaving to sign in and coming back reloads the page with the new session
        c.pause().stop();
        loginAs("player2");
        c.restart().resume();
        // After signing in while the screen was stopped, coming back has reloaded the page twice.
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void detailScreenFollowLeavesAPausedVideoPaused() throws Exception {
        loginAs("player2");
        wifi(true);
        AldVideoPlayActivity2 a = detail("101").get();
        waitUntil(() -> ((TextView) a.findViewById(R.id.activity_video_author)).getText().toString().equals("晨风"));
        StandardGSYVideoPlayer player = a.findViewById(R.id.videoplayer);
        // On Wi-Fi the detail screen starts playing.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        player.onVideoPause(); // the user pauses
        a.findViewById(R.id.attention_vidoe_author).performClick();
        waitUntil(() -> ((TextView) a.findViewById(R.id.attention_vidoe_author)).getText().toString().equals("已关注"));
        assertTrue(server.store.isFollowing("1002", "1001"));
        // Following the author left the paused player paused.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    @Test
    public void detailScreenClosedBeforeItsReplyIsLeftAlone() throws Exception {
        // Gives author 1001 an avatar URL, so a late reply would have a picture to load.
        server.store.byUid("1001").avatar = server.origin() + "/files/avatar_1001.png";
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        ApiServer.Handler videoPlay = server.handler("article/videoPlay");
        // The handler counts down asked on entry and blocks until released. answered is set in a
        // finally block, so it is set even if the handler throws.
        server.route("article/videoPlay", r -> {
            asked.countDown();
            release.await();
            try {
                return videoPlay.handle(r);
            } finally {
                answered.set(true);
            }
        });
        ActivityController<AldVideoPlayActivity2> c = detail("101");
        // Ensures the request is in flight before the screen closes, and fails if it does not
        // arrive within 10 seconds.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // The screen is destroyed while its request is blocked, and only then is the reply
        // released.
        c.pause().stop().destroy();
        release.countDown();
        waitUntil(answered::get);
        // a reply that still came would load the author's picture into the closed screen, which throws
        Thread.sleep(500);
        // The test passes as long as running the queued main-looper tasks throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
