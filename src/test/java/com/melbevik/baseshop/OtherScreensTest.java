/*
 * Drives screens that need little setup: WeChat's share answer reaching WXEntryActivity, the
 * service-centre tabs, the group-buy web page, the rebate record tabs, the withdrawal screens and
 * several layout-only screens. Each test builds its activity with
 * Robolectric.buildActivity(...).setup(), so the activity has been created and resumed before any
 * assertion. Tests that need data first log in through registerAndLogin and seed addresses or
 * orders by calling server.api directly. They then idle the main looper with waitFor until the
 * screen shows the server's answer. The helpers at the end read the shared top-bar title, exact
 * messages logged under the tag "TAG", and pager pages after a layout pass.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melbevik.baseshop.activity.AllBackActivity;
import com.melbevik.baseshop.activity.ApplyPutWardActivity;
import com.melbevik.baseshop.activity.ChangedNameActivity;
import com.melbevik.baseshop.activity.ChangedPasswordActivity;
import com.melbevik.baseshop.activity.ChangedSexActivity;
import com.melbevik.baseshop.activity.DistributionActivity;
import com.melbevik.baseshop.activity.DistributionApplyPutWardDetailsActivity;
import com.melbevik.baseshop.activity.MainJinTeActivity;
import com.melbevik.baseshop.activity.SelecterPhotoActivity;
import com.melbevik.baseshop.activity.ServerActivity;
import com.melbevik.baseshop.activity.ShoppingAssessActivity;
import com.melbevik.baseshop.mainactivity.MainMainActivity;
import com.melbevik.baseshop.wxapi.WXEntryActivity;
import com.melbevik.baseshop.utils.Contact;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer reaching WXEntryActivity, and the screens opened from an explicit intent. */
public class OtherScreensTest extends ShopTestBase {


    @Test
    public void wechatShareAnswerClosesEntryScreen() {
        // ERR_OK is 0, so the entry screen is expected to log both the generic callback line and
        // the success line with that code, and then finish itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(logged("回调原因:0"));
        assertTrue(logged("分享成功:0"));
    }

    @Test
    public void wechatEntryRules() {
        // ERR_USER_CANCEL appears as -2 in the logged line. Only the cancel line is checked here,
        // not whether the generic callback line was also written.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertTrue(cancelled.isFinishing());
        assertTrue(logged("分享取消:-2"));

        // any other code is logged once and still closes the screen
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class,
                answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED)).setup().get();
        assertTrue(denied.isFinishing());
        assertTrue(logged("回调原因:-4"));

        // an intent that is not WeChat's is not handled: the screen stays
        Activity plain = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        assertFalse(plain.isFinishing());
    }

    /**
     * The intent WeChat sends back after a share: the SDK's own sender (MMessageActV2, as used from the
     * package com.tencent.mm) with the response bundle and WeChat's token; returns the intent it started.
     */
    private static Intent answerFromWeChat(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The transaction differs per call, for example "webpage0" for ERR_OK and "webpage-2" for
        // a cancel, so each answer carries its own id.
        resp.transaction = "webpage" + errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message response from WeChat. Without it the SDK would
        // not treat the intent as WeChat's.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names the app's own WeChat id from Contact, as WeChat does when answering
        // this app.
        args.content = "weixin://sendresp?appid=" + Contact.WX_APP_ID;
        args.bundle = bundle;
        // The SDK sender reads the calling context's package name. Overriding getPackageName makes
        // the send look as though it came from WeChat's package, without needing a real WeChat
        // context.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        // Robolectric records started activities instead of launching them, so the intent the SDK
        // built is read back from the application's shadow on the next line.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }


    @Test
    public void serviceCentreTabs() {
        // The pager has five pages. Clicking the shouhou radio button selects the last page (index
        // 4), and moving the pager to page 2 checks the shiyong button, which shows that pager and
        // radio group follow each other both ways.
        ServerActivity server = open(ServerActivity.class);
        assertEquals(server.getString(R.string.fuwuzhongxin), title(server));
        ViewPager pager = server.findViewById(R.id.server_layout_viewpager);
        RadioGroup radios = server.findViewById(R.id.server_layout_radio_group);
        assertEquals(5, pager.getAdapter().getCount());
        server.findViewById(R.id.server_layout_shouhou).performClick();
        assertEquals(4, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.server_layout_shiyong, radios.getCheckedRadioButtonId());
        // A layout pass runs before the fragment's view is read, because list rows are created
        // only during layout.
        layout(server);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        android.support.v7.widget.RecyclerView list = page.getView().findViewById(R.id.main_tab_fragment_recyclerview);
        // the refresh row, the header and ten placeholder goods
        assertEquals(12, list.getAdapter().getItemCount());
    }


    @Test
    public void groupBuyPageLoadsInItsWebView() throws Exception {
        // The web view's URL is whatever the server's display/Assemble call returns for this
        // member. The test asks the server the same question and compares the two.
        String id = registerAndLogin("13900000001");
        MainJinTeActivity jinTe = open(MainJinTeActivity.class);
        WebView web = jinTe.findViewById(R.id.webview_layout_webview);
        // The page URL arrives from an asynchronous request, so the looper is idled until
        // something has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = new JSONObject(server.api("display", "Assemble", "mid", id)).getString("url");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }


    @Test
    public void fullRebateRecordsShowOrderTabs() throws Exception {
        String id = registerAndLogin("13900000001");
        // Two orders are placed at the same address: one is left unpaid and the other is paid
        // through goods/zhifu. The tabs can then be told apart by order number.
        server.api("member", "addressadd", "id", id, "realname", "张三", "mobile", "13700000000", "address", "人民路1号");
        String aid = new JSONArray(server.api("member", "address", "id", id)).getJSONObject(0).getString("id");
        String unpaid = buy(id, aid).getString("ordersn");
        JSONObject paidOrder = buy(id, aid);
        server.api("goods", "zhifu", "oid", paidOrder.getString("id"), "mid", id);
        String paid = paidOrder.getString("ordersn");
        AllBackActivity records = open(AllBackActivity.class);
        TabLayout tabs = records.findViewById(R.id.id_quanfan_layout_tablayout);
        assertEquals(records.getString(R.string.weiwancheng), tabs.getTabAt(0).getText());
        assertEquals(records.getString(R.string.yiwancheng), tabs.getTabAt(1).getText());
        ViewPager pager = records.findViewById(R.id.id_quanfan_layout_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // the tabs reuse MyOrderFragment types 0 and 1: every order, then the unpaid ones
        View first = pageView(records, adapter, 0);
        // The list loads asynchronously. rendered lays the screen out again on every poll, so rows
        // added after the data arrives are created and their texts become visible.
        waitFor(() -> rendered(records, first).contains("订单号:" + paid));
        // Once the paid order shows, the unpaid one must be in the same first tab, since that tab
        // lists every order.
        assertTrue(texts(first).contains("订单号:" + unpaid));
        pager.setCurrentItem(1);
        View second = pageView(records, adapter, 1);
        waitFor(() -> rendered(records, second).contains("订单号:" + unpaid));
        // The second tab holds only unpaid orders, so the paid order number must be absent.
        assertFalse(texts(second).contains("订单号:" + paid));
    }

    /**
     * Orders goods 1 for the member at the given address and returns the response's data object.
     * Its id is used to pay and its ordersn is what the lists show.
     */
    private static JSONObject buy(String id, String aid) throws Exception {
        return new JSONObject(server.api("goods", "buy", "mid", id, "addressid", aid, "gid", "1")).getJSONObject("data");
    }


    @Test
    public void withdrawalStubScreens() {
        // The ktx extra is a double. 12.5 is shown as ¥12.5, and without the extra the screen
        // shows ¥0.0, the default 0.0 printed the same way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyPutWardActivity.class).putExtra("ktx", 12.5);
        ApplyPutWardActivity apply = Robolectric.buildActivity(ApplyPutWardActivity.class, intent).setup().get();
        assertEquals("申请提现", title(apply));
        assertEquals("¥12.5", ((TextView) apply.findViewById(R.id.id_apply_ketixian_num)).getText().toString());
        ApplyPutWardActivity noAmount = open(ApplyPutWardActivity.class);
        assertEquals("¥0.0", ((TextView) noAmount.findViewById(R.id.id_apply_ketixian_num)).getText().toString());

        DistributionApplyPutWardDetailsActivity details = open(DistributionApplyPutWardDetailsActivity.class);
        assertEquals("详情", title(details));
        ListView list = details.findViewById(R.id.id_distribution_apply_put_ward_details_listview);
        // No data is seeded, so the ten rows come from the screen itself rather than from the
        // server.
        assertEquals(10, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, whose texts are then read
        // directly.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("提现申请"));
    }


    @Test
    public void layoutOnlyScreensOpen() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.xiugaixingming), title(open(ChangedNameActivity.class)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.xiugaixingbie), title(open(ChangedSexActivity.class)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.xiugaimima), title(open(ChangedPasswordActivity.class)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fenxiaozhongxin), title(open(DistributionActivity.class)));
        // These screens are not checked for a title. The test only requires that they stay open
        // and inflate a content view.
        for (Class<? extends Activity> type : new Class[]{ShoppingAssessActivity.class, MainMainActivity.class}) {
            Activity a = open(type);
            assertFalse(a.isFinishing());
            assertNotNull(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        }

        // The image is served by the test server and loads asynchronously, so the looper is idled
        // until the ImageView has a drawable.
        String url = server.baseUrl() + "/img/42a5f5.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelecterPhotoActivity.class).putExtra("url", url);
        SelecterPhotoActivity photo = Robolectric.buildActivity(SelecterPhotoActivity.class, intent).setup().get();
        assertEquals("查看照片", title(photo));
        ImageView image = photo.findViewById(R.id.id_selecter_photo_photo);
        waitFor(() -> image.getDrawable() != null);
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> type) {
        // Uses a bare explicit intent with no extras, so each screen opens with its defaults.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String title(Activity a) {
        // Every screen here is expected to include the shared top bar with this title id.
        return ((TextView) a.findViewById(R.id.base_top_bar_title)).getText().toString();
    }

    private static boolean logged(String text) {
        // Requires an exact message match under the tag "TAG"; a substring does not count.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals(text));
    }

    private static View pageView(Activity a, FragmentPagerAdapter adapter, int i) {
        // The screen is laid out before the fragment's view is read, so the page's view and list
        // rows exist.
        layout(a);
        return adapter.getItem(i).getView();
    }

    private static String rendered(Activity a, View v) {
        layout(a);
        return texts(v);
    }
}
