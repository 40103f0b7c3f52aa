/*
 * Drives the cart tab, the order confirmation screen and the cashier under Robolectric against the
 * shared test server, checking both what the screens show and what the server holds afterwards.
 * Each test registers a fresh mobile, puts cart lines in through server.api, and from then on acts
 * only through clicks on the activities. The step helpers chain: openCart builds the cart and
 * waits for its rows, checkoutAll ticks every line and follows the started intent to the
 * confirmation, and cashier adds a default address and follows on to the cashier. Screens update
 * after server replies, so every check of them polls with waitFor, and results are then read back
 * with cart(), orders() and balance().
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melbevik.baseshop.activity.AddressListActivity;
import com.melbevik.baseshop.activity.ConfirmationOrderActivity;
import com.melbevik.baseshop.activity.MoneyActivity;
import com.melbevik.baseshop.activity.MyOrderActivity;
import com.melbevik.baseshop.mainactivity.CarShopActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.SortActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, checkout, the order confirmation and the cashier. */
public class CartCheckoutTest extends ShopFlowBase {

    // ---- steps

    /** Opens the cart tab and waits until it shows the given number of lines. */
    private static CarShopActivity openCart(int lines) {
        // The activity is built with setup(), so it is created, started and resumed before the
        // wait begins.
        CarShopActivity car = Robolectric.buildActivity(CarShopActivity.class).setup().get();
        // For a non-empty cart the wait also needs some shown text, so the rows are bound and not
        // just counted. With lines at 0 only the row count is checked, because an empty cart shows
        // no line text.
        waitFor(() -> rows(car).size() == lines && (lines == 0 || shown(car).length() > 0));
        return car;
    }

    private static List<View> rows(Activity car) {
        // The text returned by shown is dropped; the call is kept only for its effect on the
        // activity before rowsWith reads the recycler.
        shown(car);
        // Rows are picked out by their tick box view, so the returned views are the CheckBoxes
        // that tick() clicks and the tests cast.
        return rowsWith(car.findViewById(R.id.car_layout_recyclerview), R.id.shop_car_item_selecter);
    }

    private static View row(Activity car, int i) {
        // Steps from the tick box up to its parent, so that the row's plus, minus and number views
        // can be looked up inside it.
        return (View) rows(car).get(i).getParent();
    }

    private static String price(Activity car) {
        // The total is compared as the app writes it, the text of a double such as 158.0, not
        // 158.00.
        return ((TextView) car.findViewById(R.id.car_layout_price)).getText().toString();
    }

    private static void tick(Activity car, int i) {
        rows(car).get(i).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Cart with goods 1 (59.00) and goods 3 (99.00): ticks all and goes to the confirmation screen. */
    private static ConfirmationOrderActivity checkoutAll(String uid) {
        // Goods 1 costs 59.00 and goods 3 costs 99.00, so with both ticked the total is 59.0 +
        // 99.0 = 158.0.
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(2);
        // The select-all box ticks every line at once, which is why the wait that follows expects
        // the full 158.0.
        car.findViewById(R.id.car_layout_quanxuan).performClick();
        waitFor(() -> price(car).equals("158.0"));
        car.findViewById(R.id.car_layout_button_jiesuan).performClick();
        // The intent is only peeked here, so follow can still take it from the shadow.
        waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
        return follow(car, ConfirmationOrderActivity.class);
    }

    /** From the cart through the confirmation to the cashier, for an order of 158.00. */
    private static MoneyActivity cashier(String uid) {
        addAddress(uid, "张三", "1");
        ConfirmationOrderActivity confirm = checkoutAll(uid);
        // The pay click has to come after the default address has loaded, or the confirmation
        // refuses it with 请选择收货地址, as confirmWithoutAddressAsksForOne shows.
        waitFor(() -> shown(confirm).contains("张三"));
        confirm.findViewById(R.id.id_confirmation_order_zhifu).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return follow(confirm, MoneyActivity.class);
    }

    private static AlertDialog dialog() {
        // Both checks are needed, so that a dialog that is not an AlertDialog, or one that has
        // already been dismissed, cannot end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // ---- jobs

    @Test
    public void cartListsTheUsersLinesAndPullRefreshes() throws Exception {
        String uid = registerAndLogin("13700000031");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        CarShopActivity car = openCart(1);
        assertTrue(shown(car).contains("纯棉圆领T恤女"));

        // The second line is added on the server after the screen is open, so it can only appear
        // through the pull-down refresh.
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        pullDown(car.findViewById(R.id.car_layout_recyclerview));
        waitFor(() -> rows(car).size() == 2);
        assertTrue(shown(car).contains("高腰牛仔裤"));
    }

    @Test
    public void emptyCartShowsGoShoppingWhichOpensCategories() throws Exception {
        registerAndLogin("13700000037");
        CarShopActivity car = Robolectric.buildActivity(CarShopActivity.class).setup().get();
        // With nothing in the cart the empty view is shown and the bottom bar holding the total
        // and checkout is gone.
        waitFor(() -> car.findViewById(R.id.car_layout_empty_recyclerview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, car.findViewById(R.id.car_layout_bottom_container).getVisibility());
        assertTrue(shown(car).contains("去逛逛"));
        car.findViewById(R.id.car_empty_head_quguangguang).performClick();
        // The go-shopping button leads to the categories screen, SortActivity.
        follow(car, SortActivity.class);
    }

    @Test
    public void tickingLinesTotalsNumberTimesPrice() throws Exception {
        String uid = registerAndLogin("13700000032");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        // Adding goods 1 twice with the same colour gives one line with number 2, not two lines,
        // which is why openCart expects 2 rows.
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(2);
        CheckBox all = car.findViewById(R.id.car_layout_quanxuan);

        tick(car, 0);
        // Row 0 alone gives 2 × 59 = 118.0, and select-all stays unticked while row 1 is not
        // ticked.
        waitFor(() -> price(car).equals("118.0"));
        assertTrue(!all.isChecked());
        tick(car, 1);
        // With both rows ticked the total is 118 + 99 = 217.0, and ticking the last row also ticks
        // select-all.
        waitFor(() -> price(car).equals("217.0") && all.isChecked());
        all.performClick();
        // Unticking select-all unticks every row and drops the total to 0.0; clicking it again
        // restores both rows and 217.0.
        waitFor(() -> price(car).equals("0.0") && !((CheckBox) rows(car).get(0)).isChecked());
        all.performClick();
        waitFor(() -> price(car).equals("217.0") && ((CheckBox) rows(car).get(1)).isChecked());
    }

    @Test
    public void plusAndMinusChangeTheNumberHereAndOnTheServer() throws Exception {
        String uid = registerAndLogin("13700000033");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(1);
        tick(car, 0);
        waitFor(() -> price(car).equals("99.0"));

        // Plus raises the number to 2, so the ticked total doubles to 198.0, and the server's
        // total for the line follows.
        row(car, 0).findViewById(R.id.shop_car_item_jia).performClick();
        waitFor(() -> price(car).equals("198.0") && text(car, R.id.shop_car_item_num_tv).equals("2"));
        waitFor(() -> cartTotal(uid) == 2);

        // Minus brings both the screen and the server back to 1 and 99.0.
        row(car, 0).findViewById(R.id.shop_car_item_jian).performClick();
        waitFor(() -> price(car).equals("99.0") && text(car, R.id.shop_car_item_num_tv).equals("1"));
        waitFor(() -> cartTotal(uid) == 1);
        // the number never goes below 1, here or on the server
        row(car, 0).findViewById(R.id.shop_car_item_jian).performClick();
        waitFor(() -> price(car).equals("99.0"));
        assertEquals("1", text(car, R.id.shop_car_item_num_tv));
        assertEquals(1, cartTotal(uid));
    }

    private static int cartTotal(String uid) {
        try {
            // Reads the total of the server's first cart line, which in this test is the only
            // line. Any exception, including a missing line, is rethrown as AssertionError, so the
            // helper fits inside waitFor conditions without a throws clause.
            return cart(uid).getJSONObject(0).getInt("total");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void editDeletesTheTickedLines() throws Exception {
        String uid = registerAndLogin("13700000034");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(2);
        // The top bar's right text switches on edit mode, which relabels it 完成 and turns the
        // checkout button into 删除.
        car.findViewById(R.id.base_top_bar_right_text).performClick();
        assertEquals("完成", text(car, R.id.base_top_bar_right_text));
        assertEquals("删除", text(car, R.id.car_layout_button_jiesuan));

        tick(car, 0);
        waitFor(() -> price(car).equals("59.0"));
        // In edit mode the same button deletes the ticked line, goods 1, on the server as well.
        car.findViewById(R.id.car_layout_button_jiesuan).performClick();
        // the reloaded rows come unticked, and so does the total
        waitFor(() -> rows(car).size() == 1 && price(car).equals("0.0"));
        assertTrue(shown(car).contains("高腰牛仔裤") && !shown(car).contains("纯棉圆领T恤女"));
        // On the server only goods 3 is left in the cart.
        JSONArray left = cart(uid);
        assertEquals(1, left.length());
        assertEquals("3", left.getJSONObject(0).getString("goodsid"));
    }

    @Test
    public void editFollowsTheTickedGoods() throws Exception {
        String uid = registerAndLogin("13700000035");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(2);
        car.findViewById(R.id.base_top_bar_right_text).performClick();
        // Once edit mode is on, the follow button is visible.
        assertEquals(View.VISIBLE, car.findViewById(R.id.car_layout_button_like).getVisibility());
        tick(car, 1);
        car.findViewById(R.id.car_layout_button_like).performClick();
        // After a successful follow, edit mode ends, restoring 编辑 and 结算, while both cart lines
        // stay in the cart.
        waitForToast("关注成功");
        assertEquals("编辑", text(car, R.id.base_top_bar_right_text));
        assertEquals("结算", text(car, R.id.car_layout_button_jiesuan));
        // The member's follow list on the server holds only goods 3, the row ticked at index 1.
        JSONArray follows = new JSONArray(server.api("member", "follow", "id", uid));
        assertEquals(1, follows.length());
        assertEquals("3", follows.getJSONObject(0).getString("goodsid"));
        assertEquals(2, cart(uid).length());
    }

    @Test
    public void nothingTickedIsRefusedForCheckoutDeleteAndFollow() throws Exception {
        String uid = registerAndLogin("13700000036");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        CarShopActivity car = openCart(1);
        // With no row ticked, checkout shows 请选择商品 and starts no screen.
        car.findViewById(R.id.car_layout_button_jiesuan).performClick();
        waitForToast("请选择商品");
        assertNull(shadowOf(car).getNextStartedActivity());

        car.findViewById(R.id.base_top_bar_right_text).performClick();
        for (int id : new int[]{R.id.car_layout_button_jiesuan, R.id.car_layout_button_like}) {
            // The toast shadow is cleared on each round, so waitForToast cannot pass on the toast
            // left by the previous click.
            ShadowToast.reset();
            car.findViewById(id).performClick();
            waitForToast("请选择商品");
        }
        // Neither refused action reached the server: the line is still in the cart and nothing is
        // followed.
        assertEquals(1, cart(uid).length());
        assertEquals(0, new JSONArray(server.api("member", "follow", "id", uid)).length());
    }

    @Test
    public void checkoutOpensConfirmationWithTheTickedLinesCountAndTotal() throws Exception {
        String uid = registerAndLogin("13700000136");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "1", "mid", uid, "color", "白色");
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        CarShopActivity car = openCart(2);
        // Row 0 is goods 1 with number 2, so only it is ticked, for 2 × 59 = 118.0.
        tick(car, 0);
        waitFor(() -> price(car).equals("118.0"));
        car.findViewById(R.id.car_layout_button_jiesuan).performClick();
        waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
        ConfirmationOrderActivity confirm = follow(car, ConfirmationOrderActivity.class);
        String shown = shown(confirm);
        // Only ticked lines go to the confirmation, each listed with its number written as ×2.
        assertTrue(shown, shown.contains("纯棉圆领T恤女") && shown.contains("×2") && !shown.contains("高腰牛仔裤"));
        // The count is the sum of the numbers, 2, and the field id_confirmation_order_yunfei_num
        // shows the goods total ¥118.0.
        assertEquals("2", text(confirm, R.id.id_confirmation_order_shangpin_count_num));
        assertEquals("¥118.0", text(confirm, R.id.id_confirmation_order_yunfei_num));
    }

    @Test
    public void confirmShowsDefaultAddressCreatesTheOrderAndOpensTheCashier() throws Exception {
        String uid = registerAndLogin("13700000038");
        // Of the two addresses only 张三 is flagged default with 1, so the confirmation shows 张三
        // even though 李四 was added first.
        addAddress(uid, "李四", "0");
        addAddress(uid, "张三", "1");
        ConfirmationOrderActivity confirm = checkoutAll(uid);
        waitFor(() -> text(confirm, R.id.id_confirmation_name).equals("收货人：张三"));
        assertTrue(text(confirm, R.id.id_confirmation_address).contains("张三路1号"));
        ((EditText) confirm.findViewById(R.id.id_confirmation_order_liuyan)).setText("请尽快发货");
        confirm.findViewById(R.id.id_confirmation_order_zhifu).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        MoneyActivity money = follow(confirm, MoneyActivity.class);
        // The confirmation finishes once it has opened the cashier.
        assertTrue(confirm.isFinishing());

        // The new order waits for payment at status 0, with the 158.0 total, the typed remark and
        // the default address, and the bought lines have left the cart.
        JSONObject order = orders(uid).getJSONObject(0);
        assertEquals(0, order.getInt("status"));
        assertEquals(158.0, order.getDouble("price"), 0.001);
        assertEquals("请尽快发货", order.getString("remark"));
        assertEquals("张三", order.getJSONObject("address").getString("realname"));
        assertEquals(0, cart(uid).length());
        // The cashier shows the server's ordersn for the order and its amount.
        assertEquals(order.getString("ordersn"), text(money, R.id.id_cashier_order_num));
        assertEquals("¥158.0", text(money, R.id.id_cashier_money_num));
    }

    @Test
    public void confirmWithoutAddressAsksForOne() throws Exception {
        String uid = registerAndLogin("13700000138");
        ConfirmationOrderActivity confirm = checkoutAll(uid);
        // Waits for the log line written when the default-address reply has been handled, so the
        // click is tested against a finished load with no address.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("获取默认收货地址")));
        confirm.findViewById(R.id.id_confirmation_order_zhifu).performClick();
        waitForToast("请选择收货地址");
        // The click is refused: no screen starts, no order is made and both cart lines stay.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(0, orders(uid).length());
        assertEquals(2, cart(uid).length());
    }

    @Test
    public void tapTheAddressToPickAnotherFromTheList() throws Exception {
        String uid = registerAndLogin("13700000039");
        addAddress(uid, "张三", "1");
        addAddress(uid, "李四", "0");
        ConfirmationOrderActivity confirm = checkoutAll(uid);
        waitFor(() -> text(confirm, R.id.id_confirmation_name).equals("收货人：张三"));

        View head = confirm.findViewById(R.id.id_confirmation_name);
        while (!(head.getParent() instanceof android.widget.ListView)) head = (View) head.getParent();
        head.performClick();
        // The address list is started for a result, so it is built here from that same intent.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        waitFor(() -> shown(list).contains("李四"));
        View liSi = (View) rowsWith(list.findViewById(R.id.address_list_recyclerview), R.id.address_list_item_name).stream()
                .filter(v -> ((TextView) v).getText().toString().equals("李四")).findFirst().get();
        while (!(liSi.getParent() instanceof android.support.v7.widget.RecyclerView)) liSi = (View) liSi.getParent();
        liSi.performClick();
        // Picking an address finishes the list with a result.
        assertTrue(list.isFinishing());
        // The two activities are built separately, so the list's result code and intent are handed
        // to the confirmation by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("收货人：李四", text(confirm, R.id.id_confirmation_name));

        confirm.findViewById(R.id.id_confirmation_order_zhifu).performClick();
        waitFor(confirm::isFinishing);
        // The order is built with the picked address, not the default one.
        assertEquals("李四", orders(uid).getJSONObject(0).getJSONObject("address").getString("realname"));
    }

    @Test
    public void payWithBalanceThenSeeTheOrders() throws Exception {
        String uid = registerAndLogin("13700000040");
        MoneyActivity money = cashier(uid);
        // A balance of 200.00 covers the 158.00 order and leaves 200 − 158 = 42.00.
        server.admin("balance", "mid", uid, "credit2", "200.00");
        // Paying with no method chosen only shows a toast; no confirmation dialog opens.
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        waitForToast("请选择支付方式");
        assertNull(ShadowDialog.getLatestDialog());

        money.findViewById(R.id.id_cashier_yue_onclick).performClick();
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        AlertDialog ask = dialog();
        // The first dialog asks for confirmation and its positive button pays. The wait that
        // follows needs a different showing dialog, which is the result.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = dialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("支付成功"));
        assertEquals("42.00", balance(uid));
        // After the payment the order moves from status 0 to 1.
        assertEquals(1, orders(uid).getJSONObject(0).getInt("status"));

        // The result dialog's positive button opens MyOrderActivity with
        // com.melbevik.gh.activity_data set to 0, and finishes the cashier.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        Intent next = shadowOf(money).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("com.melbevik.gh.activity_data", -1));
        assertTrue(money.isFinishing());
    }

    @Test
    public void shortBalanceFailsThenPaysAndGoesHome() throws Exception {
        String uid = registerAndLogin("13700000140");
        MoneyActivity money = cashier(uid);
        money.findViewById(R.id.id_cashier_yue_onclick).performClick();
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        // The balance is not topped up, so it stays at 100.00, below 158.00; paying fails with
        // 支付失败, and neither the balance nor the order status changes.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("支付失败");
        assertEquals("100.00", balance(uid));
        assertEquals(0, orders(uid).getJSONObject(0).getInt("status"));

        // After the top-up the same cashier screen can pay again without being rebuilt.
        server.admin("balance", "mid", uid, "credit2", "200.00");
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        AlertDialog ask = dialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        // The negative button of the success dialog leads to MainActivity instead of the order
        // list.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        assertEquals("42.00", balance(uid));
        assertEquals(1, orders(uid).getJSONObject(0).getInt("status"));
    }

    @Test
    public void payWithWeChatHandsTheStandInsParametersToTheSdk() throws Exception {
        String uid = registerAndLogin("13700000041");
        MoneyActivity money = cashier(uid);
        // This picks WeChat as the payment method before the pay click.
        money.findViewById(R.id.id_cashier_wx_onclick).performClick();
        money.findViewById(R.id.id_cashier_querenzhifu).performClick();
        waitFor(() -> wxLogs() == 1);
        List<String> read = new java.util.ArrayList<>();
        // Every message logged under the tag TAG is collected, and the parameters handed over are
        // checked as they appear there.
        ShadowLog.getLogsForTag("TAG").forEach(l -> read.add(l.msg));
        assertTrue(read.toString(), read.contains("获取微信参数拿到的:wx0000000000000000"));
        assertTrue(read.contains("获取微信参数拿到的:1900000109"));
        // One logged parameter must be wx followed by digits and then 16 lowercase hex characters.
        assertTrue(read.stream().anyMatch(m -> m.matches("获取微信参数拿到的:wx\\d+[0-9a-f]{16}")));
        // Handing the parameters over does not pay: the order stays at status 0 and the balance
        // stays at 100.00.
        assertEquals(0, orders(uid).getJSONObject(0).getInt("status"));
        assertEquals("100.00", balance(uid));
    }
}
