/*
 * Opens the web article screen with a fixed URL, NEWS_ID "1:2" and the bottom bar shown. It
 * checks, through Robolectric's WebView shadow, which page was loaded, which cookies were set, how
 * links are routed and what the page's JavaScript bridge calls do. js finds the object registered
 * under a bridge name and calls its method by reflection. One test takes the screen through pause,
 * stop, restart and resume to check that it reloads after a login. The last test covers the X5
 * common web screen and its SuperCall bridge.
 */
package com.mg.aldwebsite.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mg.aldwebsite.AppTestBase;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldUserCenterActivity;
import com.mg.aldwebsite.activity.AldWebViewActivity;
import com.mg.aldwebsite.ui.webview.CommonWebActivity;
import com.mg.aldwebsite.ui.webview.X5WebView;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.Store;

/** J7: the web screens load their page with the session cookies, and the page's bridge calls work. */
public class WebScreensTest extends AppTestBase {
    /**
     * type=1 and id=2 match the NEWS_ID "1:2" given to the screen.
     */
    private static final String URL = "https://articles.example/app/article/detail?id=2&type=1";

    private AldWebViewActivity open() {
        return start().get();
    }

    /**
     * Returns the controller, not the activity, so a test can drive later lifecycle steps.
     */
    private ActivityController<AldWebViewActivity> start() {
        Intent i = new Intent(app(), AldWebViewActivity.class);
        i.putExtra(AldWebViewActivity.URL_INFO, URL);
        i.putExtra(AldWebViewActivity.NEWS_ID, "1:2");
        i.putExtra(AldWebViewActivity.SHOW_BOTTOM, true);
        return Robolectric.buildActivity(AldWebViewActivity.class, i).setup();
    }

    /**
     * Picks the first declared method with the given name and argument count.
     */
    private static Object js(WebView web, String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets reflection call the method even when the bridge class is not
                // public.
                m.setAccessible(true);
                Object out = m.invoke(target, args);
                // Idles the main looper so toasts and activity starts posted by the bridge happen
                // before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return out;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    @Test
    public void thePageLoadsWithTheSessionCookies() throws Exception {
        Store.User me = loginAs("player1");
        AldWebViewActivity a = open();
        WebView web = a.findViewById(R.id.web_view);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(URL);
        // player1's token, uid 1001 and from=1 must all be in the cookie string for the page URL;
        // the full string is the failure message.
        assertTrue(cookies, cookies.contains("aldapptoken=" + me.token));
        assertTrue(cookies, cookies.contains("aldapp_uid=1001"));
        assertTrue(cookies, cookies.contains("aldapp_from=1"));
    }

    @Test
    public void bridgeAsksForLoginShowsAToastAndOpensPages() throws Exception {
        AldWebViewActivity a = open();
        WebView web = a.findViewById(R.id.web_view);
        js(web, "jsi", "showToast", "签到成功");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        js(web, "jsi", "login");
        // login starts the login screen for a result, not with a plain start.
        assertEquals(AldLoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        js(web, "jsi", "jumpUserCenter", "1002");
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(AldUserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1002", user.getStringExtra(AldUserCenterActivity.USER_CENTET_UID));
        // Opening article 7 builds the detail URL with id=7 and type=1 and NEWS_ID "1:7", then
        // finishes the current screen.
        js(web, "jsi", "goToWebView", "7");
        Intent article = shadowOf(a).getNextStartedActivity();
        assertTrue(article.getStringExtra(AldWebViewActivity.URL_INFO).endsWith("article/detail?id=7&type=1"));
        assertEquals("1:7", article.getStringExtra(AldWebViewActivity.NEWS_ID));
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareIsShownAndSharesThePage() throws Exception {
        AldWebViewActivity a = open();
        View share = a.findViewById(R.id.mTextShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog fragment is found by its tag, and its WeChat option is clicked.
        a.getFragmentManager().findFragmentByTag("ShareDialogFragment").getView().findViewById(R.id.mLayoutWechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared web link is the page's own URL.
        assertEquals(URL, ShareAction.lastShared().getWeb().getUrl());
    }

    @Test
    public void bridgeLogsOut() throws Exception {
        Store.User me = loginAs("player1");
        AldWebViewActivity a = open();
        js(a.findViewById(R.id.web_view), "jsi", "logout");
        // Logging out clears the login flag and the stored token, and the server no longer knows
        // the old token.
        waitUntil(() -> !app().isLogin);
        assertEquals("", PreferenceUtils.getToken(app()));
        assertEquals(null, server.store.byToken(me.token));
    }

    @Test
    public void otherSitesPhoneAndMailLinksOpenOutsideAndInsecureContentIsRefused() {
        AldWebViewActivity a = open();
        WebView web = a.findViewById(R.id.web_view);
        // Mixed content is never allowed in the page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        for (String link : new String[]{"tel:10086", "mailto:help@articles.example", "https://elsewhere.example/page"}) {
            // Phone, mail and other-site links are handled outside the view: each starts an
            // ACTION_VIEW intent with the same link while the view keeps the article URL.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
            assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        }
        // A link on the article site is loaded in the view itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://articles.example/app/help");
        assertEquals("https://articles.example/app/help", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPickedFileReachesThePageWhichReloadsOnlyAfterALogin() throws Exception {
        ActivityController<AldWebViewActivity> c = start();
        WebView web = c.get().findViewById(R.id.web_view);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // pickFile returns the URI the page received; picking a file does not reload the page.
        assertEquals(Uri.parse("content://media/1"), pickFile(c, web));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        c.pause().stop();
        Store.User me = loginAs("player1");
        // After stopping, logging in, then restarting and resuming, the page reloads once and
        // carries the new token's cookie.
        c.restart().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("aldapptoken=" + me.token));
    }

    @Test
    public void commonWebScreenLoadsItsPageInTheX5ViewAndAnswersSuperCall() throws Exception {
        // As CommonWebActivity.showClass starts it.
        Intent i = new Intent(app(), CommonWebActivity.class).putExtra("url", "https://bbs.example/bbsmb").putExtra("title", "论坛");
        CommonWebActivity a = Robolectric.buildActivity(CommonWebActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The X5 view sits directly in flWebViewContent; getView gives the WebView it wraps.
        X5WebView x5 = find((ViewGroup) a.findViewById(R.id.flWebViewContent));
        WebView web = (WebView) x5.getView();
        assertEquals("https://bbs.example/bbsmb", shadowOf(web).getLastLoadedUrl());
        // The page asks for the client id (cmd 201); the answer is a call back into the page.
        js(web, "SuperCall", "postMessage", "{\"cmd\":201}");
        // cmd 201 is answered by loading a javascript: URL that calls the page's callback with
        // "Android".
        assertEquals("javascript:CallbackSuperCall_GetCid(\"Android\")", shadowOf(web).getLastLoadedUrl());
        js(web, "SuperCall", "postMessage", "{\"cmd\":5}");
        // cmd 5 loads nothing new, so the last loaded URL is still the 201 answer, and the screen
        // stays open.
        assertEquals("javascript:CallbackSuperCall_GetCid(\"Android\")", shadowOf(web).getLastLoadedUrl());
        assertFalse(a.isFinishing());
    }

    /**
     * Searches only the direct children of g, not deeper levels.
     */
    private static X5WebView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof X5WebView) return (X5WebView) c;
        }
        throw new AssertionError("no X5WebView");
    }
}
