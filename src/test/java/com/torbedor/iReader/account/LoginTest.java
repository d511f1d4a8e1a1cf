/*
 * Drives the login and account-safety screens of the running app through view taps, reading
 * results from the views, toasts, Account and the backend's stored accounts. launch skips the
 * guide and starts the app; openLogin then pushes LoginActivity on top. The helpers v, tap and
 * text act on the top cover fragment when one is shown, and on the activity otherwise. The until
 * helpers keep the host running in 100 ms steps until a condition holds or the steps run out.
 * Backend state is edited directly through users() and the sms map so that a test can plant
 * bindings or wait for a sent code.
 */
package com.torbedor.iReader.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.thirdplatform.login.PlatformAuth;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, run from the app's shelf as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * Set by launch; every helper that runs the app or finds a view assumes launch has already
     * been called.
     */
    private AppHost host;

    private void launch() {
        AppHost.pastGuide();
        host = new AppHost();
        // Screenshots from this class go to their own folder.
        host.screenDir = new File("target/screens-LoginTest");
        host.launch();
    }

    private void openLogin() {
        launch();
        LoginActivity.start(host.top());
        host.run(300);
    }

    /** A view of the top page (or screen, when it has no pages). */
    private View v(int id) {
        // A cover fragment, when one is shown, takes priority over the activity's own views, so
        // ids are looked up in whatever the user currently sees.
        ActivityBase top = (ActivityBase) host.top();
        if (top.getCoverFragmentManager().getTopFragment() == null) return top.findViewById(id);
        return top.getCoverFragmentManager().getTopFragment().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void tap(int id) {
        v(id).performClick();
        // Each tap is followed by 300 ms of running, so work started by the click can settle
        // before the next step.
        host.run(300);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static JSONObject users() {
        return AppHost.backend().store.getJSONObject("accounts").getJSONObject("users");
    }

    /**
     * Returns null while no code has been sent to that phone, which both getCode and the refusal
     * test rely on.
     */
    private static String sms(String phone) {
        return AppHost.backend().store.getJSONObject("accounts").getJSONObject("sms").getString(phone);
    }

    /** Asks for a code on the top page (phone null: the one shown) and types it in. */
    private void getCode(String phone) {
        if (phone != null) type(R.id.login_phone, phone);
        String number = text(R.id.login_phone);
        // Any earlier code for this number is removed first, so the wait below can only succeed on
        // a newly sent one.
        AppHost.backend().store.getJSONObject("accounts").getJSONObject("sms").remove(number);
        // With no phone given, the field keeps the number already shown and the code is requested
        // through qe instead of login_get_code.
        tap(phone == null ? R.id.qe : R.id.login_get_code);
        // Waiting for both the stored code and the "Resend in" label means the request reached the
        // backend and the countdown has started.
        until(() -> sms(number) != null && text(R.id.login_get_code).startsWith("Resend in"));
        type(R.id.login_code, sms(number));
    }

    /** A user the service knows, logged in on this device. */
    private static void loggedIn(String name, String phone, String weixin) {
        // Writes the user into the backend store and saves the same fields as the local login; p1
        // is built from the name with a session suffix.
        JSONObject user = new JSONObject();
        user.put("user_name", name);
        user.put("p1", name + "-session");
        if (phone != null) user.put("phone", phone);
        if (weixin != null) user.put("weixin", weixin);
        users().put(name, user);
        Account.getInstance().saveLogin(new org.json.JSONObject(user), "phone");
    }

    private void openAccountSafety() {
        host.top().startActivity(new Intent(host.top(), ActivitySettingAccountSafety.class));
        host.run(500);
    }

    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        host.run(300);
    }

    /** Runs the app until the screen of that type is on top. */
    private void until(Class<? extends Activity> screen) {
        until(() -> screen.isInstance(host.top()));
    }

    private void until(java.util.function.BooleanSupplier done) {
        // Gives up after 50 steps of 100 ms, that is five seconds of app time, and then fails with
        // the top activity as the message.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) host.run(100);
        assertTrue(host.top() + "", done.getAsBoolean());
    }

    private void toast(String expected) {
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean checked(int id) {
        return ((android.widget.Checkable) v(id)).isChecked();
    }

    private void untilPage(Class<?> page) {
        until(() -> page.isInstance(((ActivityBase) host.top()).getCoverFragmentManager().getTopFragment()));
    }

    @Test
    public void loginByCode_countsDownThenLogsIn() {
        openLogin();
        getCode("13800000001");
        String code = sms("13800000001");
        // During the countdown the label reads "Resend in" followed by a number of seconds, and a
        // second tap leaves the stored code unchanged.
        assertTrue(text(R.id.login_get_code), text(R.id.login_get_code).matches("Resend in \\d+s"));
        tap(R.id.login_get_code);
        assertEquals("a tap while counting down sends nothing", code, sms("13800000001"));
        // Idling the main looper for 61 seconds takes the countdown past its end, so the label
        // returns to "Get code".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Get code", text(R.id.login_get_code));
        tap(R.id.login_submit);
        until(ActivityBookShelf.class);
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals("reader1", Account.getInstance().getUserName());
        assertEquals("13800000001", Account.getInstance().getPhone());
    }

    private static boolean shows(View view, String part) {
        // Searches the view and all of its descendants for a TextView whose text contains the
        // given part.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    @Test
    public void mineAccountRowOpensLogin_thenTheHeadShowsTheBalance() {
        launch();
        ((ActivityBookShelf) host.top()).navigateToTab(com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_MINE);
        host.run(300);
        // The same account view is kept across the login, so the later check shows that this view
        // updates in place after the login.
        View account = host.top().findViewById(R.id.qE);
        assertFalse(shows(account, "阅饼/"));
        account.performClick();
        until(LoginActivity.class);
        tap(R.id.S);
        type(R.id.login_name, "reader1");
        type(R.id.login_pwd, "secret12");
        tap(R.id.login_pwd_submit);
        until(ActivityBookShelf.class);
        until(() -> shows(account, "阅饼/"));
        account.performClick();
        until(ActivitySettingAccountSafety.class);
    }

    @Test
    public void loginByPassword_afterAWrongOne() {
        openLogin();
        tap(R.id.S);
        type(R.id.login_name, "reader1");
        type(R.id.login_pwd, "nottheone");
        tap(R.id.login_pwd_submit);
        toast("Wrong account or password");
        assertFalse(Account.getInstance().isLoggedIn());
        type(R.id.login_pwd, "secret12");
        tap(R.id.login_pwd_submit);
        until(ActivityBookShelf.class);
        assertEquals("reader1", Account.getInstance().getUserName());
    }

    @Test
    public void eachPlatformIconLogsIn() {
        launch();
        // A fresh suffix each run gives a platform account that no earlier run has bound; the
        // stored binding is the platform name, an underscore and the first 8 characters, for
        // example "weixin_icons" followed by three digits.
        PlatformAuth.account = "icons" + System.nanoTime();
        String[] platforms = {"weixin", "qq", "sina"};
        int[] icons = {R.id.R, R.id.Q, R.id.P};
        for (int i = 0; i < icons.length; i++) {
            // Logging out before each icon makes every pass start logged out.
            Account.getInstance().logout();
            LoginActivity.start(host.top());
            host.run(300);
            tap(icons[i]);
            until(ActivityBookShelf.class);
            assertTrue(platforms[i], PluginRely.isLoginSuccess());
            assertEquals(platforms[i] + "_" + PlatformAuth.account.substring(0, 8),
                    users().getJSONObject(Account.getInstance().getUserName()).getString(platforms[i]));
        }
    }

    @Test
    public void wrongOrEmptyNumberOrCode_isRefused() {
        openLogin();
        // An empty field and a 7-digit one are refused with the same toast, and no code is stored
        // for the short number.
        tap(R.id.login_get_code);
        toast("Enter an 11-digit phone number");
        type(R.id.login_phone, "1380000");
        tap(R.id.login_get_code);
        toast("Enter an 11-digit phone number");
        assertNull(sms("1380000"));
        type(R.id.login_phone, "13800000001");
        tap(R.id.login_submit);
        toast("Enter the SMS code");
        getCode("13800000001");
        // A code that differs from the one sent is typed: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(R.id.login_code, sms("13800000001").equals("000000") ? "111111" : "000000");
        tap(R.id.login_submit);
        toast("Wrong code");
        // A wrong code leaves the user on LoginActivity, not logged in, with the login_code_fail
        // view shown.
        assertEquals(View.VISIBLE, v(R.id.login_code_fail).getVisibility());
        assertFalse(Account.getInstance().isLoggedIn());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void forgottenPassword_codeThenNewPasswordThenLogin() {
        openLogin();
        tap(R.id.S);
        tap(R.id.login_forget);
        getCode("13800000002");
        tap(R.id.login_submit);
        untilPage(LoginSetpwdFragment.class);
        // "new" has 3 characters, below the 6-character minimum, so it is refused with the rule
        // toast; newpass9 then passes.
        type(R.id.login_set_pwd, "new");
        tap(R.id.login_set_submit);
        toast("Password: 6 to 16 characters, no spaces");
        type(R.id.login_set_pwd, "newpass9");
        tap(R.id.login_set_submit);
        // Once the new password is set, the name field is filled with the phone, so only the
        // password has to be typed.
        until(() -> "13800000002".equals(text(R.id.login_name)));
        type(R.id.login_pwd, "newpass9");
        tap(R.id.login_pwd_submit);
        until(ActivityBookShelf.class);
        assertEquals("reader2", Account.getInstance().getUserName());
    }

    @Test
    public void newAccountByCode_setsItsPassword() {
        openLogin();
        // "139" plus the first 8 digits of nanoTime makes an 11-digit number that starts with 1
        // and is new to the backend.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        getCode(phone);
        tap(R.id.login_submit);
        LoginActivity login = (LoginActivity) host.top();
        until(() -> login.getCoverFragmentManager().getTopFragment() instanceof LoginSetpwdFragment);
        // A new number is logged in before it has a password, and the password page is then
        // offered; the backend stores the password as typed.
        assertTrue(Account.getInstance().isLoggedIn());
        type(R.id.login_set_pwd, "mine1234");
        tap(R.id.login_set_submit);
        assertEquals("mine1234", users().getJSONObject(Account.getInstance().getUserName()).getString("password"));
        until(ActivityBookShelf.class);
    }

    @Test
    public void logout_thenAccountSafetyAsksToLogIn_andOpensTheSafetyCentre() {
        launch();
        loggedIn("safe0", "13800000009", null);
        Account.getInstance().logout();
        assertFalse(Account.getInstance().isLoggedIn() || PluginRely.isLoginSuccess());
        // After logout the user name reads as an empty string, not null.
        assertEquals("", Account.getInstance().getUserName());
        openAccountSafety();
        assertEquals("xv", text(R.id.Cs));
        // Switching WeChat on logs in with it, and the screen then shows that account.
        PlatformAuth.account = "safe0" + System.nanoTime();
        // Binding this WeChat value to safe0 makes the platform login below resolve to safe0;
        // "weixin_safe0" plus three digits, cut to 11 characters, is the "weixin_safe" shown
        // later.
        users().getJSONObject("safe0").put("weixin", "weixin_" + PlatformAuth.account.substring(0, 8));
        // Opening account safety while logged out shows a dialog; the negative button stays on the
        // screen, while the positive one later leads to login.
        press(AlertDialog.BUTTON_NEGATIVE);
        tap(R.id.xV);
        until(() -> Account.getInstance().isLoggedIn());
        assertEquals("138****0009", text(R.id.Cs));
        assertEquals("weixin_safe", text(R.id.CN));
        Account.getInstance().logout();
        openAccountSafety();
        press(AlertDialog.BUTTON_POSITIVE);
        until(LoginActivity.class);
        tap(R.id.S);
        type(R.id.login_name, "reader1");
        type(R.id.login_pwd, "secret12");
        tap(R.id.login_pwd_submit);
        // After logging in from that prompt, the app goes on to the web page whose url contains
        // User_SecureCenter.
        until(ActivityWeb.class);
        assertTrue(host.top().getIntent().getStringExtra("url").contains("User_SecureCenter"));
    }

    @Test
    public void accountSafety_bindsQQ_andUnbindsWeChatAfterConfirming() {
        launch();
        PlatformAuth.account = "bind" + System.nanoTime();
        loggedIn("safe1", "13800000011", "wx-safe1");
        openAccountSafety();
        assertEquals("138****0011", text(R.id.Cs));
        assertEquals("rd", text(R.id.Cr));
        assertTrue(checked(R.id.xV));
        // A second backend user holding the same QQ value makes the bind fail with the conflict
        // toast and leaves the switch off; removing that user lets the next tap succeed.
        JSONObject other = new JSONObject();
        other.put("qq", "qq_" + PlatformAuth.account.substring(0, 8));
        users().put("other1", other);
        tap(R.id.xT);
        toast("This account is bound to another user");
        assertFalse(checked(R.id.xT));
        users().remove("other1");
        tap(R.id.xT);
        toast("rk");
        assertTrue(checked(R.id.xT));
        assertEquals(users().getJSONObject("safe1").getString("qq"), Account.getInstance().getQQ());
        tap(R.id.xV);
        // Cancelling the unbind dialog keeps WeChat bound; only the positive button unbinds it,
        // which clears both the local value and the backend field.
        ShadowAlertDialog.getLatestDialog().cancel();
        host.run(300);
        assertTrue(checked(R.id.xV));
        tap(R.id.xV);
        press(AlertDialog.BUTTON_POSITIVE);
        toast("rf");
        assertFalse(checked(R.id.xV));
        assertEquals("", Account.getInstance().getWechat());
        assertNull(users().getJSONObject("safe1").getString("weixin"));
    }

    @Test
    public void accountSafety_refusesToUnbindTheOnlyWayIn() {
        launch();
        // safe2 has no phone and only WeChat, so even the positive button leaves the switch on and
        // the backend binding untouched.
        loggedIn("safe2", null, "wx-safe2");
        openAccountSafety();
        assertEquals("xv", text(R.id.Cs));
        assertEquals("rb", text(R.id.Cr));
        tap(R.id.xV);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(checked(R.id.xV));
        tap(R.id.xV);
        ShadowAlertDialog.getLatestDialog().cancel();
        host.run(300);
        assertTrue(checked(R.id.xV));
        assertEquals("wx-safe2", users().getJSONObject("safe2").getString("weixin"));
    }

    @Test
    public void accountSafety_changesThePhone_provingTheOldOneFirst() {
        launch();
        loggedIn("safe3", "13800000031", null);
        openAccountSafety();
        tap(R.id.Cr);
        until(LoginActivity.class);
        assertEquals("13800000031", text(R.id.login_phone));
        // The old number is shown in a field that cannot be edited, and its code is requested
        // through getCode(null).
        assertFalse(v(R.id.login_phone).isEnabled());
        getCode(null);
        tap(R.id.login_submit);
        // A second fragment on the cover stack is the page for the new number.
        until(() -> ((ActivityBase) host.top()).getCoverFragmentManager().getFragments().size() == 2);
        getCode("13800000032");
        tap(R.id.login_submit);
        until(ActivitySettingAccountSafety.class);
        assertEquals("138****0032", text(R.id.Cs));
        assertEquals("13800000032", users().getJSONObject("safe3").getString("phone"));
    }

    @Test
    public void nightModeWarning_retriesTheFormOrIconThatWasUsed() {
        launch();
        PlatformAuth.account = "night" + System.nanoTime();
        // With night mode on, a login from either the password form or an icon first shows a
        // dialog and does not log in; its positive button repeats the same attempt, so the icon
        // retry ends with a QQ binding and no WeChat.
        ConfigMgr.getInstance().getGeneralConfig().mEnableNight = true;
        LoginActivity.start(host.top());
        host.run(300);
        tap(R.id.S);
        type(R.id.login_name, "reader1");
        type(R.id.login_pwd, "secret12");
        tap(R.id.login_pwd_submit);
        assertFalse(Account.getInstance().isLoggedIn());
        press(AlertDialog.BUTTON_POSITIVE);
        until(ActivityBookShelf.class);
        assertEquals("reader1", Account.getInstance().getUserName());
        Account.getInstance().logout();
        LoginActivity.start(host.top());
        host.run(300);
        tap(R.id.Q);
        assertFalse(Account.getInstance().isLoggedIn());
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> Account.getInstance().getQQ().startsWith("qq_"));
        assertEquals("", Account.getInstance().getWechat());
    }
}
