package com.melbevik.baseshop;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the product-page, cart and checkout tests. */
abstract class ShopFlowBase extends ShopTestBase {
    /** The SDK's answer when no WeChat app is installed: the request reached WeChat's SDK and ends there. */
    static final String WX_ABSENT = "sendReq failed for wechat app signature check failed";

    static JSONArray cart(String uid) throws Exception {
        return new JSONObject(server.api("goods", "cart", "mid", uid)).getJSONArray("data");
    }

    static JSONArray orders(String uid) throws Exception {
        return new JSONArray(server.api("status", "", "id", uid, "status", "5"));
    }

    static String balance(String uid) throws Exception {
        return new JSONObject(server.api("member", "display", "id", uid)).getJSONObject("info").getString("credit2");
    }

    static void addAddress(String uid, String name, String isDefault) {
        server.api("member", "addressadd", "id", uid, "realname", name, "mobile", "13900000001",
                "province", "广东省", "city", "深圳市", "area", "南山区", "address", name + "路1号", "isdefault", isDefault);
    }

    /** Opens a product page as the home feed does on a tap. */
    static WebViewActivity openProduct(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The userid is appended only when logged in, as the home feed does.
        String url = Contact.DETAILS_SHOP + "&id=" + goodsId;
        if (PreferenceUtil.getLoginStatue(RuntimeEnvironment.getApplication())) {
            url += "&userid=" + PreferenceUtil.getUserId(RuntimeEnvironment.getApplication());
        }
        intent.putExtra("url", url).putExtra("name", "goods");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Calls the page's JavaScript bridge as the page's script does. */
    static void js(Activity page, String method, String... args) throws Exception {
        WebView web = page.findViewById(R.id.webview_layout_webview);
        // The bridge is looked up under the name "android"; null means the page never registered
        // it.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        assertNotNull("the page has the android bridge", bridge);
        // The method is matched by name only, so the argument count must fit the first public
        // method with that name, or invoke throws IllegalArgumentException.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // The bridge class need not be public, and reflection refuses to call a public
                // method of a non-public class without this.
                m.setAccessible(true);
                // The cast spreads the strings as separate arguments.
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** Lays the screen out (rows of lists are created only by a layout pass) and returns its texts. */
    static String shown(Activity a) {
        return texts(layout(a));
    }

    /** The laid-out views under root that hold the given id, in screen order. */
    static List<View> rowsWith(View root, int id) {
        List<View> out = new ArrayList<>();
        collectRows(root, id, out);
        return out;
    }

    private static void collectRows(View v, int id, List<View> out) {
        // Hidden views and their whole subtree are skipped, so rows on hidden pages are not
        // counted.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** A finger drags the list down from its top and lets go. */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50 and moves in 50 px steps from 100 to 700 (13 moves), a 650
        // px drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 700; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    static long wxLogs() {
        // Each matching line is one request that reached the SDK.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.equals(WX_ABSENT)).count();
    }
}
