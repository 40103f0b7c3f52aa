/*
 * Opens one activity under Robolectric, chosen by the start.activity system property, and waits
 * until the text on its screen settles. Each pass of the wait loop runs the main looper, lays out
 * the decor view at 720 by 1440 pixels and compares the text it reads with the previous pass. The
 * settled text is printed. The view is then drawn into a bitmap and saved as a PNG under
 * target/screens, named after the activity class.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/** The start (start.sh): launches one screen against the server stand-in, prints its texts and writes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartScreen extends ShopTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "mainactivity.MainActivity");
        // The property is appended to the package, so the default gives
        // com.melbevik.baseshop.mainactivity.MainActivity; an unknown name fails the test with
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.melbevik.baseshop." + name);
        // Robolectric's setup() drives the activity through create, start, postCreate, resume and
        // visible before any text is read.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        View root = activity.getWindow().getDecorView();
        // Starting empty means the first non-empty text resets the stability timer.
        String shown = "";
        long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
        // Exits once the text has stayed the same for 2000 ms, or 20000 ms after the start,
        // whichever comes first; text that keeps changing until 5 s exits near 7 s.
        while (System.currentTimeMillis() - stableSince < 2000 && System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, such as the replies ANRequest posts from
            // OkHttp's threads.
            shadowOf(Looper.getMainLooper()).idle();
            // 360dp by 720dp at xhdpi's density of 2 gives the 720 by 1440 pixels named in the
            // Config qualifiers; laying out each pass lets the text read include views the idle
            // step just changed.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1440);
            String now = texts(root);
            if (!now.equals(shown)) {
                shown = now;
                stableSince = System.currentTimeMillis();
            }
            // Sleeps 50 ms of real time so background work can move on between passes.
            LockSupport.parkNanos(50_000_000);
        }
        System.out.println("=== " + type.getSimpleName() + " ===\n" + shown);
        Bitmap bitmap = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + type.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
