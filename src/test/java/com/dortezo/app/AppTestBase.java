package com.dortezo.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortezo.app.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Starts the server stand-in once per sandbox on a free port, points MyInterface.POST at it
 * (before MyInterface is first loaded) and gives it back its seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0, new File("stubs/server/data.json"));
            System.setProperty("dortezo.server", server.url());
        }
        server.reset();
    }

    /** Stores a signed-in user as the login screens do. */
    protected static void signIn(String uid, String phone, int user) {
        SharePrefUtil.putString("uid", uid);
        SharePrefUtil.putString("username", phone);
        SharePrefUtil.putInt("user", user);
        SharePrefUtil.commit();
    }

    /** Runs the main looper until the condition holds: the replies of the stand-in come back there. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    protected static boolean shows(View root, int id, String text) {
        View v = root.findViewById(id);
        return v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
