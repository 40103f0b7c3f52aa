/*
 * Robolectric tests that drive the shop's order screens against the inherited server object and
 * check what each screen shows against what that server reports. Each test first calls login(),
 * which sets the uid and aid fields that order(), serverOrders() and refund() need, so login()
 * must run before any of them. Orders are then built on the server by order() or refund(), and
 * screens are opened from UserActivity through follow(). Rows are read through tabList(), rows()
 * and waitRows(). Dialogs are answered with dialog() and confirm(), image pickers with pick(),
 * option pickers with pickOption(), and pull() drags a list to refresh it.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melbevik.baseshop.activity.ApplyRefundActivity;
import com.melbevik.baseshop.activity.BackShopActivity;
import com.melbevik.baseshop.activity.BackShopDetailsActivity;
import com.melbevik.baseshop.activity.ExpressDetailsActivity;
import com.melbevik.baseshop.activity.MoneyActivity;
import com.melbevik.baseshop.activity.MyOrderActivity;
import com.melbevik.baseshop.activity.OrderDetailsActivity;
import com.melbevik.baseshop.activity.SelecterPhotoActivity;
import com.melbevik.baseshop.activity.WriteAssessActivity;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.fragment.MyOrderFragment;
import com.melbevik.baseshop.mainactivity.UserActivity;
import com.melbevik.baseshop.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, details, cancel, pay, confirm receipt, delete, tracking, reviews, refunds and after-sales. */
public class OrdersTest extends ShopTestBase {
    /**
     * Both fields stay null until login() runs; every later server call reads them for the member
     * id and the delivery address.
     */
    String uid, aid;

    // ---- orders made on the stand-in the way the app makes them (buy, balance pay), shipped by the seller

    String login() throws Exception {
        // The id returned here is the member id passed as "mid" or "id" to every later API call.
        uid = registerAndLogin("13911112222");
        // Credits the balance so that a balance payment can go through, such as the 59.0 paid in
        // payAnUnpaidOrderOpensTheCashier.
        server.admin("balance", "mid", uid, "credit2", "1000");
        // The address is marked default with isdefault 1, and its id is what buy needs as
        // addressid.
        server.api("member", "addressadd", "id", uid, "realname", "张三", "mobile", "13911112222", "province", "广东省",
                "city", "深圳市", "area", "南山区", "address", "科技园1号", "isdefault", "1");
        // Only one address was added, so index 0 of the address list is that address.
        aid = new JSONArray(server.api("member", "address", "id", uid)).getJSONObject(0).getString("id");
        return uid;
    }

    /** An order of goods gid brought to status 0 (unpaid), 1 (paid), 2 (shipped) or 3 (received). */
    String order(int gid, int status) throws Exception {
        // buy returns the new order under data.id, and the order starts unpaid (status 0).
        String oid = new JSONObject(server.api("goods", "buy", "mid", uid, "addressid", aid, "gid", "" + gid,
                "optionname", "", "remark", "")).getJSONObject("data").getString("id");
        // The steps add up in order, so each stage builds on the one before: order(4, 3) pays,
        // then ships, then marks the order received, while order(1, 0) only buys.
        if (status >= 1) server.api("goods", "zhifu", "oid", oid, "mid", uid);
        if (status >= 2) server.admin("ship", "oid", oid);
        if (status >= 3) server.api("goods", "savestatus", "mid", uid, "oid", oid, "status", "3");
        return oid;
    }

    /** The stand-in's orders of this status (5 = all), as the app's list asks for them. */
    JSONArray serverOrders(int status) throws Exception {
        // The status string goes straight to the server's status query, so 0 to 3 select one stage
        // and 5 returns every order of the member.
        return new JSONArray(server.api("status", "", "id", uid, "status", "" + status));
    }

    // ---- screens

    static RecyclerView tabList(MyOrderActivity a, int tab) {
        // The tab index is the ViewPager position; the tests use 0 for all orders, 1 for unpaid, 2
        // for paid, 3 for shipped and 4 for completed.
        ViewPager vp = a.findViewById(R.id.my_order_layout_viewpager);
        // The adapter's item is cast to MyOrderFragment and its view is read at once, so the
        // fragment for that tab must already have a view.
        MyOrderFragment f = (MyOrderFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        return f.getView().findViewById(R.id.my_order_fragment_recyclerview);
    }

    /** The order rows on screen (the list's own rows, not its refresh header). */
    static List<View> rows(Activity a, RecyclerView list) {
        // Lays the activity out at 6000 first, because getChildAt below only finds rows the
        // RecyclerView has attached.
        layout(a, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            // A child counts as an order row only if it holds the status view, so the refresh
            // header and any other child are skipped.
            if (c.findViewById(R.id.my_order_item_statue) != null) rows.add(c);
        }
        return rows;
    }

    static String rowTexts(Activity a, RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // Each row's text is flattened onto one line and rows are separated by newlines, so
        // callers can match across rows with contains or a DOTALL regex.
        for (View r : rows(a, list)) b.append(texts(r).replace('\n', ' ')).append('\n');
        return b.toString();
    }

    /** Waits until the tab shows n rows and returns them. */
    static List<View> waitRows(Activity a, RecyclerView list, int n) {
        // Both counts must agree. The adapter holds one item more than the order rows, so n = 2
        // needs two rows on screen and getItemCount() == 3.
        waitFor(() -> rows(a, list).size() == n && list.getAdapter().getItemCount() - 1 == n);
        return rows(a, list);
    }

    static AlertDialog dialog(String message) {
        // Idles the main looper so that a dialog show still queued has run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is an AlertDialog that is showing and that contains the
        // message. The dialog is returned so callers can press either button.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains(message));
        return (AlertDialog) d;
    }

    static void confirm(String message) {
        // Presses the positive button, which accepts the prompt.
        dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    MyOrderActivity openOrders(int shortcut) {
        // A fresh UserActivity is built on every call, so each call gives a new MyOrderActivity
        // that loads its data again.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(shortcut).performClick();
        return follow(user, MyOrderActivity.class);
    }


    @Test
    public void myOrdersAndShortcutsOpenTheirTabsWithTheStatusButtons() throws Exception {
        // Four orders, goods 1 to 4 at statuses 0 to 3, so every status tab should hold exactly
        // one row and the all tab four.
        login();
        order(1, 0);
        order(2, 1);
        order(3, 2);
        order(4, 3);
        MyOrderActivity all = openOrders(R.id.user_layout_my_order);
        assertEquals(0, ((ViewPager) all.findViewById(R.id.my_order_layout_viewpager)).getCurrentItem());
        waitRows(all, tabList(all, 0), 4);
        String shown = rowTexts(all, tabList(all, 0));
        // (?s) lets . match newlines. Orders were made in the order unpaid, paid, shipped,
        // completed, so this asserts the all tab lists them newest first.
        assertTrue(shown, shown.matches("(?s).*已完成.*待收货.*待发货.*待付款.*"));
        // expected is indexed by tab number; entry 0 is never read because the loop starts at 1.
        String[] expected = {null, "待付款 纯棉圆领T恤女 59.00 ×1 共1件商品  实付: ¥59.0 取消订单 去支付",
                "待发货 碎花雪纺连衣裙 129.00 ×1 共1件商品  实付: ¥129.0 退款",
                "待收货 高腰牛仔裤 99.00 ×1 共1件商品  实付: ¥99.0 查看物流 确认收货 退款",
                "已完成 针织开衫外套 89.00 ×1 共1件商品  实付: ¥89.0 删除订单 评价 查看物流"};
        // Only tabs 1 to 3 have a shortcut on the user screen; index 0 is never read.
        int[] shortcuts = {0, R.id.user_layout_wait_pay_button, R.id.user_layout_wait_scend_button, R.id.user_layout_wait_shou_button};
        for (int tab = 1; tab <= 4; tab++) {
            // Tabs 1 to 3 are opened through their own shortcut, and tab 4 reuses the screen
            // opened from my orders.
            MyOrderActivity screen = tab < 4 ? openOrders(shortcuts[tab]) : all;
            ViewPager vp = screen.findViewById(R.id.my_order_layout_viewpager);
            // Tab 4 has no shortcut, so it is reached by selecting its TabLayout tab; the next
            // assertEquals then checks the pager followed.
            if (tab == 4) ((TabLayout) screen.findViewById(R.id.my_order_layout_tablayout)).getTabAt(4).select();
            assertEquals(tab, vp.getCurrentItem());
            waitRows(screen, tabList(screen, tab), 1);
            // Passes the shown rows as the failure message so a mismatch prints what was actually
            // there.
            assertTrue(rowTexts(screen, tabList(screen, tab)), rowTexts(screen, tabList(screen, tab)).contains(expected[tab]));
        }
        // pull to refresh: a new unpaid order appears in 待付款
        MyOrderActivity unpaid = openOrders(R.id.user_layout_wait_pay_button);
        RecyclerView list = tabList(unpaid, 1);
        waitRows(unpaid, list, 1);
        // The new order exists only on the server, and the loaded list shows it only after the
        // pull below refreshes it.
        order(5, 0);
        pull(unpaid, list);
        waitRows(unpaid, list, 2);
    }

    @Test
    public void anOrderWithAnEmptyGoodsLineStaysInTheList() throws Exception {
        login();
        order(1, 0);
        JSONArray list = serverOrders(5);
        // Adds a goods entry whose goodsid is an empty array to the order as the server returned
        // it, then parses it the way the app does.
        list.getJSONObject(0).getJSONArray("goods").put(new JSONObject().put("goodsid", new JSONArray()));
        List<OrderBean> parsed = JsonUtil.parseOrderList(list);
        // The order must survive parsing, and its item list keeps only the one real goods line, so
        // the empty entry yields no item.
        assertEquals(1, parsed.size());
        assertEquals(1, parsed.get(0).getItemList().size());
    }

    static int refreshReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(MyOrderFragment.ORDER_ACTION)) n++;
        return n;
    }

    @Test
    public void eachOrderTabKeepsOneRefreshReceiverAcrossReturns() throws Exception {
        login();
        order(1, 0);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.user_layout_my_order).performClick();
        // The screen is built through a controller from the intent UserActivity started, so the
        // test can drive its lifecycle step by step.
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(user).getNextStartedActivity()).setup();
        waitRows(c.get(), tabList(c.get(), 1), 1);
        // Five receivers, one for each of the five tabs.
        assertEquals(5, refreshReceivers());
        // A full stop and restart cycle followed by a plain pause and resume must neither add
        // receivers nor lose them.
        c.pause().stop().restart().start().resume();
        c.pause().resume();
        assertEquals(5, refreshReceivers());
        // After destroy, no receiver for the action may remain registered.
        c.pause().stop().destroy();
        assertEquals(0, refreshReceivers());
    }

    /** The one order row of this tab, once loaded. */
    static View row(MyOrderActivity a, int tab) {
        // Uses waitRows with n = 1, so callers expect exactly one order in that tab.
        return waitRows(a, tabList(a, tab), 1).get(0);
    }

    static void click(View row, int id) {
        View b = row.findViewById(id);
        // performClick fires the listener even on a hidden view, so visibility is asserted first
        // to prove the button is actually offered.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
    }


    @Test
    public void tappingAnOrderShowsItsDetails() throws Exception {
        login();
        // A shipped order (status 2) appears in tab 3.
        order(3, 2);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_shou_button);
        row(orders, 3).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        layout(details, 6000);
        String shown = texts(details.getWindow().getDecorView());
        // the times list is a fixed-height list in the list's footer: read all its rows from its adapter
        ListAdapter times = ((ListView) details.findViewById(R.id.id_order_details_foot_listivew)).getAdapter();
        for (int i = 0; i < times.getCount(); i++) shown += times.getItem(i) + "\n";
        // The express and order numbers are made by the server, so they are read from its only
        // shipped order to compare with the screen.
        JSONObject o = serverOrders(2).getJSONObject(0);
        for (String s : new String[]{"订单详情", "卖家已发货", "订单金额99.0", "快递公司:顺丰速运", "快递单号:" + o.getString("expresssn"),
                "收货人:张三", "13911112222", "科技园1号", "高腰牛仔裤", "订单编号:" + o.getString("ordersn"), "创建时间:", "支付时间:",
                "发货时间:", "确认收货", "查看物流"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // A shipped order offers neither cancel nor delete and shows no completion time.
        assertTrue(shown, !shown.contains("取消订单") && !shown.contains("删除订单") && !shown.contains("完成时间"));
    }

    @Test
    public void detailsOfAnUnpaidAndAPaidOrderOfferTheirButtons() throws Exception {
        login();
        order(1, 0);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_pay_button);
        row(orders, 1).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        layout(details, 6000);
        String shown = texts(details.getWindow().getDecorView());
        // While unpaid, the details offer cancel and pay but show no courier or payment time.
        assertTrue(shown, shown.contains("等待付款") && shown.contains("取消订单") && shown.contains("去支付")
                && !shown.contains("快递公司") && !shown.contains("支付时间"));
        // Pays through the server directly; the only unpaid order is index 0. A new order screen
        // is then opened, so it loads the paid state fresh.
        server.api("goods", "zhifu", "oid", serverOrders(0).getJSONObject(0).getString("id"), "mid", uid);
        orders = openOrders(R.id.user_layout_wait_scend_button);
        row(orders, 2).performClick();
        details = follow(orders, OrderDetailsActivity.class);
        layout(details, 6000);
        shown = texts(details.getWindow().getDecorView());
        // Once paid but not shipped, the details show a payment time and none of the unpaid or
        // shipped actions.
        assertTrue(shown, shown.contains("买家已付款") && shown.contains("支付时间") && !shown.contains("快递公司")
                && !shown.contains("取消订单") && !shown.contains("去支付") && !shown.contains("确认收货"));
    }


    @Test
    public void cancelAnUnpaidOrderFromTheListAndFromItsDetails() throws Exception {
        login();
        // Two unpaid orders, so declining the prompt can be told apart from accepting it by the
        // count.
        order(1, 0);
        order(2, 0);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_pay_button);
        RecyclerView list = tabList(orders, 1);
        List<View> rows = waitRows(orders, list, 2);
        click(rows.get(0), R.id.my_order_item_button_quxiaodingdan);
        // The negative button declines, so both orders must still be unpaid on the server.
        dialog("是否取消订单?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, serverOrders(0).length());
        // the button's order action stays inside the app: no broadcast other apps can receive
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertTrue(!MyOrderActivity.ORDER_ACTION_MESSAGE.equals(sent.getAction()));
        // The same row view is clicked again; it is still valid because declining changed nothing.
        click(rows.get(0), R.id.my_order_item_button_quxiaodingdan);
        confirm("是否取消订单?");
        waitRows(orders, list, 1);
        // After the cancel, one unpaid order is left, and the all-orders count is also 1, so a
        // cancelled order leaves the member's order list entirely.
        assertEquals(1, serverOrders(0).length());
        assertEquals(1, serverOrders(5).length());

        waitRows(orders, list, 1).get(0).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        // The details screen uses the same button id as the list row for cancelling.
        details.findViewById(R.id.my_order_item_button_quxiaodingdan).performClick();
        confirm("是否取消订单?");
        // The list behind the details screen must refresh by itself and drop the second order too.
        waitRows(orders, list, 0);
        assertEquals(0, serverOrders(5).length());
    }

    @Test
    public void anOrderActionFromAnotherAppPromptsNothing() throws Exception {
        login();
        OrderBean foreign = new OrderBean();
        // The order is completed (status 3), so it appears in tab 4, which row() then waits for.
        foreign.setId(order(1, 3));
        MyOrderActivity orders = openOrders(R.id.user_layout_my_order);
        row(orders, 4);
        // Sends the order action with a status and order through the application context; the
        // screen must not answer it with any prompt.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyOrderActivity.ORDER_ACTION_MESSAGE)
                .putExtra("status", 2).putExtra("data", foreign));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog of any kind may have been shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }


    @Test
    public void payAnUnpaidOrderOpensTheCashier() throws Exception {
        login();
        String oid = order(1, 0);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_pay_button);
        click(row(orders, 1), R.id.my_order_item_button_zhifudingdan);
        MoneyActivity money = follow(orders, MoneyActivity.class);
        String sn = serverOrders(0).getJSONObject(0).getString("ordersn");
        // The cashier receives the order's id, not its order number, under the order_id extra.
        assertEquals(oid, money.getIntent().getStringExtra("order_id"));
        String shown = texts(money.getWindow().getDecorView());
        assertTrue(shown, shown.contains(sn) && shown.contains("¥59.0"));
        // Choosing the balance option and then confirming raises a prompt that quotes the amount.
        money.findViewById(R.id.id_cashier_yue_onclick).performClick();
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        confirm("确定使用余额支付¥59.0?");
        // After payment the order leaves the unpaid tab and appears in the paid tab of the same
        // screen.
        waitRows(orders, tabList(orders, 1), 0);
        waitRows(orders, tabList(orders, 2), 1);
        assertEquals(1, serverOrders(1).length());

        // from the details screen as well
        order(2, 0);
        // The second order exists only on the server, so the unpaid tab is pulled to load it; the
        // first order is paid, so exactly one row remains.
        pull(orders, tabList(orders, 1));
        row(orders, 1).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        details.findViewById(R.id.my_order_item_button_zhifudingdan).performClick();
        money = follow(details, MoneyActivity.class);
        // Goods 2 costs 129.0, so this proves the cashier opened for the second order.
        assertTrue(texts(money.getWindow().getDecorView()).contains("¥129.0"));
    }


    @Test
    public void confirmReceiptOfAShippedOrder() throws Exception {
        login();
        order(3, 2);
        order(4, 2);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_shou_button);
        // Two shipped orders, so one can be confirmed from the list and the other from its
        // details.
        List<View> rows = waitRows(orders, tabList(orders, 3), 2);
        click(rows.get(0), R.id.my_order_item_button_querenshouhuo);
        confirm("请确认已经收到货物后再点击确定按钮");
        // The confirmed order moves from the shipped tab to the completed tab.
        waitRows(orders, tabList(orders, 3), 1);
        waitRows(orders, tabList(orders, 4), 1);
        assertEquals(1, serverOrders(3).length());

        row(orders, 3).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        details.findViewById(R.id.my_order_item_button_querenshouhuo).performClick();
        confirm("请确认已经收到货物后再点击确定按钮");
        // Confirming from the details also refreshes the list behind it, leaving both orders
        // completed and none shipped.
        waitRows(orders, tabList(orders, 4), 2);
        assertEquals(2, serverOrders(3).length());
        assertEquals(0, serverOrders(2).length());
    }


    @Test
    public void deleteACompletedOrder() throws Exception {
        login();
        order(1, 3);
        order(2, 3);
        MyOrderActivity orders = openOrders(R.id.user_layout_my_order);
        // Two completed orders, one deleted from the list and one from the details.
        List<View> rows = waitRows(orders, tabList(orders, 4), 2);
        click(rows.get(0), R.id.my_order_item_button_shanchudingdan);
        confirm("是否删除订单?");
        waitRows(orders, tabList(orders, 4), 1);
        // A deleted order also leaves the all tab, and the server's all-orders count drops to 1.
        waitRows(orders, tabList(orders, 0), 1);
        assertEquals(1, serverOrders(5).length());

        row(orders, 4).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        layout(details, 6000);
        assertTrue(texts(details.getWindow().getDecorView()).contains("交易完成"));
        details.findViewById(R.id.my_order_item_button_shanchudingdan).performClick();
        confirm("是否删除订单?");
        // The all tab empties after the second delete made from the details screen.
        waitRows(orders, tabList(orders, 0), 0);
        assertEquals(0, serverOrders(5).length());
    }


    @Test
    public void trackTheShipmentOfAShippedOrder() throws Exception {
        login();
        order(3, 2);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_shou_button);
        click(row(orders, 3), R.id.my_order_item_button_chakanwuliu);
        ExpressDetailsActivity express = follow(orders, ExpressDetailsActivity.class);
        // The express number is made by the server, so it is read from its only shipped order.
        String sn = serverOrders(2).getJSONObject(0).getString("expresssn");
        ListView traces = express.findViewById(R.id.id_express_details_listview);
        // A freshly shipped order has exactly one trace, the seller's shipping entry.
        waitFor(() -> traces.getAdapter().getCount() == 1);
        layout(express, 6000);
        String shown = texts(express.getWindow().getDecorView());
        assertTrue(shown, shown.contains("物流详情") && shown.contains("高腰牛仔裤") && shown.contains("顺丰速运:" + sn)
                && shown.contains("共1件商品") && shown.contains("【顺丰速运】商家已发货，快递员已揽收，运单号 " + sn));
        // The in-transit label takes the main colour and the signed label does not, because the
        // goods are not yet received.
        int red = express.getColor(R.color.main_color);
        assertEquals(red, ((TextView) express.findViewById(R.id.id_express_details_yunshuzhong)).getCurrentTextColor());
        assertTrue(red != ((TextView) express.findViewById(R.id.id_express_details_yiqianshou)).getCurrentTextColor());
    }

    @Test
    public void aReceivedOrderShowsSignedWithTheNewestTraceFirst() throws Exception {
        login();
        // A received order (status 3) should have three traces, newest first.
        order(3, 3);
        MyOrderActivity orders = openOrders(R.id.user_layout_my_order);
        row(orders, 4).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        // The tracking screen is opened from the details screen this time, not from the list.
        details.findViewById(R.id.my_order_item_button_chakanwuliu).performClick();
        ExpressDetailsActivity express = follow(details, ExpressDetailsActivity.class);
        ListView traces = express.findViewById(R.id.id_express_details_listview);
        waitFor(() -> traces.getAdapter().getCount() == 3);
        layout(express, 6000);
        // Child 0 is the newest trace, the signing, and child 2 is the oldest, the shipping.
        assertTrue(texts(traces.getChildAt(0)).contains("已签收，签收人：张三"));
        assertTrue(texts(traces.getChildAt(1)).contains("快件运输中，发往 广东省 深圳市 南山区"));
        assertTrue(texts(traces.getChildAt(2)).contains("商家已发货"));
        // For a received order the signed label takes the main colour.
        assertEquals(express.getColor(R.color.main_color),
                ((TextView) express.findViewById(R.id.id_express_details_yiqianshou)).getCurrentTextColor());
    }

    @Test
    public void orderScreensAskForLoginFirst() {
        // No login happens here, so every order shortcut must stop at a login prompt.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        for (int id : new int[]{R.id.user_layout_my_order, R.id.user_layout_wait_pay_button, R.id.user_layout_wait_scend_button,
                R.id.user_layout_wait_shou_button, R.id.user_layout_wait_rated_button}) {
            // Resetting before each click keeps an earlier toast from satisfying the next check.
            ShadowToast.reset();
            user.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            // Nothing may have been started by the click.
            assertEquals(null, shadowOf(user).getNextStartedActivity());
        }
    }

    // ---- reviews and refunds: photos come back from the system picker that PictureSelector opens

    /** Answers the image picker the screen opened with n PNG files. */
    void pick(Activity a, int n) throws Exception {
        // Takes the intent the screen started for a result and checks it is a content picker
        // request.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            // Files go in the app's cache directory as photo0.png, photo1.png and so on, replacing
            // any from an earlier call.
            File f = new File(a.getCacheDir(), "photo" + i + ".png");
            // Downloads from the server, alternating between two image paths by index parity: with
            // n = 3, photo0 and photo2 use the first path and photo1 the second.
            try (InputStream in = new URL(server.baseUrl() + "/img/" + (i % 2 == 0 ? "e57373" : "64b5f6") + ".png").openStream()) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData with a PNG MIME type and later items are added
            // to it; with n = 0 the clip stays null.
            if (clip == null) clip = new ClipData("photos", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        // Delivers the result as a successful pick to the same request intent.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, withClip(clip));
    }

    static Intent withClip(ClipData clip) {
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces and quote makes part literal:
        // count("a/uploads/b/uploads/", "/uploads/") splits into "a", "b" and "" and returns 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }


    @Test
    public void reviewACompletedOrderWithStarsTextAndPhotos() throws Exception {
        login();
        order(1, 3);
        MyOrderActivity orders = openOrders(R.id.user_layout_my_order);
        click(row(orders, 4), R.id.my_order_item_button_pingjia);
        WriteAssessActivity w = follow(orders, WriteAssessActivity.class);
        layout(w, 6000);
        assertTrue(texts(w.getWindow().getDecorView()).contains("纯棉圆领T恤女"));
        // Submitting empty checks the text first; after text is entered, the next submit asks for
        // a rating, showing the order of the checks.
        w.findViewById(R.id.assess_layout_assess_button_tijiao).performClick();
        waitForToast("请输入商品评价");
        ((EditText) w.findViewById(R.id.assess_layout_assess_edittext)).setText("质量很好");
        w.findViewById(R.id.assess_layout_assess_button_tijiao).performClick();
        waitForToast("请选择评级");
        // The fourth rating choice appears on the goods page below as four stars.
        w.findViewById(R.id.assess_layout_pingji4).performClick();
        // Tapping the first photo slot opens the picker. Three picked files fill slots up to slot
        // 3, which must then be visible.
        w.findViewById(R.id.assess_layout_assess_photo_1).performClick();
        pick(w, 3);
        assertEquals(View.VISIBLE, w.findViewById(R.id.assess_layout_assess_photo_3).getVisibility());
        w.findViewById(R.id.assess_layout_assess_button_tijiao).performClick();
        waitForToast("评论成功");
        assertTrue(w.isFinishing());
        String page = server.api("goods", "info_index", "id", "1");
        // The goods page shows the review with four stars, and exactly three uploaded images are
        // linked.
        assertTrue(page, page.contains("★★★★ 质量很好") && count(page, "/uploads/") == 3);
        // the list refreshes: the order now offers a follow-up review
        waitFor(() -> rowTexts(orders, tabList(orders, 4)).contains("追加评价"));
    }


    @Test
    public void addAFollowUpReview() throws Exception {
        login();
        String oid = order(1, 3);
        // Adds the first review through the API with five stars, so the row offers only a
        // follow-up review.
        server.api("order", "commentadd", "id", uid, "oid", oid, "star", "5", "content", "不错");
        MyOrderActivity orders = openOrders(R.id.user_layout_my_order);
        click(row(orders, 4), R.id.my_order_item_button_zhuijiapingjia);
        WriteAssessActivity w = follow(orders, WriteAssessActivity.class);
        // A follow-up review hides the rating choice.
        assertEquals(View.GONE, w.findViewById(R.id.assess_layout_pingji_container).getVisibility());
        w.findViewById(R.id.assess_layout_assess_button_tijiao).performClick();
        waitForToast("请输入商品评价");
        ((EditText) w.findViewById(R.id.assess_layout_assess_edittext)).setText("用了一周还不错");
        w.findViewById(R.id.assess_layout_assess_photo_1).performClick();
        pick(w, 1);
        w.findViewById(R.id.assess_layout_assess_button_tijiao).performClick();
        waitForToast("评论成功");
        String page = server.api("goods", "info_index", "id", "1");
        // The page keeps the original five-star review, adds the follow-up text and links the one
        // picked image.
        assertTrue(page, page.contains("★★★★★ 不错") && page.contains("追加评价：用了一周还不错") && count(page, "/uploads/") == 1);
        // The follow-up button's text contains the review text too, so no match means both review
        // buttons are gone from the row.
        waitFor(() -> !rowTexts(orders, tabList(orders, 4)).contains("评价"));
    }


    /** Opens a picker of the refund screen and picks the option at index. */
    static void pickOption(Activity a, int container, int index) {
        // Tapping the container opens a dialog holding a NumberPicker; index is passed straight to
        // setValue, so it is the picker's value, not a list position.
        a.findViewById(container).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker picker = find(d.getWindow().getDecorView(), NumberPicker.class);
        picker.setValue(index);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the choice reaches the screen's text view before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void applyForARefundWithTypeReasonAndPhotos() throws Exception {
        login();
        // a paid order of two goods lines, bought from the cart
        server.api("goods", "addcart", "gid", "2", "mid", uid, "color", "粉色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        JSONArray cart = new JSONObject(server.api("goods", "cart", "mid", uid)).getJSONArray("data");
        // Cart line ids are joined with a comma into the ids parameter instead of passing a single
        // gid.
        String oid = new JSONObject(server.api("goods", "buy", "mid", uid, "addressid", aid, "ids",
                cart.getJSONObject(0).getString("id") + "," + cart.getJSONObject(1).getString("id"),
                "optionname", "", "remark", "")).getJSONObject("data").getString("id");
        server.api("goods", "zhifu", "oid", oid, "mid", uid);
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_scend_button);
        View row = row(orders, 2);
        assertTrue(texts(row), texts(row).contains("碎花雪纺连衣裙") && texts(row).contains("高腰牛仔裤"));
        click(row, R.id.my_order_item_button_tuikuan);
        ApplyRefundActivity r = follow(orders, ApplyRefundActivity.class);
        layout(r, 6000);
        String shown = texts(r.getWindow().getDecorView());
        // The refund total 228.0 is 129.0 for goods 2 plus 99.0 for goods 3.
        assertTrue(shown, shown.contains("碎花雪纺连衣裙") && shown.contains("高腰牛仔裤") && shown.contains("228.0"));
        ListView goods = r.findViewById(R.id.id_refund_apply_listview);
        // Both goods rows must be attached, and the second must end within the list's height, so
        // the list shows both without clipping.
        assertTrue(goods.getChildCount() == 2 && goods.getChildAt(1).getBottom() <= goods.getHeight());
        r.findViewById(R.id.id_apply_put_ward_submit).performClick();
        waitForToast("请选择退款类型");
        // Value 1 of the type picker is return plus refund. It is stored as rtype 1, as the check
        // below confirms.
        pickOption(r, R.id.id_refund_apply_tuikuanleixing_container, 1);
        assertEquals("退货退款", ((TextView) r.findViewById(R.id.id_refund_apply_tuikuanleixing_text)).getText().toString());
        r.findViewById(R.id.id_apply_put_ward_submit).performClick();
        waitForToast("请选择退款原因");
        pickOption(r, R.id.id_refund_apply_tuikuanyuanyin_container, 3);
        assertEquals("材料与商品描述不符", ((TextView) r.findViewById(R.id.id_refund_apply_tuikuanyuanyin_text)).getText().toString());
        ((EditText) r.findViewById(R.id.id_refund_apply_tuikuanshuoming_text)).setText("面料和描述不一样");
        r.findViewById(R.id.assess_layout_assess_photo_1).performClick();
        // Four picked files must fill up to photo slot 4.
        pick(r, 4);
        assertEquals(View.VISIBLE, r.findViewById(R.id.assess_layout_assess_photo_4).getVisibility());
        r.findViewById(R.id.id_apply_put_ward_submit).performClick();
        waitForToast("退款成功");
        assertTrue(r.isFinishing());
        // The newest refund record must carry type 1 and point at this order.
        JSONObject back = new JSONArray(server.api("order", "back", "id", uid)).getJSONObject(0);
        assertEquals(1, back.getInt("rtype"));
        assertEquals(oid, back.getJSONObject("order").getString("id"));
        JSONObject refund = new JSONObject(server.api("order", "showRefund", "rid", back.getString("id")));
        assertEquals("材料与商品描述不符", refund.getString("reason"));
        assertEquals("面料和描述不一样", refund.getString("content"));
        assertEquals(4, refund.getJSONArray("imgs").length());
        // The images are stored as server URLs under /uploads/, not as the local file URIs the
        // picker returned.
        assertTrue(refund.getJSONArray("imgs").getString(3).startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void aRefundTheStandInRefusesShowsFailureAndKeepsTheScreen() throws Exception {
        login();
        String oid = order(3, 2);
        // A refund already exists for this order, so the server refuses the app's request.
        server.api("order", "refund", "id", uid, "oid", oid, "rtype", "0", "reason", "不想买了", "content", "");
        MyOrderActivity orders = openOrders(R.id.user_layout_wait_shou_button);
        click(row(orders, 3), R.id.my_order_item_button_tuikuan);
        ApplyRefundActivity r = follow(orders, ApplyRefundActivity.class);
        pickOption(r, R.id.id_refund_apply_tuikuanleixing_container, 0);
        pickOption(r, R.id.id_refund_apply_tuikuanyuanyin_container, 0);
        r.findViewById(R.id.id_apply_put_ward_submit).performClick();
        waitForToast("退款失败");
        // On refusal the screen stays open, and the server still holds only the first refund.
        assertTrue(!r.isFinishing());
        assertEquals(1, new JSONArray(server.api("order", "back", "id", uid)).length());
    }


    /** A refund of a paid order made on the stand-in; returns its id. */
    String refund(String oid, int rtype, String... imgs) throws Exception {
        // Builds the request as alternating keys and values with a fixed reason and note.
        List<String> kv = new ArrayList<>(Arrays.asList("id", uid, "oid", oid, "rtype", "" + rtype,
                "reason", "不想买了", "content", "拍错了"));
        // Images are sent as img1, img2 and so on, in the order given.
        for (int i = 0; i < imgs.length; i++) kv.addAll(Arrays.asList("img" + (i + 1), imgs[i]));
        server.api("order", "refund", kv.toArray(new String[0]));
        // Returns the id of the first refund in the member's list; each test makes one refund, so
        // that is the one just created.
        return new JSONArray(server.api("order", "back", "id", uid)).getJSONObject(0).getString("id");
    }

    ActivityController<BackShopActivity> openAfterSales() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // That button on the user screen opens the after-sales list, which the next line asserts.
        user.findViewById(R.id.user_layout_wait_rated_button).performClick();
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(BackShopActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built through a controller so callers can drive its lifecycle.
        return Robolectric.buildActivity(BackShopActivity.class, next).setup();
    }

    @Test
    public void afterSalesListsTheRefunds() throws Exception {
        login();
        refund(order(2, 1), 0);
        // A second paid order without a refund, which the after-sales list must leave out.
        order(1, 1);
        BackShopActivity back = openAfterSales().get();
        RecyclerView list = back.findViewById(R.id.my_order_fragment_recyclerview);
        View row = waitRows(back, list, 1).get(0);
        String shown = texts(row);
        // Relies on index 1 of the paid list being the refunded order, the earlier of the two
        // made.
        assertTrue(shown, shown.contains(serverOrders(1).getJSONObject(1).getString("ordersn")) && shown.contains("碎花雪纺连衣裙")
                && shown.contains("退款") && shown.contains("¥129.0"));
        // An order already under refund offers no refund button in this list.
        assertEquals(View.GONE, row.findViewById(R.id.my_order_item_button_tuikuan).getVisibility());
        assertTrue(texts(back.getWindow().getDecorView()).contains("我的订单"));
    }

    @Test
    public void refundProgressShowsItsStatusAndPhotos() throws Exception {
        login();
        // Two image URLs passed as img1 and img2, so exactly two photo slots should show.
        String img1 = server.baseUrl() + "/img/e57373.png", img2 = server.baseUrl() + "/img/64b5f6.png";
        String rid = refund(order(2, 1), 0, img1, img2);
        BackShopActivity back = openAfterSales().get();
        waitRows(back, back.findViewById(R.id.my_order_fragment_recyclerview), 1).get(0).performClick();
        OrderDetailsActivity details = follow(back, OrderDetailsActivity.class);
        layout(details, 6000);
        String shown = texts(details.getWindow().getDecorView());
        // A refund-only request (rtype 0) is labelled as applying for a refund, and the details
        // offer progress and cancel.
        assertTrue(shown, shown.contains("(申请退款中)") && shown.contains("查看退款进度") && shown.contains("取消申请"));
        details.findViewById(R.id.my_order_item_button_chakanshenqingtuikuanjindu).performClick();
        Intent progress = shadowOf(details).getNextStartedActivity();
        // The progress screen is built from the started intent so it can be rebuilt later with the
        // same intent.
        BackShopDetailsActivity p = Robolectric.buildActivity(BackShopDetailsActivity.class, progress).setup().get();
        TextView status = p.findViewById(R.id.id_back_shop_details_dengdaishangjiachulituikuanshenqing_name);
        waitFor(() -> status.getText().toString().equals("等待商家处理退款申请"));
        shown = texts(p.getWindow().getDecorView());
        assertTrue(shown, shown.contains("退款") && shown.contains("不想买了") && shown.contains("129.0") && shown.contains("拍错了"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.id_back_shop_details__photo_2).getVisibility());
        // Two images fill slots 1 and 2; slot 3 stays hidden.
        assertEquals(View.GONE, p.findViewById(R.id.id_back_shop_details__photo_3).getVisibility());
        p.findViewById(R.id.id_back_shop_details__photo_2).performClick();
        SelecterPhotoActivity photo = follow(p, SelecterPhotoActivity.class);
        // Tapping photo 2 opens the viewer with that slot's image URL.
        assertEquals(img2, photo.getIntent().getStringExtra("url"));
        assertTrue(texts(photo.getWindow().getDecorView()).contains("查看照片"));

        // Marks the refund agreed on the server, then builds a new progress screen from the same
        // intent, which loads the new status.
        server.admin("refund", "rid", rid, "status", "1");
        BackShopDetailsActivity again = Robolectric.buildActivity(BackShopDetailsActivity.class, progress).setup().get();
        TextView status2 = again.findViewById(R.id.id_back_shop_details_dengdaishangjiachulituikuanshenqing_name);
        waitFor(() -> status2.getText().toString().equals("商家已同意退款申请"));
    }

    @Test
    public void cancelARefundApplication() throws Exception {
        login();
        // A return-and-refund request (rtype 1), which the details label differently from a
        // refund-only one.
        refund(order(3, 2), 1);
        ActivityController<BackShopActivity> c = openAfterSales();
        RecyclerView list = c.get().findViewById(R.id.my_order_fragment_recyclerview);
        waitRows(c.get(), list, 1).get(0).performClick();
        OrderDetailsActivity details = follow(c.get(), OrderDetailsActivity.class);
        layout(details, 6000);
        assertTrue(texts(details.getWindow().getDecorView()).contains("(申请退款退货中)"));
        details.findViewById(R.id.my_order_item_button_quxiaoshenqing).performClick();
        confirm("是否取消申请退款?");
        waitForToast("取消退款成功");
        // A successful cancel closes the details, and the server holds no refund any more.
        assertTrue(details.isFinishing());
        assertEquals(0, new JSONArray(server.api("order", "back", "id", uid)).length());
        // The after-sales list reloads only after a pause and resume, then shows no rows.
        c.pause().resume();
        waitRows(c.get(), list, 0);
    }

    @Test
    public void cancellingAFinishedRefundFails() throws Exception {
        login();
        String rid = refund(order(2, 1), 0);
        BackShopActivity back = openAfterSales().get();
        waitRows(back, back.findViewById(R.id.my_order_fragment_recyclerview), 1).get(0).performClick();
        OrderDetailsActivity details = follow(back, OrderDetailsActivity.class);
        // The refund's status is changed on the server after the details loaded, so the screen
        // still offers cancel, but the server refuses it.
        server.admin("refund", "rid", rid, "status", "5");
        details.findViewById(R.id.my_order_item_button_quxiaoshenqing).performClick();
        confirm("是否取消申请退款?");
        waitForToast("取消退款失败");
        // On failure the details screen stays open.
        assertTrue(!details.isFinishing());
    }

    static void pull(Activity a, RecyclerView list) {
        layout(a, 6000);
        long t = SystemClock.uptimeMillis();
        // Touches down near the list's top at y = 10, then moves down in 50-pixel steps from 60 to
        // 610, with event times rising with y.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        // Releases at y = 610, 600 pixels below the touch-down, at t + 700, which the list treats
        // as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }
}
