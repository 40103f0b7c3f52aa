package com.melbevik.baseshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts one shop server stand-in per JVM, points the app at it and resets its state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static ShopServer server;

    @Before
    public void startServer() throws Exception {
        // The server is static, so it starts once per JVM; port 0 takes any free port.
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.host", server.baseUrl());
        }
        // Every test starts from the server's reset state, whatever earlier tests stored.
        server.reset();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs only tasks already posted; callbacks from background work arrive later,
            // so the check is polled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that holds at the last
            // poll still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // A 2 ms pause lets background threads make progress between polls.
            LockSupport.parkNanos(2_000_000);
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text satisfies this
        // at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers an account on the stand-in and stores the login as LoginActivity does; returns the user id. */
    protected static String registerAndLogin(String mobile) throws Exception {
        server.api("login", "xin", "mobile", mobile);
        // The registration code is the one the server recorded for the "xin" request above.
        server.api("login", "zhuce", "mobile", mobile, "pwd", "123456", "code", server.lastCode(mobile));
        String id = new JSONObject(server.api("login", "checklogin", "mobile", mobile, "pwd", "123456"))
                .getJSONObject("data").getString("id");
        PreferenceUtil.putLoginBean(RuntimeEnvironment.getApplication(), mobile, "123456", id, true);
        return id;
    }

    /** Lays the screen out on a 720-wide window of this height (rows of lists are created only by a layout pass). */
    protected static View layout(Activity a, int height) {
        View root = a.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the root is forced to 720 × height.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, height);
        return root;
    }

    /** Lays the screen out as a 720 x 1440 display would. */
    protected static View layout(Activity a) {
        return layout(a, 1440);
    }

    /** Builds the activity the given one started last, with that intent, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so one start can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The first view of this type under v, depth first. */
    protected static <V extends View> V find(View v, Class<V> type) {
        // v itself counts; the result is null when nothing under v matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Every text shown under the view, joined by newlines. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden views and their subtrees are left out, and empty texts add no line.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
