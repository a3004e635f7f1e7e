package com.dortezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.app.utils.SharePrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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

    /** The intent of the activity of the given type that the given one started. */
    protected static Intent started(Activity from, Class<?> type) {
        for (Intent i = nextStarted(from); i != null; i = nextStarted(from)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Hosts a fragment in a plain FragmentActivity. */
    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A finger drag on the view from y0 to y1. */
    protected static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** A finger's tap on the row that the list shows at the position, if it shows one. */
    protected static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, row.getWidth() / 2f, y, 0));
    }

    /** Runs the main looper for a while, so that replies still on their way come in. */
    protected static void settle() {
        final long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A pull-up at the end of the list with no network (its request fails), then one with it. */
    protected static void pullUpFailingThenAgain(PullToRefreshListView pull) {
        final ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("网络断开");
        }).build());
        try {
            drag(pull, 300, 100);
            assertEquals("正在刷新...", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
            waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list)).getText().length() == 0);
        } finally {
            OkHttpUtils.initClient(null);
        }
        drag(pull, 300, 100);
    }

    /** Hosts the fragment and removes it before the replies to its first requests come back. */
    protected static void leaveBeforeReplies(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        settle();
    }

    /** A form POST straight to the stand-in, as another client of the server would send it. */
    protected static String post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
