/*
 * Drives AldArticleDetailActivity under Robolectric, where the WebView loads nothing. open builds
 * the screen with its extras and calls the page-finished callback by hand so the screen fetches
 * its counts from the test server. The page's side is played by js, which invokes methods of the
 * "jsi" bridge object by reflection. lastScript reads the last URL loaded into the WebView, so the
 * javascript: calls the screen makes into the page can be compared as strings. Tests log in or
 * not, tap the bottom bar, and check the shown counts and icons, the server's store, toasts and
 * started Intents.
 */
package com.mg.aldwebsite.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldWebViewActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.Store;

/** J6: the article screen's counts, like, collect, comment and reply through the page's bridge, share. */
public class ArticleDetailTest extends AppTestBase {
    private static final String URL = "https://articles.example/app/article/detail?id=3&type=1";

    /**
     * NEWS_ID is always "1:3" here, even for other URLs; the guide test below shows the like key
     * follows the URL's id.
     */
    private AldArticleDetailActivity open(String url) throws Exception {
        Intent i = new Intent(app(), AldArticleDetailActivity.class);
        i.putExtra(AldArticleDetailActivity.URL_INFO, url);
        i.putExtra(AldArticleDetailActivity.NEWS_ID, "1:3");
        i.putExtra(AldArticleDetailActivity.SHOW_BOTTOM, true);
        i.putExtra("title", "新职业「织梦者」技能前瞻");
        i.putExtra("des", "技能前瞻");
        i.putExtra("img", "");
        AldArticleDetailActivity a = Robolectric.buildActivity(AldArticleDetailActivity.class, i).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        // The page has loaded (nothing loads under Robolectric): the screen reads the counts.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return a;
    }

    private static String text(AldArticleDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so icons are compared
     * against R.mipmap ids.
     */
    private static int image(AldArticleDetailActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Calls the page bridge "jsi" as the page's script would. */
    private static Object js(AldArticleDetailActivity a, String method, Object... args) throws Exception {
        // Picks the first declared method with that name and argument count. invoke unboxes
        // Integer arguments for int parameters, and the looper is idled so work the bridge posts
        // to the main thread runs before returning.
        Object jsi = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("jsi");
        for (Method m : jsi.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object out = m.invoke(jsi, args);
                shadowOf(Looper.getMainLooper()).idle();
                return out;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /**
     * javascript: calls pass through loadUrl, so the last loaded URL is the last script the screen
     * sent to the page.
     */
    private static String lastScript(AldArticleDetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private void send(AldArticleDetailActivity a, String text) {
        // The editor is the application's latest popup; a tap on the comment field or a bridge
        // comment call must have opened it.
        PopupWindow editor = shadowOf(app()).getLatestPopupWindow();
        assertTrue(editor.isShowing());
        ((EditText) editor.getContentView().findViewById(R.id.reply)).setText(text);
        editor.getContentView().findViewById(R.id.send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsComeFromTheServer() throws Exception {
        AldArticleDetailActivity a = open(URL);
        waitUntil(() -> "48".equals(text(a, R.id.tv_comment_number)));
        assertEquals("0", text(a, R.id.tv_like_number));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(R.mipmap.collect_no, image(a, R.id.iv_collect));
    }

    @Test
    public void likeAndUnlikeToggleTheCount() throws Exception {
        Store.User me = loginAs("player1");
        AldArticleDetailActivity a = open(URL);
        waitUntil(() -> "48".equals(text(a, R.id.tv_comment_number)));
        a.findViewById(R.id.rl_like).performClick();
        waitUntil(() -> "1".equals(text(a, R.id.tv_like_number)));
        assertTrue(server.store.praised(me.uid, "1:3"));
        assertEquals(R.mipmap.like_yes, image(a, R.id.iv_like));
        // Waits past one second, the window in which collectAndUncollect sees a repeat tap
        // refused, so the second tap counts as an unlike.
        Thread.sleep(1100);
        a.findViewById(R.id.rl_like).performClick();
        waitUntil(() -> "0".equals(text(a, R.id.tv_like_number)));
        assertEquals(0, server.store.praiseCount("1:3"));
    }

    @Test
    public void aGuideOpenedAsAnArticleShowsItsCountsAndTakesALike() throws Exception {
        // as the strategy tab's 全部/入门/职业/副本/竞技 lists open a guide
        Store.User me = loginAs("player1");
        // open still passes NEWS_ID "1:3", yet the like is stored under "1:104", so the key comes
        // from the URL's id 104.
        AldArticleDetailActivity a = open("https://articles.example/app/article/detail?id=104&is_strategy=2&type=1");
        waitUntil(() -> "15".equals(text(a, R.id.tv_comment_number)));
        a.findViewById(R.id.rl_like).performClick();
        waitUntil(() -> "1".equals(text(a, R.id.tv_like_number)));
        assertTrue(server.store.praised(me.uid, "1:104"));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        Store.User me = loginAs("player2");
        AldArticleDetailActivity a = open(URL);
        waitUntil(() -> "48".equals(text(a, R.id.tv_comment_number)));
        a.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> image(a, R.id.iv_collect) == R.mipmap.collect_yes);
        assertTrue(server.store.isCollected(me.uid, "1:3"));
        // collected(uid, "1") lists the ids stored under the "1:" prefix, here only 3.
        assertEquals(java.util.Collections.singletonList("3"), server.store.collected(me.uid, "1"));
        // A second tap within a second is refused.
        a.findViewById(R.id.iv_collect).performClick();
        assertEquals("请不要连续点击", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        a.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> image(a, R.id.iv_collect) == R.mipmap.collect_no);
        assertFalse(server.store.isCollected(me.uid, "1:3"));
    }

    @Test
    public void aCollectedArticleShowsAsCollectedNextTime() throws Exception {
        Store.User me = loginAs("player1");
        // Seeding the store before opening shows that the collected icon is read from the server
        // on load, not only set by a tap.
        server.store.collect(me.uid, "1:3");
        AldArticleDetailActivity a = open(URL);
        waitUntil(() -> image(a, R.id.iv_collect) == R.mipmap.collect_yes);
    }

    @Test
    public void loggedOutLikeAsksForLogin() throws Exception {
        AldArticleDetailActivity a = open(URL);
        a.findViewById(R.id.rl_like).performClick();
        // The login screen is started and the store still has no like, so nothing was sent.
        assertEquals(AldLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.store.praiseCount("1:3"));
    }

    @Test
    public void commentAndReplyGoThroughThePage() throws Exception {
        loginAs("player1");
        AldArticleDetailActivity a = open(URL);
        waitUntil(() -> "48".equals(text(a, R.id.tv_comment_number)));
        a.findViewById(R.id.et_comment).performClick();
        send(a, "好文'赞");
        // The ids '1' and '3' match the "1:3" news id. The quote in the text is escaped as \' so
        // it stays inside the JavaScript string literal. The count goes from 48 to 49 straight
        // after sending, without waiting for the page.
        assertEquals("javascript:callSendNewsCommentJS('1','3','好文\\'赞')", lastScript(a));
        assertEquals("49", text(a, R.id.tv_comment_number));
        js(a, "commentSuccess");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The page asks to reply to comment 77, then to reply 5 under it.
        js(a, "comment", 0, 77, 0);
        send(a, "同意");
        assertEquals("javascript:callSendReplyJS('3','77','同意')", lastScript(a));
        js(a, "comment", 1, 77, 5);
        send(a, "+1");
        assertEquals("javascript:callSendReply2JS('3','77','5','+1')", lastScript(a));
    }

    @Test
    public void shareGoesToTheChosenPlatform() throws Exception {
        AldArticleDetailActivity a = open(URL);
        a.findViewById(R.id.mTextShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is a platform Fragment found by its tag; its view exists only after the
        // looper idle above.
        Fragment dialog = a.getFragmentManager().findFragmentByTag("ShareDialogFragment");
        dialog.getView().findViewById(R.id.mLayoutWechat).performClick();
        waitUntil(() -> ShareAction.lastShared() != null);
        assertEquals("新职业「织梦者」技能前瞻", ShareAction.lastShared().getWeb().getTitle());
        assertEquals(URL, ShareAction.lastShared().getWeb().getUrl());
    }

    @Test
    public void anArticleThePageLinksToOpensWithItsType() throws Exception {
        AldArticleDetailActivity a = open(URL);
        js(a, "goToWebView", "7");
        Intent next = shadowOf(a).getNextStartedActivity();
        // The page's goToWebView("7") yields a URL ending id=7&type=1 and the news id "1:7".
        assertTrue(next.getStringExtra(AldWebViewActivity.URL_INFO).endsWith("article/detail?id=7&type=1"));
        assertEquals("1:7", next.getStringExtra(AldWebViewActivity.NEWS_ID));
    }

    @Test
    public void anUnknownArticleShowsTheServerMessage() throws Exception {
        // There is no wait on counts here: the server's error text for the unknown id 999 must
        // reach a toast.
        open("https://articles.example/app/article/detail?id=999&type=1");
        waitUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherSitesOpenInTheBrowserAndInsecureContentIsRefused() throws Exception {
        AldArticleDetailActivity a = open(URL);
        WebView web = a.findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        for (String link : new String[]{"https://elsewhere.example/page", "tel:10086"}) {
            // For another host and for a tel: link, the client takes over the load, hands the link
            // to an ACTION_VIEW Intent and leaves the WebView on URL.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
            assertEquals(URL, lastScript(a));
        }
        // a page of the article's own site still opens here
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://articles.example/app/article/detail?id=4&type=1");
        assertEquals("https://articles.example/app/article/detail?id=4&type=1", lastScript(a));
    }

    @Test
    public void aPickedFileReachesThePageWhichReloadsOnlyAfterALogin() throws Exception {
        Intent i = new Intent(app(), AldArticleDetailActivity.class).putExtra(AldArticleDetailActivity.URL_INFO, URL);
        ActivityController<AldArticleDetailActivity> c = Robolectric.buildActivity(AldArticleDetailActivity.class, i).setup();
        WebView web = c.get().findViewById(R.id.web_view);
        // No reload happens before the picker or right after coming back from it; only a restart
        // after a login reloads, once.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // the page's file input opens the chooser; the user picks a file and comes back
        assertEquals(Uri.parse("content://media/1"), pickFile(c, web));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // back from signing in, the page reloads with the new session
        c.pause().stop();
        loginAs("player1");
        c.restart().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
