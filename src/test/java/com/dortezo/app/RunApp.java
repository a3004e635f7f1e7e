/*
 * Boots the app from StartActivity and follows each started intent by building its target
 * activity, until HometActivity is reached. Between hops the main looper and the real clock
 * advance together, so scheduled delays and background replies both make progress. Each screen's
 * visible texts are printed. The home screen gets three more seconds and is then drawn into a PNG
 * file.
 */
package com.dortezo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortezo.app.activity.HometActivity;
import com.dortezo.app.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users start it: StartActivity, then every screen it opens, with the main looper
 * running in step with the clock, until HometActivity has loaded; prints the texts each screen shows
 * and writes target/home.png. Run: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each hop waits in 100 ms steps until the current screen starts another activity. It then
        // prints the screen it leaves and builds the class named in the intent.
        while (!(screen instanceof HometActivity)) {
            Intent next = null;
            while (next == null) {
                runLooper(100);
                next = shadowOf(screen).getNextStartedActivity();
            }
            print(screen);
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // Gives the home screen time for its loads to finish before it is printed and drawn.
        runLooper(3000);
        print(screen);

        View decor = screen.getWindow().getDecorView();
        // With qualifiers w360dp-h640dp at xhdpi (scale 2), the display is 720 by 1280 px, and the
        // bitmap is sized to match.
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // Native graphics mode makes draw fill real pixels, so the PNG shows the screen.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /** Lets the main looper run for the given time, keeping its clock in step with the real one. */
    private static void runLooper(long millis) throws InterruptedException {
        // Each 50 ms step idles the looper clock and sleeps for the same real time. 3000 ms is 60
        // steps, and a length that is not a multiple of 50 rounds up: 120 ms gives three steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // Views that are not shown or have no visible rect are skipped along with their children.
        // Only on-screen texts are printed, in depth-first order.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
