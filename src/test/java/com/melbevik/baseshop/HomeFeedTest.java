/*
 * Drives the shop's launcher screen and the screens it opens through Robolectric, against the
 * `server` object inherited from ShopTestBase. The tests cover tab switching, the version-update
 * dialog, pressing back twice to exit, home feed paging, the home shortcuts and the message
 * entries. Most tests begin with home(), which builds MainActivity and blocks until the first ten
 * goods rows are shown, so later steps can count rows and look up texts. Views are found by their
 * text with find and clicked with tap. A tap that opens a screen is followed to the started
 * activity, and product taps end in assertProductPage, which checks the URL the WebView loaded.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melbevik.baseshop.activity.MainWebViewActivity;
import com.melbevik.baseshop.activity.MessageActivity;
import com.melbevik.baseshop.activity.MiaoshaActivity;
import com.melbevik.baseshop.activity.ShangWuHeZuoActivity;
import com.melbevik.baseshop.activity.TodaySpecialShopActivity;
import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.base.BaseApplication;
import com.melbevik.baseshop.fragment.FlowFragment;
import com.melbevik.baseshop.mainactivity.CarShopActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.SortActivity;
import com.melbevik.baseshop.mainactivity.UserActivity;
import com.melbevik.baseshop.utils.Contact;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App shell and home: tabs, update check, exit, home feed and the home shortcuts. */
public class HomeFeedTest extends ShopTestBase {

    // ---- helpers

    /** Starts the launcher and waits for the first page of goods. */
    static MainActivity home() {
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists and its first requests are sent before the wait begins.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.main_id_recyclerview);
        // Ten rows is one full first page; waiting here means every caller of home() sees a filled
        // list instead of racing the network reply.
        waitFor(() -> items(list) == 10);
        return home;
    }

    /** Goods rows of an XRecyclerView: its adapter also counts the refresh row and one header. */
    static int items(RecyclerView list) {
        // A missing adapter counts as zero rather than throwing; with ten goods the adapter
        // reports 12, and 12 minus the refresh row and the header gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** Taps the view that shows this text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        // The search is depth-first in child order, so when a text appears twice only the first
        // match is tapped.
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // performClick runs the listener directly, without touch events or hit testing.
        v.performClick();
    }

    static View find(View v, String text) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside a
        // hidden layout never matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the whole text counts, not a substring; contentEquals compares
        // against any CharSequence, including styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Follows a tap to the product page and checks the URL its WebView loaded. */
    static void assertProductPage(Activity from, String expectedUrl) {
        WebViewActivity page = follow(from, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview_layout_webview);
        // The shadow records the last URL passed to the WebView, so exact equality also fails on
        // an extra or missing query parameter such as userid.
        assertEquals(expectedUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("商品详情"));
    }

    /**
     * Sends one DOWN, ten evenly spaced MOVEs and an UP at x 300; going from 1000 to 300 moves 70
     * pixels per step upward to load more, while 300 to 1000 pulls down to refresh.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // MOVE times are 10 ms apart and end at 100 ms, so the UP at 120 ms keeps the event
            // times in order.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    private static void pressBack(Activity a) {
        // Sending a full press lets the screen react whether it handles back on key down or on key
        // up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The wait ends once a dialog has appeared and the latest one is either an AlertDialog or no
     * longer showing, so a non-alert dialog shown during the check must close first.
     */
    private static void waitUpdateCheckDone() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog)));
    }

    // ---- jobs

    @Test
    public void tabsSwitchBetweenTheFourScreens() throws Exception {
        MainActivity home = home();
        // The home tab starts checked because the launcher is the home screen.
        assertTrue(((RadioButton) home.findViewById(R.id.main_base_main_button)).isChecked());
        // Logging in and adding goods 9 to the cart give the cart and user screens content to wait
        // for.
        String uid = registerAndLogin("13900000001");
        server.api("goods", "addcart", "mid", uid, "gid", "9");

        home.findViewById(R.id.main_base_sort_button).performClick();
        // Each tab is its own activity, so the test follows the start and checks that the new
        // screen's tab bar marks its own tab.
        SortActivity sort = follow(home, SortActivity.class);
        assertTrue(((RadioButton) sort.findViewById(R.id.main_base_sort_button)).isChecked());
        waitFor(() -> texts(layout(sort)).contains("鞋包"));

        sort.findViewById(R.id.main_base_car_button).performClick();
        CarShopActivity car = follow(sort, CarShopActivity.class);
        assertTrue(((RadioButton) car.findViewById(R.id.main_base_car_button)).isChecked());
        waitFor(() -> texts(layout(car)).contains("蓝牙无线耳机"));

        car.findViewById(R.id.main_base_user_button).performClick();
        UserActivity me = follow(car, UserActivity.class);
        assertTrue(((RadioButton) me.findViewById(R.id.main_base_user_button)).isChecked());
        waitFor(() -> texts(layout(me)).contains("100.00") && texts(me.getWindow().getDecorView()).contains("13900000001"));

        // back to home: the open home screen is brought to the front, not created again
        me.findViewById(R.id.main_base_main_button).performClick();
        // The intent is only inspected, not launched, so `home` remains the instance built at the
        // start.
        Intent back = shadowOf(me).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The bitmask test passes whatever other flags are set, as long as the reorder flag is
        // present.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // a tap on the tab of the screen already shown opens nothing
        home.findViewById(R.id.main_base_main_button).performClick();
        // Null means that tap queued no activity start at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        home();
        waitUpdateCheckDone();
        // At the server's starting version, none of the dialogs shown during the check is an
        // AlertDialog, so no update is offered.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof AlertDialog);

        server.admin("config", "version", "2");
        // A fresh MainActivity is built so that a new check runs against the raised version.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        // Passing the shown text as the message makes a failed check print everything the dialog
        // displayed.
        assertTrue(shown, shown.contains("是否升级到2版本？") && shown.contains("版本更新：修复若干问题") && shown.contains("5.2M"));
        // An optional update leaves the negative button visible so the user can decline.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        // the server's constraint makes the update forced: no way to decline it
        server.admin("config", "version", "3", "constraint", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Comparing against `dialog` keeps the earlier optional dialog from ending the wait while
        // it is still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity home = home();
        pressBack(home);
        // The first press only shows a toast and keeps the screen open.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeFeedRefreshLoadMoreAndBackToTop() throws Exception {
        MainActivity home = home();
        // banner pages and the ad image come from the stand-in
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_tab_head_flow_container) != null);
        // The banner fragment's root view is cast to a ViewPager, and its adapter must hold three
        // pages.
        FlowFragment banner = (FlowFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_tab_head_flow_container);
        assertEquals(3, ((android.support.v4.view.ViewPager) banner.getView()).getAdapter().getCount());
        // The ad image address is kept in a static field of BaseApplication and is built from the
        // server's base URL.
        assertEquals(server.baseUrl() + "/img/ffa726.png", BaseApplication.guanggao);
        RecyclerView list = home.findViewById(R.id.main_id_recyclerview);
        assertTrue(texts(layout(home)).contains("纯棉圆领T恤女"));

        // pull up at the end of the list while the server can't be reached: nothing is added
        View refresh = home.findViewById(R.id.refreshLayout);
        // Scrolling to the last adapter position and laying out puts the list at its end, so the
        // upward drag counts as a pull to load more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(home);
        server.down(true);
        drag(refresh, 1000, 300);
        // The wait ends when the loading text is no longer visible, which means the failed load
        // has finished.
        waitFor(() -> find(layout(home), "正在加载...") == null);
        assertEquals(10, items(list));
        // The server is reachable again before the second pull, so the same gesture now succeeds.
        server.down(false);
        // pull up again: page 2 is appended
        drag(refresh, 1000, 300);
        // 16 rows means page two appended six goods to the first ten.
        waitFor(() -> items(list) == 16);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String end = texts(layout(home));
        // At the end of the list the header, with its category shortcut, is scrolled out of view.
        assertTrue(end, end.contains("旅行收纳包") && !end.contains("所有分类"));

        // back to top: a finger on the button's word taps the button, and the header with the shortcuts shows again
        View word = find(layout(home), "顶部");
        // The touch goes to the decor view at the centre of the word, so it is routed through the
        // hierarchy to whichever view handles it, unlike performClick on the text itself.
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs queued work such as the scroll to the top before the header
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(layout(home)).contains("所有分类"));

        // pull down at the top: page 1 again
        drag(refresh, 300, 1000);
        // A refresh replaces the 16 rows with the ten rows of page one.
        waitFor(() -> items(list) == 10);
    }

    @Test
    public void homeReplyAfterLeavingTheAppPutsTheBannerIn() {
        // The controller is kept so the lifecycle can be driven step by step.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_tab_head_flow_container) != null);
        Object banner = home.getSupportFragmentManager().findFragmentById(R.id.main_tab_head_flow_container);
        // the screen goes to the background and saves its state; a refresh's reply comes after that
        c.pause().saveInstanceState(new Bundle()).stop();
        // onRefresh is called directly instead of through a drag, because the stopped screen
        // receives no touch input.
        home.onRefresh();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_tab_head_flow_container) != banner);
        c.restart().start().resume();
        assertTrue(texts(layout(home)).contains("纯棉圆领T恤女"));
    }

    @Test
    public void productFromHomeOpensItsPage() throws Exception {
        MainActivity home = home();
        tap(layout(home), "纯棉圆领T恤女");
        // While logged out, the product URL carries only the id and no userid.
        assertProductPage(home, Contact.DETAILS_SHOP + "&id=1");

        String uid = registerAndLogin("13900000002");
        tap(layout(home), "碎花雪纺连衣裙");
        assertProductPage(home, Contact.DETAILS_SHOP + "&id=2&userid=" + uid);
    }

    @Test
    public void loggedOutShortcutsAskToLogIn() {
        MainActivity home = home();
        View root = layout(home);
        for (String label : new String[]{"今日特价", "秒杀", "游戏", "团购", "抽奖"}) {
            // Resetting the toasts ensures the text read below comes from this tap and not from an
            // earlier one.
            ShadowToast.reset();
            tap(root, label);
            // The label is used as the assertion message so a failure names the shortcut.
            assertEquals(label, "请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void todaysSpecials() throws Exception {
        MainActivity home = home();
        String uid = registerAndLogin("13900000003");
        tap(layout(home), "今日特价");
        TodaySpecialShopActivity specials = follow(home, TodaySpecialShopActivity.class);
        // The expected count is read from the same API the screen uses; this adapter count is
        // compared directly, with no header offset as in items().
        int expected = new JSONArray(server.api("display", "daySpe")).length();
        RecyclerView list = specials.findViewById(R.id.main_id_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == expected);
        assertTrue(texts(layout(specials)).contains("今日特价"));
        assertTrue(texts(specials.getWindow().getDecorView()).contains("碎花雪纺连衣裙"));

        // pull to refresh loads the list again
        Object before = ((com.melbevik.baseshop.adapter.MainAdapter) list.getAdapter()).getData();
        drag(specials.findViewById(R.id.refreshLayout), 300, 1000);
        waitFor(() -> ((com.melbevik.baseshop.adapter.MainAdapter) list.getAdapter()).getData() != before);
        assertEquals(expected, list.getAdapter().getItemCount());

        tap(layout(specials), "碎花雪纺连衣裙");
        assertProductPage(specials, Contact.DETAILS_SHOP + "&id=2&userid=" + uid);
    }

    @Test
    public void flashSale() throws Exception {
        MainActivity home = home();
        String uid = registerAndLogin("13900000004");
        tap(layout(home), "秒杀");
        MiaoshaActivity sale = follow(home, MiaoshaActivity.class);
        int expected = new JSONArray(server.api("display", "miaosha")).length();
        RecyclerView list = sale.findViewById(R.id.main_id_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == expected);
        String shown = texts(layout(sale));
        // The flash sale list must not contain the dress that appears in the daily specials.
        assertTrue(shown, shown.contains("限时秒杀") && shown.contains("针织开衫外套") && !shown.contains("碎花雪纺连衣裙"));
        tap(layout(sale), "针织开衫外套");
        assertProductPage(sale, Contact.DETAILS_SHOP + "&id=4&userid=" + uid);
    }

    @Test
    public void gameGroupBuyAndLotteryPages() throws Exception {
        MainActivity home = home();
        String uid = registerAndLogin("13900000005");
        // Each pair holds a shortcut label and the page key expected in the loaded URL.
        String[][] pages = {{"游戏", "game"}, {"团购", "tuan"}, {"抽奖", "praise"}};
        for (String[] p : pages) {
            tap(layout(home), p[0]);
            MainWebViewActivity page = follow(home, MainWebViewActivity.class);
            WebView web = page.findViewById(R.id.webview_layout_webview);
            // The URL ends with the logged-in user's id as mid.
            String url = server.baseUrl() + "/web/index.php?c=api&a=display&do=page&p=" + p[1] + "&mid=" + uid;
            waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
            // Each page must show its shortcut's label as its title text.
            assertTrue(texts(page.getWindow().getDecorView()).contains(p[0]));
        }
    }

    @Test
    public void consignmentOpensBusinessCooperation() {
        MainActivity home = home();
        tap(layout(home), "我要代售");
        ShangWuHeZuoActivity page = follow(home, ShangWuHeZuoActivity.class);
        WebView web = page.findViewById(R.id.webview_layout_webview);
        // No user is logged in here, so mid is left empty at the end of the URL.
        waitFor(() -> (server.baseUrl() + "/web/index.php?c=api&a=display&do=page&p=together&mid=").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(texts(page.getWindow().getDecorView()).contains("商务合作"));
    }

    @Test
    public void messagesFromHomeSortAndCart() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.search_base_message_iv).performClick();
        assertMessages(follow(home, MessageActivity.class));

        home.findViewById(R.id.main_base_sort_button).performClick();
        SortActivity sort = follow(home, SortActivity.class);
        sort.findViewById(R.id.search_base_message_iv).performClick();
        assertMessages(follow(sort, MessageActivity.class));

        sort.findViewById(R.id.main_base_car_button).performClick();
        CarShopActivity car = follow(sort, CarShopActivity.class);
        // The cart screen reaches messages through a top-bar icon with a different id from the one
        // on the home and sort screens.
        car.findViewById(R.id.base_top_bar_right1_iv).performClick();
        assertMessages(follow(car, MessageActivity.class));
    }

    private static void assertMessages(MessageActivity messages) {
        RecyclerView list = messages.findViewById(R.id.message_layout_recyclerview);
        // 25 messages, plus one adapter row that is not a message.
        assertEquals(25, list.getAdapter().getItemCount() - 1);
        assertTrue(texts(layout(messages)).contains("消息通知"));
    }
}
