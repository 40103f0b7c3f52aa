/*
 * Drives the account screens under Robolectric, taking each step as a user would: typing into
 * fields, clicking, following the activities that get started, and handing results back by hand.
 * Each test then checks toasts, screen text and the profile the server stored. Most tests register
 * their own mobile numbers on the server, while a few use an account that already exists there.
 * Asynchronous work is awaited either by idling the main looper or by polling with waitFor. The
 * static helpers at the top are shared with other tests.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevik.baseshop.activity.ChangedBirthdayActivity;
import com.melbevik.baseshop.activity.ForgetPasswordActivity;
import com.melbevik.baseshop.activity.ForgetPasswordValidateActivity;
import com.melbevik.baseshop.activity.LikeActivity;
import com.melbevik.baseshop.activity.LoginActivity;
import com.melbevik.baseshop.activity.PersonalMessageActivity;
import com.melbevik.baseshop.activity.RegisterActivity;
import com.melbevik.baseshop.activity.SelecteAddressActivity;
import com.melbevik.baseshop.activity.SettingActivity;
import com.melbevik.baseshop.activity.SignInActivity;
import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.adapter.SignInAdapter;
import com.melbevik.baseshop.bean.SignBean;
import com.melbevik.baseshop.bean.SystemAddressBean;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.UserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgot password, log out, profile, sign-in, follows and footprints. */
public class AccountTest extends ShopTestBase {

    // ---- steps a user takes, shared with AddressTest

    static <T extends Activity> T openForResult(Activity from, Class<T> cls, int requestCode) {
        // Takes the next activity that from started for a result, then checks its class and
        // request code before building it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Built from the very intent that was started, so any extras the screen needs reach it.
        // setup() runs the activity up to resumed.
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /**
     * child must already have called finish. Its result code and intent are delivered to from for
     * the request that started child.
     */
    static void giveResult(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        ShadowActivity c = shadowOf(child);
        shadowOf(from).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
        // Runs whatever onActivityResult posted to the main thread before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into each field: id, text, id, text... */
    static void type(Activity a, Object... idAndText) {
        // Arguments alternate view id and text, e.g. type(a, id1, "x", id2, "y"). An odd count
        // fails on the last id.
        for (int i = 0; i < idAndText.length; i += 2) ((EditText) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread, so its effects are visible when
        // click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, then waits for the toast (a toast shown before the click does not count). */
    static void clickFor(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    /** Picks province, city and county by name in the region picker and returns it finished. */
    static void pickRegion(SelecteAddressActivity picker, String sheng, String shi, String xian) {
        // the first province's cities load on open; a pick before they arrive could be overtaken by them
        ListView cities = picker.findViewById(R.id.id_select_address_sh_listview);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        pick(picker, R.id.id_select_address_s_listview, sheng);
        pick(picker, R.id.id_select_address_sh_listview, shi);
        pick(picker, R.id.id_select_address_x_listview, xian);
        // After the county pick the picker must already be finishing, ready to be passed to
        // giveResult.
        assertTrue(picker.isFinishing());
    }

    static void pick(Activity a, int listId, String name) {
        ListView list = a.findViewById(listId);
        // Waits for the name to appear, because a list may still be loading from the previous
        // pick.
        waitFor(() -> position(list, name) >= 0);
        int i = position(list, name);
        // A null view is enough: performItemClick calls the list's item-click listener with the
        // position and id.
        list.performItemClick(null, i, list.getItemIdAtPosition(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListView list, String name) {
        // A list with no adapter yet counts as not containing the name.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Items are cast to SystemAddressBean, so this only works on region lists. The first
            // item with the name wins.
            if (name.equals(((SystemAddressBean) list.getAdapter().getItem(i)).getName())) return i;
        }
        return -1;
    }

    static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is a support AlertDialog that is still showing.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    static JSONObject profile(String id) throws Exception {
        // Reads the stored profile straight from the server, bypassing the app, and returns its
        // "info" object.
        return new JSONObject(server.api("member", "display", "id", id)).getJSONObject("info");
    }

    private static String registerOnServer(String mobile, String pwd) {
        // A code is requested first, so that lastCode has one to send with the registration. The
        // answer is returned unread.
        server.api("login", "xin", "mobile", mobile);
        return server.api("login", "zhuce", "mobile", mobile, "pwd", pwd, "code", server.lastCode(mobile));
    }

    private static boolean canLogIn(String mobile, String pwd) throws Exception {
        // The server answers suc 1 for a correct mobile and password pair.
        return new JSONObject(server.api("login", "checklogin", "mobile", mobile, "pwd", pwd)).getInt("suc") == 1;
    }

    @Test
    public void registerFromTheUserTab() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // While logged out, the avatar leads to the login screen.
        click(user, R.id.user_layout_user_image);
        LoginActivity login = follow(user, LoginActivity.class);
        click(login, R.id.id_login_register);
        RegisterActivity reg = follow(login, RegisterActivity.class);

        type(reg, R.id.id_register_user_edittext, "13911112222");
        clickFor(reg, R.id.id_register_getcode, "验证码获取成功");
        // Read after the success toast, so the request that created the code has already
        // completed.
        String code = server.lastCode("13911112222");
        assertNotNull(code);
        type(reg, R.id.id_register_code_edittext, code, R.id.id_register_password_edittext, "secret1",
                R.id.id_register_password2_edittext, "secret1");
        clickFor(reg, R.id.id_register_ok, "注册成功");
        assertTrue(reg.isFinishing());
        // Checked on the server, which proves the password was stored, not only that the screen
        // closed.
        assertTrue(canLogIn("13911112222", "secret1"));
    }

    @Test
    public void registerRules() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty mobile is refused with a toast.
        clickFor(reg, R.id.id_register_getcode, "请输入手机号");

        // the 60 s countdown: the button counts down and a second tap sends nothing until it ends
        type(reg, R.id.id_register_user_edittext, "13911113333");
        clickFor(reg, R.id.id_register_getcode, "验证码获取成功");
        String first = server.lastCode("13911113333");
        assertEquals("60s", text(reg, R.id.id_register_getcode));
        // Ten seconds of looper time move the label from 60s to 50s, one step per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50s", text(reg, R.id.id_register_getcode));
        ShadowToast.reset();
        click(reg, R.id.id_register_getcode);
        // A tap during the countdown shows no toast and leaves the last code unchanged.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(first, server.lastCode("13911113333"));
        // 51 more seconds, 61 in all, pass the end of the countdown, and the button then offers a
        // new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新获取验证码", text(reg, R.id.id_register_getcode));

        // The code and both password fields are still empty at this point.
        clickFor(reg, R.id.id_register_ok, "请输入完整信息");
        type(reg, R.id.id_register_code_edittext, first, R.id.id_register_password_edittext, "12345",
                R.id.id_register_password2_edittext, "12346");
        clickFor(reg, R.id.id_register_ok, "两次密码输入不一致");
        // 4 and 17 characters fall just outside the 5 to 16 range, so both bounds are checked.
        for (String pwd : new String[]{"1234", "12345678901234567"}) {
            type(reg, R.id.id_register_password_edittext, pwd, R.id.id_register_password2_edittext, pwd);
            clickFor(reg, R.id.id_register_ok, "请输入5至16位密码");
        }
        // a wrong code: the stand-in's message is shown and the screen stays
        type(reg, R.id.id_register_code_edittext, "x" + first, R.id.id_register_password2_edittext, "12345",
                R.id.id_register_password_edittext, "12345");
        // The "x" prefix guarantees the typed code differs from the one that was sent.
        clickFor(reg, R.id.id_register_ok, "验证码错误");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void logInAndSeeTheAccountSummary() {
        ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity user = tab.get();
        // The logged-out labels: a prompt in place of the name, and a zero balance.
        assertEquals("点击登录", text(user, R.id.user_layout_user_name));
        assertEquals("0.00", text(user, R.id.user_layout_user_remainder_money));
        click(user, R.id.user_layout_user_name);
        LoginActivity login = follow(user, LoginActivity.class);
        clickFor(login, R.id.id_login_login, "账号密码不能为空");
        type(login, R.id.id_login_user_edittext, "13800000000", R.id.id_login_password_edittext, "654321");
        // A wrong password for an existing account shows a failure toast and keeps the screen
        // open.
        clickFor(login, R.id.id_login_login, "登录失败");
        assertFalse(login.isFinishing());
        type(login, R.id.id_login_password_edittext, "123456");
        clickFor(login, R.id.id_login_login, "登录成功");
        assertTrue(login.isFinishing());
        // the login is kept without its password
        assertFalse(login.getSharedPreferences("com.gh.app_data", 0).getAll().containsValue("123456"));

        // The tab refreshes on resume, so pausing and resuming it loads the profile of the account
        // now logged in.
        tab.pause().resume();
        waitFor(() -> text(user, R.id.user_layout_user_name).equals("演示用户"));
        assertEquals("100.00", text(user, R.id.user_layout_user_remainder_money));
        assertEquals("0", text(user, R.id.user_layout_user_integral));
        // logged in, the avatar opens the settings instead of the login
        click(user, R.id.user_layout_user_image);
        follow(user, SettingActivity.class);
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        // The account is created directly on the server, so only the forgot-password flow goes
        // through the app.
        registerOnServer("13922223333", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.id_login_forgetpassword);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.id_forget_user_edittext, "13922223333");
        clickFor(forget, R.id.id_forget_getcode, "验证码获取成功");
        type(forget, R.id.id_forget_code_edittext, server.lastCode("13922223333"));
        // A correct code opens the new-password screen for a result with request code 1000.
        click(forget, R.id.id_forget_pwd_edittext_ok);

        ForgetPasswordValidateActivity validate = openForResult(forget, ForgetPasswordValidateActivity.class, 1000);
        type(validate, R.id.id_forget_validate_passowrd_edittext, "newpass",
                R.id.id_forget_validate_password2_edittext, "newpass");
        clickFor(validate, R.id.id_forget_validate_pwd_edittext_ok, "修改密码成功");
        // Handing back that result makes the forgot-password screen finish as well.
        giveResult(forget, validate);
        assertTrue(forget.isFinishing());

        type(login, R.id.id_login_user_edittext, "13922223333", R.id.id_login_password_edittext, "newpass");
        clickFor(login, R.id.id_login_login, "登录成功");
        // After the reset, the old password is rejected by the server.
        assertFalse(canLogIn("13922223333", "oldpass"));
    }

    @Test
    public void forgotPasswordRules() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        clickFor(forget, R.id.id_forget_getcode, "请输入手机号");
        clickFor(forget, R.id.id_forget_pwd_edittext_ok, "请输入验证码");
        // A code is typed before any code exists, and the next lines make sure it is wrong.
        type(forget, R.id.id_forget_code_edittext, "000000", R.id.id_forget_user_edittext, "13800000000");
        clickFor(forget, R.id.id_forget_getcode, "验证码获取成功");
        String code = server.lastCode("13800000000");
        // Falls back to 000001 only if the server happened to send 000000, so the typed code is
        // always wrong.
        type(forget, R.id.id_forget_code_edittext, code.equals("000000") ? "000001" : "000000");
        clickFor(forget, R.id.id_forget_pwd_edittext_ok, "验证码错误");
        // A wrong code opens no screen at all.
        assertNull(shadowOf(forget).getNextStartedActivity());

        Intent intent = new Intent().putExtra("mobile", "13800000000");
        // Opened directly with only a mobile extra, without going through a verified code.
        ForgetPasswordValidateActivity validate = Robolectric.buildActivity(ForgetPasswordValidateActivity.class, intent).setup().get();
        clickFor(validate, R.id.id_forget_validate_pwd_edittext_ok, "请输入密码");
        type(validate, R.id.id_forget_validate_passowrd_edittext, "abcde",
                R.id.id_forget_validate_password2_edittext, "abcdf");
        clickFor(validate, R.id.id_forget_validate_pwd_edittext_ok, "两次密码输入不一致");
        type(validate, R.id.id_forget_validate_passowrd_edittext, "abcd",
                R.id.id_forget_validate_password2_edittext, "abcd");
        clickFor(validate, R.id.id_forget_validate_pwd_edittext_ok, "请输入5至16位密码");
        // Two rejected attempts leave the screen open.
        assertFalse(validate.isFinishing());
        // the server checks the code too: a request without the one it sent changes nothing
        type(validate, R.id.id_forget_validate_passowrd_edittext, "abcde",
                R.id.id_forget_validate_password2_edittext, "abcde");
        clickFor(validate, R.id.id_forget_validate_pwd_edittext_ok, "修改密码失败");
        // The existing account still logs in with its original password.
        assertTrue(canLogIn("13800000000", "123456"));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        // logged in after the tab opens, so one profile request is in flight, not the two of its first start
        ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity user = tab.get();
        registerAndLogin("13933334444");
        // The pause and resume make the tab load the newly logged-in profile, which shows the
        // mobile as the name.
        tab.pause().resume();
        waitFor(() -> text(user, R.id.user_layout_user_name).equals("13933334444"));
        click(user, R.id.user_layout_user_setting);
        SettingActivity setting = follow(user, SettingActivity.class);
        click(setting, R.id.setting_layout_out_login);
        // Logging out closes the settings screen.
        assertTrue(setting.isFinishing());

        tab.pause().resume();
        waitFor(() -> text(user, R.id.user_layout_user_name).equals("点击登录"));
        // Logged out, the points label reads 0.00, while a logged-in account with no points shows
        // 0.
        assertEquals("0.00", text(user, R.id.user_layout_user_integral));
    }

    @Test
    public void loggedOutEntriesAskToLogInFirst() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickFor(setting, R.id.setting_layout_gerenziliao, "请先登录");
        clickFor(setting, R.id.setting_layout_shouhuodizhi, "请先登录");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The follow, footprint and address entries of the user tab all require a login.
        for (int id : new int[]{R.id.user_layout_my_flollow, R.id.user_layout_my_footrint, R.id.user_layout_my_shouhuodizhiguanli}) {
            clickFor(user, id, "请先登录");
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickFor(home, R.id.id_main_button_sign, "请先登录");
        // None of the refused taps started a screen.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertNull(shadowOf(user).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Bytes of a PNG image, written to a cache file that the photo picker's result points at.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    @Test
    public void editTheProfile() throws Exception {
        // The tab is built before the login but set up after it, so its first start already sees
        // the logged-in account.
        ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class);
        String id = registerAndLogin("13944445555");
        UserActivity user = tab.setup().get();
        click(user, R.id.user_layout_user_image);
        SettingActivity setting = follow(user, SettingActivity.class);
        click(setting, R.id.setting_layout_gerenziliao);
        PersonalMessageActivity p = follow(setting, PersonalMessageActivity.class);
        // Waits until the profile has loaded before typing, so the load cannot overwrite the typed
        // values.
        waitFor(() -> text(p, R.id.personal_data_layout_mobile).equals("13944445555"));

        type(p, R.id.personal_data_layout_nickname, "小明", R.id.personal_data_layout_name, "王小明");

        // 10: the avatar from the photo picker
        click(p, R.id.personal_data_layout_imageview);
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        // The avatar tap asks for content with request code 188.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(188, pick.requestCode);
        File photo = new File(p.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        // The picker's result is a file URI pointing to that image.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // 11: the birthday from the date picker
        click(p, R.id.personal_data_layout_birthday_container);
        ChangedBirthdayActivity birth = openForResult(p, ChangedBirthdayActivity.class, 1212);
        click(birth, R.id.changed_birth_edittext);
        AlertDialog dialog = latestAlert();
        // find searches the dialog's view tree for the DatePicker.
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from 0, so month 4 appears as 05 in the text checked next.
        picker.updateDate(1990, 4, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-17", text(birth, R.id.changed_birth_edittext));
        // Confirming the date finishes the birthday screen with the date as its result.
        click(birth, R.id.changed_birth_button);
        giveResult(p, birth);
        assertEquals("1990-05-17", text(p, R.id.personal_data_layout_birthday));

        // 12: the home region from the region picker
        click(p, R.id.personal_data_layout_city);
        SelecteAddressActivity region = openForResult(p, SelecteAddressActivity.class, 1202);
        pickRegion(region, "广东省", "深圳市", "南山区");
        giveResult(p, region);
        // Right after a pick, the three names are joined by spaces.
        assertEquals("广东省 深圳市 南山区", text(p, R.id.personal_data_layout_city_textview));

        // 9: a bad mobile is refused, then 保存
        type(p, R.id.personal_data_layout_mobile, "1394444555");
        // A 10-digit mobile fails the format check, and nothing is sent.
        clickFor(p, R.id.personal_data_layout_submit, "请输入正确手机号");
        type(p, R.id.personal_data_layout_mobile, "13944445555");
        clickFor(p, R.id.personal_data_layout_submit, "修改成功");
        assertTrue(p.isFinishing());

        JSONObject info = profile(id);
        assertEquals("小明", info.getString("nickname"));
        assertEquals("王小明", info.getString("realname"));
        // The server keeps the date as three parts and the region as three names.
        assertEquals("1990/05/17", info.getString("birthyear") + "/" + info.getString("birthmonth") + "/" + info.getString("birthday"));
        assertEquals("广东省/深圳市/南山区", info.getString("province") + "/" + info.getString("city") + "/" + info.getString("area"));
        String avatar = info.getString("avatar");
        // The avatar was uploaded: its URL lies under the server's uploads path and ends in .png.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/uploads/") && avatar.endsWith(".png"));

        // reopening shows them
        PersonalMessageActivity again = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        waitFor(() -> text(again, R.id.personal_data_layout_nickname).equals("小明"));
        assertEquals("王小明", text(again, R.id.personal_data_layout_name));
        assertEquals("1990-05-17", text(again, R.id.personal_data_layout_birthday));
        // When loaded from the server, the region is joined by dashes, unlike the spaces shown
        // right after a pick.
        assertEquals("广东省-深圳市-南山区", text(again, R.id.personal_data_layout_city_textview));
    }

    @Test
    public void profileRules() throws Exception {
        String id = registerAndLogin("13955556666");
        // A second account owns the other mobile, so saving with it must be refused.
        registerOnServer("13955557777", "123456");
        PersonalMessageActivity p = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        waitFor(() -> text(p, R.id.personal_data_layout_mobile).equals("13955556666"));
        clickFor(p, R.id.personal_data_layout_submit, "请输入完整信息");   // nickname still empty
        type(p, R.id.personal_data_layout_nickname, "n", R.id.personal_data_layout_name, "r",
                R.id.personal_data_layout_mobile, "23955556666");
        clickFor(p, R.id.personal_data_layout_submit, "请输入正确手机号");
        // another account's mobile: the stand-in refuses and nothing is saved
        type(p, R.id.personal_data_layout_mobile, "13955557777");
        clickFor(p, R.id.personal_data_layout_submit, "修改失败");
        assertFalse(p.isFinishing());
        // After the refused save, the stored nickname is still empty.
        assertEquals("", profile(id).getString("nickname"));
    }

    @Test
    public void profilePicksAndSaveBeforeItLoads() throws Exception {
        // opened before the login, so the profile never loads
        PersonalMessageActivity p = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        String id = registerAndLogin("13955558888");
        click(p, R.id.personal_data_layout_city);
        // Results are handed back directly, with the sheng, shi and xian extras, skipping the
        // picker screens.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sheng", "广东省").putExtra("shi", "深圳市").putExtra("xian", "南山区"));
        click(p, R.id.personal_data_layout_birthday_container);
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("year", "1990").putExtra("month", "05").putExtra("day", "17"));
        type(p, R.id.personal_data_layout_nickname, "小明", R.id.personal_data_layout_name, "王小明",
                R.id.personal_data_layout_mobile, "13955558888");
        // Saving still succeeds even though the profile never loaded, and the typed and picked
        // values reach the server.
        clickFor(p, R.id.personal_data_layout_submit, "修改成功");
        JSONObject info = profile(id);
        assertEquals("小明 1990 广东省", info.getString("nickname") + " " + info.getString("birthyear") + " " + info.getString("province"));
    }

    @Test
    public void dailySignIn() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // The account logs in before the home screen is set up, so the sign-in button opens the
        // sign-in screen instead of asking for a login.
        String id = registerAndLogin("13966667777");
        MainActivity home = c.setup().get();
        click(home, R.id.id_main_button_sign);
        SignInActivity sign = follow(home, SignInActivity.class);
        // A new account starts with 0 points.
        waitFor(() -> text(sign, R.id.id_sign_integral).equals("星币:   0"));
        assertEquals("签到", text(sign, R.id.id_sign_sign));
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), text(sign, R.id.id_sign_time));
        RecyclerView grid = sign.findViewById(R.id.id_sign_recyclerview);
        // getValue gives Monday as 1 through Sunday as 7, so taking it modulo 7 gives Sunday 0
        // blank cells and Saturday 6. A month that starts on a Wednesday has 3 blank cells.
        int pad = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;   // Sunday first
        // The grid holds the blank cells plus one cell for each day of the month.
        assertEquals(pad + today.lengthOfMonth(), grid.getAdapter().getItemCount());

        clickFor(sign, R.id.id_sign_sign, "签到成功");
        waitFor(() -> text(sign, R.id.id_sign_sign).equals("已签到"));
        // The points label and the server profile both rise by exactly 1.
        assertEquals("星币:   1", text(sign, R.id.id_sign_integral));
        assertEquals("1", profile(id).getString("credit1"));
        SignInAdapter cells = (SignInAdapter) grid.getAdapter();
        // Today's cell sits at pad plus the day minus 1, e.g. pad 3 on the 10th gives index 12,
        // and it is marked 1 after signing in.
        assertEquals(1, cells.getItem(pad + today.getDayOfMonth() - 1).signStatue);

        // A second sign-in on the same day is refused and adds no point.
        clickFor(sign, R.id.id_sign_sign, "已签到");
        assertEquals("1", profile(id).getString("credit1"));
    }

    @Test
    public void signInFadesOnlyTheDaysToCome() {
        // later is marked 2, while earlier keeps whatever signStatue a new SignBean starts with.
        SignBean later = new SignBean(), earlier = new SignBean();
        later.date = 20;
        later.signStatue = 2;
        earlier.date = 1;
        SignInAdapter cells = new SignInAdapter();
        cells.setData(Arrays.asList(later, earlier));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder a = cells.onCreateViewHolder(parent, 0), b = cells.onCreateViewHolder(parent, 0);
        cells.onBindViewHolder(a, 0);
        cells.onBindViewHolder(b, 1);
        // The cell marked 2 is drawn at alpha 100, and the other cell is not.
        assertEquals(100, a.itemView.getBackground().getAlpha());
        assertNotEquals(100, b.itemView.getBackground().getAlpha());
        cells.onBindViewHolder(a, 1);   // the faded cell reused for an ordinary day, as after a sign-in
        assertNotEquals(100, a.itemView.getBackground().getAlpha());
    }

    @Test
    public void followsAndFootprintsOpenTheProductPage() throws Exception {
        ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class);
        String id = registerAndLogin("13977778888");
        // The server records one follow of goods 2, and footprints for goods 3 and then goods 5.
        server.api("member", "followadd", "id", id, "gid", "2");
        server.api("goods", "info_index", "id", "3", "userid", id);   // the product page, as the WebView loads it
        server.api("goods", "info_index", "id", "5", "userid", id);
        UserActivity user = tab.setup().get();

        click(user, R.id.user_layout_my_flollow);
        LikeActivity likes = follow(user, LikeActivity.class);
        assertEquals("我的关注", text(likes, R.id.base_top_bar_title));
        RecyclerView list = likes.findViewById(R.id.id_like_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);   // the refresh row and one goods row
        String shown = texts(layout(likes));
        assertTrue(shown, shown.contains(goodsTitle(2)));

        click(user, R.id.user_layout_my_footrint);
        LikeActivity foot = follow(user, LikeActivity.class);
        assertEquals("我的足迹", text(foot, R.id.base_top_bar_title));
        RecyclerView footList = foot.findViewById(R.id.id_like_recyclerview);
        // The grid shows two footprint rows plus the refresh row.
        waitFor(() -> footList.getAdapter().getItemCount() == 3);
        View root = layout(foot);
        String footText = texts(root);
        assertTrue(footText, footText.indexOf(goodsTitle(5)) >= 0
                && footText.indexOf(goodsTitle(5)) < footText.indexOf(goodsTitle(3)));   // latest first

        // tap the first row → the product page for that goods
        footList.getChildAt(1).performClick();
        WebViewActivity page = follow(foot, WebViewActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // The page URL carries both the goods id and the user id.
        assertTrue(url, url.contains("do=info_index&id=5&userid=" + id));
        // The WebView really loaded that URL, not just received it as an extra.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_layout_webview)).getLastLoadedUrl());
    }

    /**
     * Reads a product's title from its page HTML on the server, so the checks follow whatever
     * title the server gives it.
     */
    private static String goodsTitle(int id) throws Exception {
        String html = server.api("goods", "info_index", "id", "" + id);
        // 7 is the length of "<title>", so s points at the first character of the title.
        int s = html.indexOf("<title>") + 7;
        return html.substring(s, html.indexOf("</title>", s));
    }
}
