/*
 * Drives the game-account dialogs through a started MainActivity. Each test opens the screens with
 * init and login calls, types into and clicks the views of whichever dialog is on top, and checks
 * toasts, dialog changes and the messages sent to UnityPlayer. Accounts live in AccountEndpoints:
 * the account helper fills it, and it is emptied after each test. Codes the server issued, such as
 * e-mail and image codes, are read back from it and typed into the forms. Every click is followed
 * by SdkApp.settle, so requests finish and their main-thread callbacks run before the next
 * assertion. Views are found by resource name through ResourceUtils.
 */
package com.zaltedor.opensdk.account.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cf.lib.tool.CFMd5Mgr;
import com.quarotix.activity.MainActivity;
import com.quarotix.activity.SdkApp;
import com.sdkserver.AccountEndpoints;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.PermissionDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The game-account screens as LoginDialog opens them (Unity's login after a logout), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountScreensTest {
    @Rule
    public SdkApp app = new SdkApp();
    private MainActivity activity;

    @After
    public void forgetAccounts() {
        // Empties the server's accounts, so one test's registrations cannot clash with another's
        // names.
        AccountEndpoints.reset();
    }

    /** Login with name and password; the checks before it; the saved accounts in the popup, a row deleted. */
    @Test
    public void loginSavesTheAccountListedInThePopup() throws Exception {
        String uid = account("player_one", "secret1", null);
        openGameLogin();
        // Written before the first login, so the saved list already holds one entry when this
        // login adds player_one.
        SPAccountUtil.setString(activity, "ckaccount_user_list", "second_one:pass2222;");
        // The fields are checked in order, name first and then password, before the server rejects
        // a wrong password with code 2002's message.
        click("bt_login_account");
        assertEquals(string("account_login_username_hint"), ShadowToast.getTextOfLatestToast());
        type("et_login_account", "player_one");
        click("bt_login_account");
        assertEquals(string("account_login_password_hint"), ShadowToast.getTextOfLatestToast());
        type("et_login_password", "wrong12");
        click("bt_login_account");
        assertEquals(string("account_error_2002"), ShadowToast.getTextOfLatestToast());
        type("et_login_password", "secret1");
        click("bt_login_account");
        // A successful login reaches Unity as OnLoginComplete carrying the account's uid.
        assertTrue(lastMessage("OnLoginComplete").contains("\"uid\":\"" + uid + "\""));

        // After logout and login, the game row opens a login screen filled with the last account.
        activity.logout("{}");
        SdkApp.settle();
        activity.login("{}");
        SdkApp.settle();
        click("ll_switch_game_login");
        assertEquals("player_one", text("et_login_account"));
        assertEquals("secret1", text("et_login_password"));
        click("iv_login_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(id("lv_account_list"));
        // Two rows: second_one seeded above, and player_one added by the login, which sits second.
        assertEquals(2, list.getCount());
        View row = list.getChildAt(1);
        assertEquals("player_one", ((TextView) row.findViewById(id("tv_account_list_username"))).getText().toString());
        // Deleting the row of the name in the field also clears that field, and the stored list
        // loses player_one's "name:password;" entry.
        row.findViewById(id("iv_account_list_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", text("et_login_account"));
        popup.dismiss();
        assertEquals("second_one:pass2222;", SPAccountUtil.getString(activity, "ckaccount_user_list", ""));
    }

    /** A password holding ':' and ';' is saved whole: the login's fields and the popup's row give it back. */
    @Test
    public void savedPasswordKeepsColonAndSemicolon() throws Exception {
        account("player_one", "pa:ss;12", null);
        openGameLogin();
        type("et_login_account", "player_one");
        type("et_login_password", "pa:ss;12");
        click("bt_login_account");
        activity.logout("{}");
        SdkApp.settle(1100); // YXUser takes one login a second
        activity.login("{}");
        SdkApp.settle();
        click("ll_switch_game_login");
        assertEquals("pa:ss;12", text("et_login_password"));
        // The password field is emptied first, so the popup row is what fills it back.
        type("et_login_password", "");
        click("iv_login_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(id("lv_account_list"));
        // Only this login's account is saved, and its password comes back whole even though it
        // holds both separators.
        assertEquals(1, list.getCount());
        list.getChildAt(0).findViewById(id("tv_account_list_username")).performClick();
        assertEquals("player_one", text("et_login_account"));
        assertEquals("pa:ss;12", text("et_login_password"));
    }

    /** Register: e-mail code, a name the server holds, then the account made and logged in; its screenshot saved. */
    @Test
    public void registerMakesTheAccountAndLogsIn() throws Exception {
        account("taken_name", "secret1", null);
        openGameLogin();
        click("tv_login_register");
        // The register link replaces the login screen with RegisterYXAccountDialog.
        assertTrue(top() instanceof RegisterYXAccountDialog);
        type("et_register_email", "new@mail.test");
        click("tv_register_getcode");
        // Once a code is sent, the button's text ends with the "again" string.
        assertTrue(text("tv_register_getcode").endsWith(string("account_get_Verification_code_again")));
        type("et_register_username", "taken_name");
        type("et_register_password", "secret1");
        // The code the server recorded for this address.
        type("et_register_code", AccountEndpoints.sentCode("new@mail.test"));
        click("bt_register_game_confirm");
        // With the terms box unchecked, the form stops with the agree-clause toast.
        assertEquals(string("account_agree_clause"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("cb_register_terms")).setChecked(true);
        click("bt_register_game_confirm");
        // The name is already held, so the server's NAME_TAKEN message is shown.
        assertEquals(AccountEndpoints.message(AccountEndpoints.NAME_TAKEN), ShadowToast.getTextOfLatestToast());

        // With write permission granted, a successful register saves exactly one screenshot to the
        // public Pictures folder. The tips test below leaves the permission ungranted and gets a
        // PermissionDialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type("et_register_username", "new_player");
        click("bt_register_game_confirm");
        // The uid is read from the server's record for the new name.
        String uid = AccountEndpoints.byName("new_player").uid;
        assertTrue(lastMessage("OnLoginComplete").contains("\"uid\":\"" + uid + "\""));
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        assertFalse(top() instanceof RegisterYXAccountDialog);
    }

    /** Forgot password: image code, code to the bound e-mail, new password; login with it. */
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String uid = account("player_one", "secret1", "p1@mail.test");
        openGameLogin();
        type("et_login_account", "player_one");
        click("tv_forget_password");
        assertTrue(top() instanceof ForgetPasswordDialog);
        BitmapDrawable image = (BitmapDrawable) view("ivShowCode").getBackground();
        // The image code arrives as a 68-pixel-wide bitmap set as the view's background.
        assertEquals(68, image.getBitmap().getWidth());
        type("etAccountVerCode", AccountEndpoints.imageCode("player_one"));
        click("btnAccountConfirm");
        // A correct image code moves on to ModifyPasswordDialog, which shows the e-mail bound to
        // the name.
        assertTrue(top() instanceof ModifyPasswordDialog);
        assertEquals("p1@mail.test", text("etAccountEmail"));
        click("btnAccountSendEmail");
        type("etAccountEmailCode", AccountEndpoints.sentCode("p1@mail.test"));
        type("etAccountPassword", "newpass1");
        type("etAccountPasswordagain", "newpass1");
        click("btnAccountConfirm");
        assertEquals(string("account_center_modify_password_title_success"), ShadowToast.getTextOfLatestToast());
        // On success the flow returns to the login screen with the new password already filled in.
        assertTrue(top() instanceof YXAccountLoginDialog);
        assertEquals("newpass1", text("et_login_password"));
        click("bt_login_account");
        assertTrue(lastMessage("OnLoginComplete").contains("\"uid\":\"" + uid + "\""));
    }

    /** Forgot password for a name edited in the screen: its code image, and the check and e-mail are that name's. */
    @Test
    public void forgotPasswordGoesWithTheEditedName() throws Exception {
        account("player_one", "secret1", "p1@mail.test");
        account("player_two", "secret2", "p2@mail.test");
        openGameLogin();
        type("et_login_account", "player_one");
        click("tv_forget_password");
        type("etAccountUsername", "player_two");
        // Clicking the image fetches a new code for the name now in the field, so player_two's
        // image code is the one accepted.
        click("ivShowCode");
        type("etAccountVerCode", AccountEndpoints.imageCode("player_two"));
        click("btnAccountConfirm");
        assertTrue(top() instanceof ModifyPasswordDialog);
        // The e-mail shown is player_two's, so the check used the edited name.
        assertEquals("p2@mail.test", text("etAccountEmail"));
    }

    /** RegisterDialog's game row opens the register screen (which asks for the storage permission after a register);
     *  RegisterTipsDialog's cancel closes it, its confirm logs out and finishes the activity. */
    @Test
    public void registerAndRegisterTipsDialogs() throws Exception {
        activity = app.start();
        activity.init("{}");
        // Opened directly rather than through login; init alone comes before it.
        new RegisterDialog(activity).show();
        // the config turns the Facebook login on; the Twitter button gets its text from the code
        assertEquals(View.VISIBLE, view("ll_register_fb").getVisibility());
        assertEquals(string("twitter"), text("bt_register_tw"));
        click("ll_register_cklogin");
        assertTrue(top() instanceof RegisterYXAccountDialog);
        type("et_register_email", "tips@mail.test");
        click("tv_register_getcode");
        type("et_register_username", "tips_player");
        type("et_register_password", "secret1");
        type("et_register_code", AccountEndpoints.sentCode("tips@mail.test"));
        ((CheckBox) view("cb_register_terms")).setChecked(true);
        click("bt_register_game_confirm");
        // Storage permission is not granted in this test, so after the register a PermissionDialog
        // is on top; it is dismissed to reach the tips dialog.
        assertTrue(top() instanceof PermissionDialog);
        top().dismiss();

        RegisterTipsDialog tips = new RegisterTipsDialog(activity);
        tips.show();
        assertEquals(string("account_confirm"), text("bt_registertips_confirm"));
        click("bt_registertips_cancel");
        // Cancel only closes the dialog.
        assertFalse(tips.isShowing());
        new RegisterTipsDialog(activity).show();
        click("bt_registertips_confirm");
        // Confirm stores is_register as true, sends OnLogoutComplete to Unity and finishes the
        // activity.
        assertTrue(SPAccountUtil.getBoolean(activity, "is_register", false));
        assertNotNull(lastMessage("OnLogoutComplete"));
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    /** A game account on the stand-in server; its uid. */
    private static String account(String name, String password, String email) throws Exception {
        // The server is given the MD5 hash of the password and app id "101"; the uid is read from
        // user.n of its reply.
        return AccountEndpoints.register(name, CFMd5Mgr.getInstance().getMD5(password), "101", email)
                .getJSONObject("user").getString("n");
    }

    /** Unity's login after a logout shows LoginDialog; its game-account row opens YXAccountLoginDialog. */
    private void openGameLogin() throws Exception {
        activity = app.start();
        activity.init("{}");
        // The flag is written to preferences before login; with it set, the assertion below
        // expects LoginDialog on top.
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        activity.login("{}");
        SdkApp.settle();
        assertTrue(top() instanceof LoginDialog);
        click("ll_switch_game_login");
        assertTrue(top() instanceof YXAccountLoginDialog);
    }

    private static Dialog top() {
        // The list can hold dialogs that have since closed, so it is walked from the newest and
        // the first still showing is returned; null when none is.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static int id(String name) {
        // Resource ids are looked up by name at run time.
        return ResourceUtils.getId(RuntimeEnvironment.getApplication(), name);
    }

    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ResourceUtils.getStringId(
                RuntimeEnvironment.getApplication(), name));
    }

    private static View view(String name) {
        // Looks only inside the top dialog; with no dialog showing, top() is null and this throws.
        return top().findViewById(id(name));
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** Clicks the view of the dialog on top, then lets requests and the main looper settle. */
    private static void click(String name) throws Exception {
        view(name).performClick();
        SdkApp.settle();
    }

    /** The last Unity message of this method, or null. */
    private static String lastMessage(String method) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            // Each message is an array whose element 1 is the method name and element 2 the
            // payload; scanning from the end finds the newest.
            if (UnityPlayer.messages.get(i)[1].equals(method)) {
                return UnityPlayer.messages.get(i)[2];
            }
        }
        return null;
    }
}
