/*
 * Calls the product page's JavaScript bridge through js, which reflects over the object registered
 * as "android" on the page's WebView. Each test then checks the toast, the started activity or the
 * server state that the call leaves. Login comes from registerAndLogin writing preferences, so
 * calls made before it run as a guest and calls after it run as that member. Cart contents are
 * read back from the server with cart(uid), follow builds whichever activity the page started, and
 * wxLogs counts SDK refusals to show that a share reached the WeChat SDK.
 */
package com.melbevik.baseshop;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbevik.baseshop.activity.ConfirmationOrderActivity;
import com.melbevik.baseshop.activity.MainWebViewActivity;
import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.mainactivity.CarShopActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page's android bridge (add to cart, buy now, share, to the cart). */
public class ProductPageBridgeTest extends ShopFlowBase {

    @Test
    public void addToCartFromProductPage() throws Exception {
        WebViewActivity page = openProduct("1");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_layout_webview)).getLastLoadedUrl().contains("do=info_index&id=1"));
        // The arguments are goods id, quantity, an empty value and option name, as the cart line
        // read back below shows (goodsid 1, total 2, optionname 白色).
        js(page, "addShoppping", "1", "1", "", "白色");
        waitForToast("未登录，请先登录");

        String uid = registerAndLogin("13700000026");
        js(page, "addShoppping", "1", "2", "", "白色");
        waitForToast("成功添加进购物车");
        JSONArray lines = cart(uid);
        assertEquals(1, lines.length());
        assertEquals("1", lines.getJSONObject(0).getString("goodsid"));
        assertEquals("白色", lines.getJSONObject(0).getString("optionname"));
        assertEquals(2, lines.getJSONObject(0).getInt("total"));

        // the group-buy page (home 团购) registers the same bridge
        Intent tuan = new Intent(page, MainWebViewActivity.class).putExtra("id", 2).putExtra("name", "团购");
        MainWebViewActivity group = Robolectric.buildActivity(MainWebViewActivity.class, tuan).setup().get();
        WebView web = group.findViewById(R.id.webview_layout_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("p=tuan"));
        // The toast is reset because the earlier identical success toast would otherwise satisfy
        // waitForToast at once.
        ShadowToast.reset();
        js(group, "addShoppping", "3", "3", "", "浅蓝");
        waitForToast("成功添加进购物车");
        // The second add becomes a separate, second cart line with a quantity of 3.
        assertEquals(2, cart(uid).length());
        assertEquals(3, cart(uid).getJSONObject(1).getInt("total"));
    }

    @Test
    public void buyNowOpensConfirmationWithPriceTimesNumberPlusPostage() throws Exception {
        registerAndLogin("13700000027");
        WebViewActivity page = openProduct("1");
        // The arguments are image URL, price 59.00, number 2, goods name and postage 10, followed
        // by "1" and the option. 59 × 2 + 10 gives the 128 checked below.
        js(page, "buyNow", server.baseUrl() + "/img/e57373.png", "59.00", "2", "纯棉圆领T恤女", "10", "1", "白色");
        ConfirmationOrderActivity confirm = follow(page, ConfirmationOrderActivity.class);
        String shown = shown(confirm);
        assertTrue(shown, shown.contains("纯棉圆领T恤女") && shown.contains("×2") && shown.contains("59.0"));
        assertEquals("2", ((TextView) confirm.findViewById(R.id.id_confirmation_order_shangpin_count_num)).getText().toString());
        // Both this field and the total field are expected to show ¥128.0, the price times the
        // number plus the postage.
        assertEquals("¥128.0", ((TextView) confirm.findViewById(R.id.id_confirmation_order_yunfei_num)).getText().toString());
        assertEquals("¥128.0", ((TextView) confirm.findViewById(R.id.id_confirmation_order_shangpin_count_num_price)).getText().toString());
    }

    @Test
    public void bridgeRefusesGuestsBadNumbersAndUnknownGoods() throws Exception {
        WebViewActivity page = openProduct("1");
        // As a guest, buyNow only shows the login toast and starts no activity.
        js(page, "buyNow", server.baseUrl() + "/img/e57373.png", "59.00", "1", "纯棉圆领T恤女", "0", "1", "白色");
        waitForToast("未登录，请先登录");
        assertNull(shadowOf(page).getNextStartedActivity());

        String uid = registerAndLogin("13700000028");
        // The three cases supply a non-numeric price, an empty number and a non-numeric postage in
        // turn. The toast is reset each time because the same message is expected on every pass.
        for (String[] bad : new String[][]{{"abc", "1", "0"}, {"59.00", "", "0"}, {"59.00", "1", "x"}}) {
            ShadowToast.reset();
            js(page, "buyNow", server.baseUrl() + "/img/e57373.png", bad[0], bad[1], "纯棉圆领T恤女", bad[2], "1", "白色");
            waitForToast("参数错误");
            assertNull(shadowOf(page).getNextStartedActivity());
        }

        // Goods 999 is unknown to the server, so the add fails and the cart stays empty.
        js(page, "addShoppping", "999", "1", "", "");
        waitForToast("添加失败");
        assertEquals(0, cart(uid).length());
    }

    @Test
    public void shareShowsDialogAndEachWeChatChoiceGoesToTheSdk() throws Exception {
        WebViewActivity page = openProduct("1");
        int[] choices = {R.id.layout_share_chat, R.id.layout_share_chat2};
        for (int i = 0; i < choices.length; i++) {
            js(page, "shopShare", "纯棉圆领T恤女", "圆领T恤", "http://shop/goods/1");
            waitFor(() -> page.getFragmentManager().findFragmentByTag("shareAppDailog") != null);
            DialogFragment fragment = (DialogFragment) page.getFragmentManager().findFragmentByTag("shareAppDailog");
            Dialog dialog = fragment.getDialog();
            assertTrue(dialog.isShowing());
            String choicesShown = texts(dialog.getWindow().getDecorView());
            assertTrue(choicesShown, choicesShown.contains("微信好友") && choicesShown.contains("朋友圈"));
            dialog.findViewById(choices[i]).performClick();
            // No WeChat app is installed, so each choice ends in one SDK refusal log. After the
            // click with index i, the count is i + 1.
            final int sent = i + 1;
            waitFor(() -> page.getFragmentManager().findFragmentByTag("shareAppDailog") == null);
            assertFalse(dialog.isShowing());
            assertEquals(sent, wxLogs());
        }

        // Cancel closes the dialog without reaching the SDK, so the count stays at the two earlier
        // sends.
        js(page, "shopShare", "t", "c", "http://shop/goods/1");
        waitFor(() -> page.getFragmentManager().findFragmentByTag("shareAppDailog") != null);
        Dialog dialog = ((DialogFragment) page.getFragmentManager().findFragmentByTag("shareAppDailog")).getDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(2, wxLogs());
    }

    @Test
    public void startShopCarOpensTheCart() throws Exception {
        String uid = registerAndLogin("13700000029");
        // The cart is seeded straight on the server with goods 3. The cart screen opened from the
        // bridge must show that item once its data loads.
        server.api("goods", "addcart", "gid", "3", "mid", uid, "color", "浅蓝");
        WebViewActivity page = openProduct("3");
        js(page, "startShopCar");
        CarShopActivity car = follow(page, CarShopActivity.class);
        waitFor(() -> shown(car).contains("高腰牛仔裤"));
    }
}
