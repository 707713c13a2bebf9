/*
 * Runs the splash, guide and main screens against the local API server, with the manifest's
 * runtime permissions removed before each test. Helpers build a splash, answer its permission
 * request, and let its countdown run out in looper time while checking that exactly one screen was
 * opened. The tests chain these helpers to cover the first and later runs, skipping, backing out,
 * the version flag and tab switching on the main screen.
 */
package com.mg.aldwebsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.activity.SplashActivity;
import com.mg.aldwebsite.ui.app.presentation.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.BaseRoutes;

/** J1: splash (permission ask once, skippable 5 s countdown, version check) → guide on a first run → main. */
public class StartPathTest extends AppTestBase {

    /**
     * As on a fresh install, the runtime permissions the splash checks are not granted (Robolectric
     * reports every permission the app's manifest requests as granted, so they are taken out of it).
     */
    @Before
    public void notGrantedYet() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        // The flags array runs parallel to requestedPermissions, one entry per name, so both
        // arrays are replaced together.
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Answers the permission dialog (any answer lets the splash go on). */
    private void answerPermissions(SplashActivity splash) {
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // This also takes the intent started so far off the shadow's queue, so runOut's
        // single-start check counts only what follows.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        splash.onRequestPermissionsResult(10086, new String[0], new int[0]);
    }

    /** Lets the countdown run out and returns the one screen the splash opened. */
    private Intent runOut(SplashActivity splash) {
        // Six seconds of looper time pass the five-second countdown; every delayed message due in
        // that window runs at once, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        // An empty queue after the first intent proves the splash opened exactly one screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        return next;
    }

    private void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunGoesThroughGuideToMainAndLaterRunsGoStraightToMain() {
        SplashActivity first = splash();
        answerPermissions(first);
        // On this first run nothing has been stored yet, so the splash must pick the guide.
        Intent guideIntent = runOut(first);
        assertOpens(GuideActivity.class, guideIntent);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.mViewOk).performClick();
        guide.findViewById(R.id.mViewPass).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertOpens(MainActivity.class, mainIntent);
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertTrue(main.findViewById(R.id.main_tab_news).isSelected());
        assertEquals(3, main.navigationView.getMenu().size());

        SplashActivity later = splash();
        // The permissions are still absent from the manifest here, so a missing request shows that
        // the splash remembers having asked, not that it found the permissions granted.
        assertNull("asked only once", shadowOf(later).getLastRequestedPermission());
        assertOpens(MainActivity.class, runOut(later));
    }

    @Test
    public void skipStopsTheCountdownAndOpensTheNextScreenOnce() {
        SplashActivity splash = splash();
        answerPermissions(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView skip = splash.findViewById(R.id.splash_time);
        String label = skip.getText().toString();
        // At 1.5 s into the countdown the label is the prefix plus a count, so it is longer than
        // the prefix's two characters.
        assertTrue(label, label.startsWith("跳过") && label.length() > 2);

        skip.performClick();
        assertOpens(GuideActivity.class, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six more seconds start nothing and leave the label as it was, so skipping cancelled the
        // countdown rather than racing it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(label, skip.getText().toString());
    }

    @Test
    public void backDuringTheCountdownOpensNoScreenLater() {
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        answerPermissions(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        splash.onBackPressed();
        screen.pause().stop().destroy();
        // Any countdown message still queued would fire within these six seconds, and none of them
        // may start a screen from the destroyed splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void versionCheckMarksANewVersionOnlyWhenTheServersIsGreater() throws Exception {
        int own = SplashActivity.getVersionCode(app());

        // latestVersion is a static that the server's reply reads, and it is shared across tests;
        // a value one above the app's own code must set the flag.
        BaseRoutes.latestVersion = own + 1;
        // The flag is cleared first, so the wait can only pass once the check has run and set it.
        app().isCheckVersion = false;
        answerPermissions(splash());
        waitUntil(() -> app().isCheckVersion);

        // An equal version is not newer, and the second splash must set the flag back to false
        // rather than leave it as it was.
        BaseRoutes.latestVersion = own;
        splash();
        waitUntil(() -> !app().isCheckVersion);
    }

    @Test
    public void tabsSwitchByShowingOneFragmentAndHidingTheOther() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab fragments are tagged "main_tab_" plus their index; the square button maps to index
        // 3.
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        main.findViewById(R.id.main_tab_square).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment square = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        assertTrue(news.isHidden());
        assertFalse(square.isHidden());
        assertTrue(main.findViewById(R.id.main_tab_square).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_news).isSelected());

        main.setmFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(news.isHidden());
        assertTrue(square.isHidden());
    }
}
