package com.mg.aldwebsite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.mg.aldwebsite.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.Store;

/** Each test gets a fresh API stand-in server on a free loopback port, which the app's requests go to. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("api.server", server.origin());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected AldApplication app() {
        return (AldApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs a seed user in on the server and stores the session as the login screen does. */
    protected Store.User loginAs(String username) throws Exception {
        Store.User u = server.store.login(username, Store.md5("123456"));
        PreferenceUtils.setToken(app(), u.token);
        PreferenceUtils.setUid(app(), u.uid);
        app().isLogin = true;
        return u;
    }

    /** Runs the main looper until cond holds (replies arrive on it), failing after 10 s. */
    protected void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met within 10 s");
    }

    /** The page's file input opens the chooser, a file is picked and the screen comes back: what the page got. */
    protected static Uri pickFile(ActivityController<?> screen, WebView web) {
        List<Uri> picked = new ArrayList<>();
        shadowOf(web).getWebChromeClient().openFileChooser(picked::add, "image/*", null);
        Intent chooser = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        screen.restart().resume();
        return picked.get(0);
    }
}
