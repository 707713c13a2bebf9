/*
 * Checks the main screen's mine tab, benefit-centre tab and drawer against the local server. The
 * tests cover profile counts and links, a gift list reloaded after an account change, the web
 * page's session cookie and its JavaScript interface, and the back-press prompt. Tabs are chosen
 * with setmFragment, and the interface's methods are called by name through reflection.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldAttentionaAndFansActivity;
import com.mg.aldwebsite.activity.AldChangeRoleActivity;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.activity.AldMineGiftActivity;
import com.mg.aldwebsite.activity.AldSettingActivity;
import com.mg.aldwebsite.activity.AldUserInfoEditActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.shared.AppSharedPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import stubserver.Store;

/** J16 the mine tab, J23 the benefit centre tab and its JS bridge, and the drawer's entries. */
public class MainTabsTest extends AccountTestSupport {

    private MainActivity main(int tab) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.setmFragment(tab);
        // Idled so the tab's fragment transaction has committed before the caller looks at its
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void mineTabShowsTheProfileAndOpensItsScreens() throws Exception {
        loginAs("player1");
        // follow(a, b) makes a follow b, so 1001 follows one user and is followed by two:
        // attention 1, fans 2.
        server.store.follow("1001", "1002");
        server.store.follow("1003", "1001");
        server.store.follow("1004", "1001");
        MainActivity a = main(4);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> findText(root, "晨风") != null);
        assertTrue(shows(a, "每天都在副本里"));
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.nav_attention_number)).getText().toString());
        assertEquals("2", ((android.widget.TextView) a.findViewById(R.id.nav_fans_number)).getText().toString());

        a.findViewById(R.id.nav_fans).performClick();
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(AldAttentionaAndFansActivity.class.getName(), fans.getComponent().getClassName());
        // The fans entry passes type 1; the -1 default would expose a missing extra.
        assertEquals(1, fans.getIntExtra("type", -1));
        a.findViewById(R.id.nav_user_icon).performClick();
        assertEquals(AldUserInfoEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.mTextShare).performClick();
        // The read defaults to true, so a false result can only come from the click writing the
        // flag.
        assertFalse(AppSharedPreferences.INSTANCE.getBoolean("APP_GUIDE_SHARE", true));
    }

    @Test
    public void aLoginChangeAfterRecreationReloadsTheShownGiftList() throws Exception {
        loginAs("player1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().setmFragment(4);
        // The first instance must show player1's new code before the recreate.
        waitUntil(() -> shows(c.get(), "ALD-NEW-1001"));
        // recreate destroys this instance and builds a new one, so the activity is fetched again
        // and its tab is chosen anew.
        c.recreate();
        MainActivity a = c.get();
        a.setmFragment(4);
        waitUntil(() -> shows(a, "ALD-NEW-1001"));
        // another account signs in: its gift list has no codes yet
        loginAs("player2");
        // The login-change event goes through the default EventBus; the recreated screen must drop
        // player1's code and show player2's unclaimed reward gift.
        EventBus.getDefault().post(new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE"));
        waitUntil(() -> !shows(a, "ALD-NEW-1001") && shows(a, "累计登陆7天礼包"));
    }

    @Test
    public void drawerOpensSettingsRolesAndCollections() {
        MainActivity a = main(0);
        android.support.design.widget.NavigationView nav = a.findViewById(R.id.navigationView);
        // Runs the menu item's action as a tap on it would, with no flags.
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(AldSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_role, 0);
        assertEquals(AldChangeRoleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_collect, 0);
        assertEquals(AldMineCollectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void benefitCentreLoadsWithTheSessionAndAnswersItsPage() throws Exception {
        Store.User u = loginAs("player1");
        MainActivity a = main(2);
        WebView web = a.findViewById(R.id.web_view);
        ShadowWebView sw = shadowOf(web);
        String url = "https://app.example/app/benefit?version=1.0.0";
        // The page URL carries the app's version as a query parameter, and the cookie set for that
        // URL holds the logged-in user's token.
        assertEquals(url, sw.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("aldapptoken=" + u.token));

        Object jsi = sw.getJavascriptInterface("jsi");
        // After a page start on the benefit URL, getAldToken returns the token; after one on
        // another host, it returns an empty string.
        sw.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(u.token, js(jsi, "getAldToken"));
        sw.getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("", js(jsi, "getAldToken"));

        js(jsi, "copyCdk", "GIFT-CODE-1");
        // Idled so any work copyCdk posted to the main looper has run before the clipboard is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE-1", cm.getPrimaryClip().getItemAt(0).getText().toString());

        js(jsi, "jumpToMineGift");
        assertEquals(AldMineGiftActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the drawer starts to slide open (its animation does not run here)
        boolean[] opening = new boolean[1];
        ((DrawerLayout) a.findViewById(R.id.drawerLayout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                // The |= keeps the flag true once a SETTLING state has been seen, whatever state
                // follows.
                opening[0] |= state == DrawerLayout.STATE_SETTLING;
            }
        });
        js(jsi, "openNav");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(opening[0]);

        // "square" switches to the square tab, the same one its bottom button selects.
        js(jsi, "skip", "square");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.main_tab_square).isSelected());
    }

    @Test
    public void backTwiceOnTheBenefitCentreAsksFirst() {
        MainActivity a = main(2);
        a.onBackPressed();
        // The first back press on this tab must raise the prompt toast.
        assertEquals("再按一次退出", toast());
    }

    private static Object js(Object jsi, String name, String... args) throws Exception {
        // getDeclaredMethods lists the class's own methods, public or not, and excludes inherited
        // ones; matching is by name and parameter count only.
        for (Method m : jsi.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed when the method or its class is not public.
                m.setAccessible(true);
                // Every argument is a String, passed as the Object array invoke expects; the
                // method's return value comes back, or null for void.
                return m.invoke(jsi, (Object[]) args);
            }
        }
        throw new AssertionError("no " + name);
    }
}
