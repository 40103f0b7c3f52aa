/*
 * Drives the agent sign-up screen and the distribution centre, with its commission, order,
 * withdrawal and downline screens, against the shared test server. Most tests build a three-level
 * tree with agentTree, then open the centre from the user tab through openCentre and read its
 * fields, or follow its containers to the detail screens. The sns field carries the order numbers
 * that agentTree creates to the assertions of the same test. Tabbed screens are read through tabs
 * for their labels and tabLists for each tab's ListView, and waits on log lines under the tag TAG
 * mark when a server reply has been handled.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevik.baseshop.activity.AgentActivity;
import com.melbevik.baseshop.activity.DistributionCenterActivity;
import com.melbevik.baseshop.activity.DistributionDownLineActivity;
import com.melbevik.baseshop.activity.DistributionMoney;
import com.melbevik.baseshop.activity.DistributionOrderActivity;
import com.melbevik.baseshop.activity.DistributionPutForwardActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.UserActivity;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming an agent, the distribution centre and its screens. */
public class DistributionTest extends ShopTestBase {
    /**
     * Order numbers of B's four orders, indexed by status 0 to 3 and filled in by agentTree.
     */
    private final String[] sns = new String[4];


    @Test
    public void agentAppliesWithInviteCodeFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        main.findViewById(R.id.id_main_button_agent).performClick();
        // Without a login the agent button only shows a toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        String id = registerAndLogin("13900000001");
        main.findViewById(R.id.id_main_button_agent).performClick();
        AgentActivity agent = follow(main, AgentActivity.class);
        // The wait for the 分销中心: log means the status reply has been handled, and a non-agent's
        // screen stays open.
        waitFor(() -> logged("分销中心:"));
        assertFalse(agent.isFinishing());

        EditText code = agent.findViewById(R.id.id_agent_code);
        // A code of spaces alone counts as no code.
        code.setText("   ");
        agent.findViewById(R.id.id_agent_submit).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are accepted: " 1 " joins under the member whose id is 1.
        code.setText(" 1 ");
        agent.findViewById(R.id.id_agent_submit).performClick();
        waitForToast("您已成为分销商");
        assertTrue(agent.isFinishing());
        // On the server the user is now an agent whose boss is 演示用户, and member 1's first-level
        // downline lists the mobile.
        JSONObject me = new JSONObject(server.api("distribution", "display", "id", id));
        assertEquals(1, me.getInt("isagent"));
        assertEquals("演示用户", me.getString("boss"));
        assertTrue(server.api("distribution", "down", "type", "1", "id", "1").contains("13900000001"));
    }

    @Test
    public void agentScreenRules() throws Exception {
        // already an agent: a dialog that only closes the screen
        login("13800000000", "1");
        // login only writes the preferences, and member 1 is already an agent, so the screen opens
        // straight to the dialog.
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        AlertDialog dialog = waitForDialog("您已是代理商");
        confirm(dialog);
        assertTrue(agent.isFinishing());

        // a wrong invite code: the server's message, the screen stays
        registerAndLogin("13900000001");
        agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitFor(() -> logged("分销中心:"));
        ((EditText) agent.findViewById(R.id.id_agent_code)).setText("999");
        agent.findViewById(R.id.id_agent_submit).performClick();
        waitForToast("邀请码错误");
        assertFalse(agent.isFinishing());

        // a user the server does not know: 信息不完整 and the screen closes
        login("13900000009", "999");
        // Member 999 is unknown to the server, so the screen shows 信息不完整 and closes.
        AgentActivity unknown = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitForToast("信息不完整");
        assertTrue(unknown.isFinishing());
    }


    @Test
    public void centreShowsAgentDataFromUserTab() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        String id = agentTree();
        DistributionCenterActivity centre = openCentre(user);
        // The centre shows the mobile, the inviter, the level, and the user's own id as the invite
        // code.
        assertEquals("13900000001", text(centre, R.id.id_distribution_center_name));
        assertEquals("推荐人:演示用户", text(centre, R.id.id_distribution_center_tuijianren));
        assertEquals("等级:1", text(centre, R.id.id_distribution_center_level));
        assertEquals(id, text(centre, R.id.id_distribution_center_code));
        assertTrue(texts(layout(centre)).contains("邀请码:\n" + id + "\n"));
        assertEquals("0", text(centre, R.id.id_distribution_center_chenggongtixianyongjin));
        // The withdrawable commission of 5.9 is shown here as 5.
        assertEquals("5", text(centre, R.id.id_distribution_center_ketixianyongjin));
        // 17.7 = 3 × 5.9, at 5.9 per order of goods 1. The 4笔 counts all four of B's orders, and
        // 2人 counts B and C.
        assertEquals("17.7元", text(centre, R.id.id_distribution_center_fenxiaoyongjin_num));
        assertEquals("4笔", text(centre, R.id.id_distribution_center_fenxiaodingdan_num));
        assertEquals("0笔", text(centre, R.id.id_distribution_center_tixianmingxi_num));
        assertEquals("2人", text(centre, R.id.id_distribution_center_wodexiaxian_num));
    }

    @Test
    public void centreRules() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.user_layout_my_quanfan).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(user).getNextStartedActivity());

        // not an agent: no data, only the dialog that sends them back
        registerAndLogin("13900000001");
        user.findViewById(R.id.user_layout_my_quanfan).performClick();
        DistributionCenterActivity centre = follow(user, DistributionCenterActivity.class);
        AlertDialog dialog = waitForDialog("您还不是代理商,请先注册为代理商");
        // The dialog cannot be cancelled, so confirming it is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        // A non-agent gets no data, so the invite code stays empty.
        assertEquals("", text(centre, R.id.id_distribution_center_code));
        confirm(dialog);
        assertTrue(centre.isFinishing());

        // a user the server does not know: 信息不完整, clicks stay ignored
        login("13900000009", "999");
        centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        waitForToast("信息不完整");
        // After 信息不完整, clicks on the containers start nothing.
        centre.findViewById(R.id.id_distribution_center_fenxiaodingdan_container).performClick();
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void centreLeftBeforeItsReplyShowsNoDialog() throws Exception {
        registerAndLogin("13900000001");   // not an agent
        // create() only: the activity is never started or resumed, and it is finished before the
        // status reply comes.
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).create().get();
        centre.finish();   // left before the reply
        waitFor(() -> logged("分销中心:"));
        // A reply that arrives after the screen has finished opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }


    @Test
    public void commissionBreakdown() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        agentTree();
        DistributionCenterActivity centre = openCentre(user);
        centre.findViewById(R.id.id_distribution_center_fenxiaoyongjin_container).performClick();
        DistributionMoney money = follow(centre, DistributionMoney.class);
        // The fields fill once the breakdown reply arrives, so the wait is on the total being
        // non-empty.
        waitFor(() -> !text(money, R.id.id_distribution_money_money).isEmpty());
        assertEquals("17.7", text(money, R.id.id_distribution_money_money));
        assertEquals("5.9", text(money, R.id.id_distribution_money_ketixian));
        assertEquals("0.0", text(money, R.id.id_distribution_money_yishenqing));
        assertEquals("0.0", text(money, R.id.id_distribution_money_daidakuan));
        assertEquals("0.0", text(money, R.id.id_distribution_money_wuxiaoyongjin));
        assertEquals("0.0", text(money, R.id.id_distribution_money_chenggongtixian));
        // 11.8 = 2 × 5.9, the commission of two orders.
        assertEquals("11.8", text(money, R.id.id_distribution_money_daishouhuo));
        assertEquals("5.9", text(money, R.id.id_distribution_money_weijiesuan));
    }

    @Test
    public void withdrawButtonsShowTheTip() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        agentTree();
        DistributionCenterActivity centre = openCentre(user);
        centre.findViewById(R.id.id_distribution_center_yongjintixian).performClick();
        // The withdraw buttons show the tip dialog instead of opening a screen.
        closeTip();
        assertNull(shadowOf(centre).getNextStartedActivity());

        centre.findViewById(R.id.id_distribution_center_fenxiaoyongjin_container).performClick();
        DistributionMoney money = follow(centre, DistributionMoney.class);
        money.findViewById(R.id.id_distribution_money_woyaotixian).performClick();
        closeTip();
        assertNull(shadowOf(money).getNextStartedActivity());
    }


    @Test
    public void distributionOrdersByTab() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        agentTree();
        DistributionCenterActivity centre = openCentre(user);
        centre.findViewById(R.id.id_distribution_center_fenxiaodingdan_container).performClick();
        DistributionOrderActivity orders = follow(centre, DistributionOrderActivity.class);
        // The header repeats the centre's 17.7 commission.
        assertEquals("分销佣金:17.7元", text(orders, R.id.id_dristribution_yongjin));
        assertEquals("全部|待付款|已付款|已完成", tabs(orders));
        ListView[] lists = tabLists(orders);
        // 全部 lists every order (the shipped one too); the others filter by status 0, 1 and 3
        waitFor(() -> count(lists[0]) == 4 && count(lists[1]) == 1 && count(lists[2]) == 1 && count(lists[3]) == 1);
        // The first row of 全部 is sns[3], the completed order, at level 1 with 5.9 expected
        // commission.
        String first = row(lists[0], 0);
        assertTrue(first, first.contains("分销等级:1级") && first.contains("订单编号:" + sns[3]) && first.contains("预计佣金:+5.9"));
        // Each filtered tab's single row is the order with that tab's status.
        assertTrue(row(lists[1], 0).contains(sns[0]));
        assertTrue(row(lists[2], 0).contains(sns[1]));
        assertTrue(row(lists[3], 0).contains(sns[3]));
    }


    @Test
    public void withdrawalRecordsByTab() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        String id = agentTree();
        // of A's 5.9 settled: 3.00 paid out, 1.00 refused, 1.50 waiting, so 1.4 is left and 1.50 more is refused
        String paid = withdraw(id, "3"), invalid = withdraw(id, "1"), pending = withdraw(id, "1.5");
        server.admin("withdraw", "wid", paid, "status", "1");
        server.admin("withdraw", "wid", invalid, "status", "2");
        // 5.9 − 3.00 paid − 1.50 pending = 1.40 left; the refused 1.00 is back in it, so another
        // 1.5 exceeds 1.4 and gets suc 0.
        assertEquals(0, new JSONObject(server.admin("withdraw", "mid", id, "money", "1.5")).getInt("suc"));
        DistributionCenterActivity centre = openCentre(user);
        // The centre shows 3 paid out and 1 for the 1.4 left, and 3笔 counts the three records, not
        // the refused request.
        assertEquals("3", text(centre, R.id.id_distribution_center_chenggongtixianyongjin));
        assertEquals("1", text(centre, R.id.id_distribution_center_ketixianyongjin));
        assertEquals("3笔", text(centre, R.id.id_distribution_center_tixianmingxi_num));

        centre.findViewById(R.id.id_distribution_center_tixianmingxi_container).performClick();
        DistributionPutForwardActivity records = follow(centre, DistributionPutForwardActivity.class);
        assertEquals("全部|待审核|已打款|无效", tabs(records));
        ListView[] lists = tabLists(records);
        waitFor(() -> count(lists[0]) == 3 && count(lists[1]) == 1 && count(lists[2]) == 1 && count(lists[3]) == 1);
        // Newest first: row 0 of 全部 is the pending 1.50 and row 2 is the first request, the paid
        // 3.00.
        String newest = row(lists[0], 0);
        assertTrue(newest, newest.contains("状态:待审核") && newest.contains("提现编号:" + pending) && newest.contains("提现金额:1.50"));
        assertTrue(row(lists[0], 2).contains("提现编号:" + paid));
        assertTrue(row(lists[1], 0).contains("提现编号:" + pending));
        String p = row(lists[2], 0), i = row(lists[3], 0);
        assertTrue(p, p.contains("状态:已打款") && p.contains("提现编号:" + paid) && p.contains("提现金额:3.00"));
        assertTrue(i, i.contains("状态:无效") && i.contains("提现编号:" + invalid) && i.contains("提现金额:1.00"));
        // No 提现明细anError log line means the record lists loaded without an error reply.
        assertFalse(logged("提现明细anError"));

        centre.findViewById(R.id.id_distribution_center_fenxiaoyongjin_container).performClick();
        DistributionMoney money = follow(centre, DistributionMoney.class);
        waitFor(() -> !text(money, R.id.id_distribution_money_money).isEmpty());
        assertEquals("1.4", text(money, R.id.id_distribution_money_ketixian));
        // 4.5 = 3.00 paid + 1.50 pending; the refused 1.00 is not counted, and daidakuan is the
        // pending 1.5.
        assertEquals("4.5", text(money, R.id.id_distribution_money_yishenqing));
        assertEquals("1.5", text(money, R.id.id_distribution_money_daidakuan));
        assertEquals("3.0", text(money, R.id.id_distribution_money_chenggongtixian));
    }


    @Test
    public void downlineThreeTabs() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        agentTree();
        DistributionCenterActivity centre = openCentre(user);
        centre.findViewById(R.id.id_distribution_center_wodexiaxian_container).performClick();
        DistributionDownLineActivity down = follow(centre, DistributionDownLineActivity.class);
        TabLayout tabLayout = down.findViewById(R.id.id_distribution_order_layout_tablayout);
        // The tabs are added once the counts arrive, so the wait is on three of them.
        waitFor(() -> tabLayout.getTabCount() == 3);
        assertEquals("一级(1)|二级(1)|三级(0)", tabs(down));
        ListView[] lists = tabLists(down);
        // The 分销下线:[] log is the empty third-level reply, so count(lists[2]) reads its final
        // state.
        waitFor(() -> count(lists[0]) == 1 && count(lists[1]) == 1 && logged("分销下线:[]"));
        String b = row(lists[0], 0);
        // B's row shows the 17.7 earned from B's orders and one member, C; C shows +0.0 and no
        // members.
        assertTrue(b, b.contains("13900000002") && b.contains("成为分销商时间:") && b.contains("+17.7") && b.contains("1个成员"));
        String c = row(lists[1], 0);
        assertTrue(c, c.contains("13900000003") && c.contains("+0.0") && c.contains("0个成员"));
        assertEquals(0, count(lists[2]));
    }

    // ---- helpers

    /** A (logged in) joins under the demo agent, B under A, C under B; B has orders at statuses 0, 1, 2 and 3. */
    private String agentTree() throws Exception {
        String a = registerAndLogin("13900000001");
        // Order matters: each member is registered before joining under an inviter who has already
        // joined.
        join(a, "1");
        String b = register("13900000002");
        join(b, a);
        // B's 1000 balance covers the paid orders, 3 × 59.00 = 177.00, before order() pays them.
        server.admin("balance", "mid", b, "credit2", "1000");
        join(register("13900000003"), b);
        for (int s = 0; s < 4; s++) sns[s] = order(b, s);
        return a;
    }

    private static String register(String mobile) throws Exception {
        // Asks for a code, registers with the code the server last sent to this mobile, then logs
        // in to read the member id.
        server.api("login", "xin", "mobile", mobile);
        server.api("login", "zhuce", "mobile", mobile, "pwd", "123456", "code", server.lastCode(mobile));
        return new JSONObject(server.api("login", "checklogin", "mobile", mobile, "pwd", "123456"))
                .getJSONObject("data").getString("id");
    }

    /** A pending withdrawal the seller records for the member; returns its id. */
    private static String withdraw(String mid, String money) throws Exception {
        // The admin call takes the amount from the member's withdrawable commission and returns
        // the new request's id.
        return new JSONObject(server.admin("withdraw", "mid", mid, "money", money)).getString("id");
    }

    private static void join(String mid, String inviter) throws Exception {
        // Joining must answer suc 1, or the tree is not the one the tests count on.
        assertEquals(1, new JSONObject(server.api("login", "fen", "mid", mid, "agentid", inviter)).getInt("suc"));
    }

    /** Buys goods 1 (59.00), pays it from the balance as the app does and moves it on to the status; returns its number. */
    private static String order(String uid, int status) throws Exception {
        // An address is added on every call, and the first listed address is used for the order.
        server.api("member", "addressadd", "id", uid, "realname", "张三", "mobile", "13700000000", "address", "人民路1号");
        String aid = new JSONArray(server.api("member", "address", "id", uid)).getJSONObject(0).getString("id");
        JSONObject data = new JSONObject(server.api("goods", "buy", "mid", uid, "addressid", aid, "gid", "1")).getJSONObject("data");
        String oid = data.getString("id");
        // The steps add up: status 2 is paid and then shipped, and status 3 is also saved as 3 by
        // the member.
        if (status >= 1) server.api("goods", "zhifu", "oid", oid, "mid", uid);
        if (status >= 2) server.admin("ship", "oid", oid);
        if (status >= 3) server.api("goods", "savestatus", "mid", uid, "oid", oid, "status", "3");
        return data.getString("ordersn");
    }

    private static void login(String mobile, String id) {
        // Writes the credentials straight into the preferences, without the server, so a member id
        // the server does not know can be tried.
        PreferenceUtil.putLoginBean(RuntimeEnvironment.getApplication(), mobile, "123456", id, true);
    }

    private static DistributionCenterActivity openCentre(UserActivity user) {
        user.findViewById(R.id.user_layout_my_quanfan).performClick();
        DistributionCenterActivity centre = follow(user, DistributionCenterActivity.class);
        // The invite code is filled from the agent data, so a non-empty code means the centre has
        // loaded.
        waitFor(() -> !text(centre, R.id.id_distribution_center_code).isEmpty());
        return centre;
    }


    private static boolean logged(String prefix) {
        // Matches by prefix, so a log line counts whatever reply text follows the prefix.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog waitForDialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text must match the whole message exactly.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the button's effects, such as finishing the screen, have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The withdraw tip is showing; its 我知道了 button closes it. */
    private static void closeTip() {
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.id_dialog_i_know).performClick();
        assertFalse(tip.isShowing());
    }

    private static String tabs(Activity a) {
        TabLayout t = a.findViewById(R.id.id_distribution_order_layout_tablayout);
        StringBuilder sb = new StringBuilder();
        // Joins the tab labels with |, so three tabs read as a|b|c.
        for (int i = 0; i < t.getTabCount(); i++) sb.append(i > 0 ? "|" : "").append(t.getTabAt(i).getText());
        return sb.toString();
    }

    /** Lays the pager out so every tab's fragment is created; returns each tab's list. */
    private static ListView[] tabLists(Activity a) {
        // Laying out first lets the pager create the fragments, so getView does not return null
        // below.
        layout(a);
        ViewPager pager = a.findViewById(R.id.id_distribution_order_layout_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        ListView[] lists = new ListView[adapter.getCount()];
        for (int i = 0; i < lists.length; i++) {
            Fragment f = adapter.getItem(i);
            // Every tab's fragment uses the same list id, so one lookup serves all tabs.
            lists[i] = f.getView().findViewById(R.id.id_distribution_order_fragment_listview);
        }
        return lists;
    }

    private static int count(ListView l) {
        // A list whose data has not arrived has no adapter and counts as 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    private static String row(ListView l, int position) {
        ListAdapter adapter = l.getAdapter();
        // Passing a null convertView makes the adapter build a fresh row whose texts are read.
        return texts(adapter.getView(position, null, l));
    }
}
