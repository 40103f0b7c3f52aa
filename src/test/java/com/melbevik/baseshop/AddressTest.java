/*
 * Drives the address screens in Robolectric, calling the server object's api both to seed data and
 * to read it back. Each test logs in a fresh user and seeds or types addresses. It then works the
 * screens by clicks, synthetic touches and dialog buttons, and checks both the on-screen text and
 * the address list the server returns. The row helpers skip the list's header child. The uid field
 * ties stored() to the user the test logged in, so every test sets it before reading.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melbevik.baseshop.activity.AddressEditActivity;
import com.melbevik.baseshop.activity.AddressListActivity;
import com.melbevik.baseshop.activity.SelecteAddressActivity;
import com.melbevik.baseshop.activity.SettingActivity;
import com.melbevik.baseshop.mainactivity.UserActivity;
import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.melbevik.baseshop.AccountTest.clickFor;
import static com.melbevik.baseshop.AccountTest.click;
import static com.melbevik.baseshop.AccountTest.giveResult;
import static com.melbevik.baseshop.AccountTest.latestAlert;
import static com.melbevik.baseshop.AccountTest.openForResult;
import static com.melbevik.baseshop.AccountTest.pick;
import static com.melbevik.baseshop.AccountTest.pickRegion;
import static com.melbevik.baseshop.AccountTest.text;
import static com.melbevik.baseshop.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list, add, edit (with the default switch), delete, and the region picker. */
public class AddressTest extends ShopTestBase {
    /**
     * Set by userTab or directly from registerAndLogin. stored() sends it as the id, so reading
     * before it is set queries no user.
     */
    private String uid;

    /** A logged-in user tab with the given addresses on the stand-in (name, mobile, province, city, area, details). */
    private ActivityController<UserActivity> userTab(String[]... addresses) throws Exception {
        // The controller is built before login, but setup runs only after the login and the seeded
        // addresses. The tab's lifecycle therefore starts with both already on the server.
        ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class);
        uid = registerAndLogin("13811112222");
        for (String[] a : addresses) {
            // Every seeded address is sent with isdefault 0, so any default the screen shows comes
            // from the app's own rule, not from the seed.
            server.api("member", "addressadd", "id", uid, "realname", a[0], "mobile", a[1], "province", a[2],
                    "city", a[3], "area", a[4], "address", a[5], "isdefault", "0");
        }
        return tab.setup();
    }

    private static final String[] HOME = {"张三", "13800001111", "北京市", "北京市", "朝阳区", "建国路1号"};
    private static final String[] WORK = {"李四", "13800002222", "浙江省", "杭州市", "西湖区", "文三路2号"};

    /**
     * Reads the current user's addresses back from the server, in the order the assertions index
     * them: first added at index 0.
     */
    private JSONArray stored() throws Exception {
        return new JSONArray(server.api("member", "address", "id", uid));
    }

    /** Address rows on screen (the list's first row is its pull-to-refresh header). */
    private static int rows(RecyclerView list) {
        // Subtracts the header, so an adapter with 3 items yields 2 address rows.
        return list.getAdapter().getItemCount() - 1;
    }

    private static View row(AddressListActivity a, int i) {
        // Lays the activity out first so the RecyclerView has attached children to return. Child 0
        // is the header, so address i sits at child 1 + i.
        layout(a);
        return ((RecyclerView) a.findViewById(R.id.address_list_recyclerview)).getChildAt(1 + i);
    }

    private static boolean ticked(AddressListActivity a, int i) {
        return ((CheckBox) row(a, i).findViewById(R.id.address_list_item_selecter_default)).isChecked();
    }

    private AddressListActivity openList() throws Exception {
        // Seeds two addresses, so the list must reach exactly 2 rows before the caller uses it.
        UserActivity user = userTab(HOME, WORK).get();
        click(user, R.id.user_layout_my_shouhuodizhiguanli);
        AddressListActivity list = follow(user, AddressListActivity.class);
        RecyclerView rv = list.findViewById(R.id.address_list_recyclerview);
        // Waits because the rows arrive after the activity opens, not during setup.
        waitFor(() -> rows(rv) == 2);
        return list;
    }

    @Test
    public void listFromTheUserTabAndSettingsAndPullToRefresh() throws Exception {
        AddressListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.address_list_recyclerview);
        String shown = texts(layout(list));
        assertTrue(shown, shown.contains("张三\n13800001111\n北京市 北京市 朝阳区 建国路1号"));
        assertTrue(shown, shown.contains("李四\n13800002222\n浙江省 杭州市 西湖区 文三路2号"));
        // the first address became the default: only its box is ticked
        assertTrue(ticked(list, 0) && !ticked(list, 1));

        // an address added elsewhere shows after a pull
        server.api("member", "addressadd", "id", uid, "realname", "王五", "mobile", "13800003333", "province", "广东省",
                "city", "深圳市", "area", "南山区", "address", "科技园3号", "isdefault", "0");
        // The third address exists only on the server until the pull, so the count moving from 2
        // to 3 shows the pull reloaded the list.
        pull(rv);
        waitFor(() -> rows(rv) == 3);
        assertTrue(texts(layout(list)).contains("王五"));

        // the same list from settings
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_layout_shouhuodizhi);
        AddressListActivity fromSetting = follow(setting, AddressListActivity.class);
        RecyclerView rv2 = fromSetting.findViewById(R.id.address_list_recyclerview);
        // The settings path shows the same user's addresses, so it also waits for all 3, including
        // the one added before the pull.
        waitFor(() -> rows(rv2) == 3);
    }

    /** Drags the list down by 400 px and lets go, as a finger pulls to refresh. */
    private static void pull(RecyclerView rv) {
        // Lays out the list so the touch events hit a measured view.
        layout((Activity) rv.getContext());
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves every 50 px from 150 to 500 (eight moves), then up at 500. The
        // total drag is 400 px, spread over 600 ms of event time.
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            rv.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        rv.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        // Runs the main-looper tasks that are due now, so any refresh the release posts starts
        // before the caller waits on the row count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAnAddressWithTheRegionPicker() throws Exception {
        uid = registerAndLogin("13811113333");
        // Opens the list directly, with no seeded addresses, so the later wait expects exactly one
        // row.
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = c.get();
        click(list, R.id.base_top_bar_right1_iv);
        AddressEditActivity edit = follow(list, AddressEditActivity.class);
        type(edit, R.id.address_edit_name, "赵六", R.id.address_edit_mobile, "13812345678");
        click(edit, R.id.address_edit_address_selecter);
        // The picker is opened as a result-returning activity with request code 1202. giveResult
        // then delivers its pick back to the edit screen.
        SelecteAddressActivity picker = openForResult(edit, SelecteAddressActivity.class, 1202);
        pickRegion(picker, "浙江省", "宁波市", "鄞州区");
        giveResult(edit, picker);
        // The expected label has two spaces between the city and the county, so a change to the
        // label's formatting breaks this assertion.
        assertEquals("浙江省 宁波市  鄞州区", text(edit, R.id.address_edit_address_selecter));
        // a province pick clears the counties of the city picked before it
        click(edit, R.id.address_edit_address_selecter);
        picker = openForResult(edit, SelecteAddressActivity.class, 1202);
        ListView cities = picker.findViewById(R.id.id_select_address_sh_listview);
        ListView counties = picker.findViewById(R.id.id_select_address_x_listview);
        // Waits on the city list because the picker fills its lists after it opens, not during
        // setup.
        waitFor(() -> cities.getCount() > 0);
        pick(picker, R.id.id_select_address_s_listview, "浙江省");
        pick(picker, R.id.id_select_address_sh_listview, "杭州市");
        // The county list must first hold the two counties loaded for the chosen city. Only then
        // does the next assertion show it being emptied.
        waitFor(() -> counties.getCount() == 2);
        pick(picker, R.id.id_select_address_s_listview, "广东省");
        // Switching province empties the county list at once, before any new city is chosen.
        assertEquals(0, counties.getCount());
        pick(picker, R.id.id_select_address_sh_listview, "深圳市");
        pick(picker, R.id.id_select_address_x_listview, "南山区");
        giveResult(edit, picker);
        assertEquals("广东省 深圳市  南山区", text(edit, R.id.address_edit_address_selecter));
        type(edit, R.id.address_edit_address_address_details, "中山路8号");
        // The submit must show the add-success message and close the edit screen before the stored
        // record is checked.
        clickFor(edit, R.id.address_edit_address_submit_button, "添加地址成功");
        assertTrue(edit.isFinishing());

        JSONObject a = stored().getJSONObject(0);
        // Joins the six stored fields with bars so a single assertion reports every mismatched
        // field at once.
        assertEquals("赵六|13812345678|广东省|深圳市|南山区|中山路8号", a.getString("realname") + "|" + a.getString("mobile")
                + "|" + a.getString("province") + "|" + a.getString("city") + "|" + a.getString("area") + "|" + a.getString("address"));
        // Sends the list through pause and resume, as on returning from the edit screen, so it can
        // reload and show the new row.
        c.pause().resume();   // back on the list
        RecyclerView rv = list.findViewById(R.id.address_list_recyclerview);
        waitFor(() -> rows(rv) == 1);
        assertTrue(texts(layout(list)).contains("赵六"));
    }

    @Test
    public void addressFormRules() throws Exception {
        uid = registerAndLogin("13811114444");
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // An empty form is rejected with the incomplete-form message.
        clickFor(edit, R.id.address_edit_address_submit_button, "请输入完整信息");
        type(edit, R.id.address_edit_name, "赵六", R.id.address_edit_mobile, "13812345678",
                R.id.address_edit_address_address_details, "中山路8号");
        // Name, mobile and details alone are still rejected with the same message, because no
        // region has been picked.
        clickFor(edit, R.id.address_edit_address_submit_button, "请输入完整信息");   // no region picked
        click(edit, R.id.address_edit_address_selecter);
        SelecteAddressActivity picker = openForResult(edit, SelecteAddressActivity.class, 1202);
        pickRegion(picker, "北京市", "北京市", "海淀区");
        giveResult(edit, picker);
        // Three mobiles each fail the check: one is ten digits, one starts with 2, one contains a
        // letter. Each must give the mobile-error message.
        for (String bad : new String[]{"1381234567", "23812345678", "1281234567a"}) {
            type(edit, R.id.address_edit_mobile, bad);
            clickFor(edit, R.id.address_edit_address_submit_button, "手机号错误");
        }
        // None of the rejected submits reached the server.
        assertEquals(0, stored().length());
        // without the delete entry, a new address cannot be deleted
        assertTrue(edit.findViewById(R.id.base_top_bar_right_text).getVisibility() != View.VISIBLE);
    }

    @Test
    public void editAnAddressAndMakeItTheDefault() throws Exception {
        AddressListActivity list = openList();
        // Row 1 is the second seeded address, so the edit screen must open filled with its name
        // and offer the delete text.
        row(list, 1).findViewById(R.id.address_list_item_edit).performClick();
        AddressEditActivity edit = follow(list, AddressEditActivity.class);
        assertEquals("李四", text(edit, R.id.address_edit_name));
        assertEquals("删除", text(edit, R.id.base_top_bar_right_text));
        SwitchButton isDefault = edit.findViewById(R.id.switch_button);
        assertFalse(isDefault.isChecked());

        type(edit, R.id.address_edit_name, "李四四", R.id.address_edit_address_address_details, "文一路9号");
        // Uses tap rather than performClick because the switch changes on touch events.
        tap(edit, isDefault);
        assertTrue(isDefault.isChecked());
        // Saving an edit shows the edit-success message, distinct from the add message.
        clickFor(edit, R.id.address_edit_address_submit_button, "修改地址成功");
        assertTrue(edit.isFinishing());

        JSONArray all = stored();
        JSONObject home = all.getJSONObject(0), work = all.getJSONObject(1);
        assertEquals("李四四", work.getString("realname"));
        assertEquals("文一路9号", work.getString("address"));
        // The stored region text joins province, city and area with single spaces and ends with a
        // trailing space.
        assertEquals("浙江省 杭州市 西湖区 ", work.getString("datavalue"));
        // The edited address becomes 1 and the first one drops to 0, so at most one stays the
        // default after the switch.
        assertEquals("1/0", work.getInt("isdefault") + "/" + home.getInt("isdefault"));
    }

    /** A finger's tap in the middle of the view (the switch toggles on touch, not on click). */
    private static void tap(Activity a, View v) {
        // Lays out first so getWidth and getHeight are nonzero and the touch lands inside the
        // view.
        layout(a);
        long t = SystemClock.uptimeMillis();
        // The centre point, for example 120 by 40 on a 240 × 80 view.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs main-looper tasks scheduled up to one second ahead, not only those due now. Delayed
        // work posted by the touch therefore finishes before the checked state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void deleteFromTheListAndFromTheEditScreen() throws Exception {
        // Three seeded addresses let the test delete twice and still check which one is left.
        ActivityController<UserActivity> tab = userTab(HOME, WORK, new String[]{"王五", "13800003333", "广东省", "深圳市", "南山区", "科技园3号"});
        click(tab.get(), R.id.user_layout_my_shouhuodizhiguanli);
        AddressListActivity list = follow(tab.get(), AddressListActivity.class);
        RecyclerView rv = list.findViewById(R.id.address_list_recyclerview);
        waitFor(() -> rows(rv) == 3);

        // 否 keeps it
        row(list, 0).findViewById(R.id.address_list_item_delete).performClick();
        // In this dialog the positive button keeps the address, as the unchanged count of 3
        // confirms.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted work before the server is read, so a deletion could not slip in
        // after the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, stored().length());
        // 是 deletes it and the list reloads
        row(list, 0).findViewById(R.id.address_list_item_delete).performClick();
        AlertDialog dialog = latestAlert();
        // The deleting choice sits on the negative button. The test checks its label so a swap of
        // the two buttons fails here rather than silently deleting.
        assertEquals("是", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The list reloads on its own after the delete. Row 0 was the first seeded address, so its
        // name must be gone.
        waitFor(() -> rows(rv) == 2);
        assertEquals(2, stored().length());
        assertFalse(texts(layout(list)).contains("张三"));

        // from the edit screen
        row(list, 1).findViewById(R.id.address_list_item_edit).performClick();
        AddressEditActivity edit = follow(list, AddressEditActivity.class);
        assertEquals("王五", text(edit, R.id.address_edit_name));
        click(edit, R.id.base_top_bar_right_text);
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The edit screen closes only after its own delete finishes. The remaining record must
        // then be the second seeded address.
        waitFor(edit::isFinishing);
        JSONArray left = stored();
        assertEquals(1, left.length());
        assertEquals("李四", left.getJSONObject(0).getString("realname"));
    }

}
