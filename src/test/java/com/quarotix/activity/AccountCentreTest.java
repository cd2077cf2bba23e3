package com.quarotix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cf.lib.tool.CFMd5Mgr;
import com.facebook.login.LoginManager;
import com.sdkserver.AccountEndpoints;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.activity.AccountCenterActivity;
import com.zaltedor.opensdk.account.activity.BindEmailActivity;
import com.zaltedor.opensdk.account.activity.ModifyPasswordActivity;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.widget.AccountCenterDialog;
import com.zaltedor.opensdk.account.widget.BindAccountDialog;
import com.zaltedor.opensdk.account.widget.BindAccountTipsDialog;
import com.zaltedor.opensdk.account.widget.BindYXAccountDialog;
import com.zaltedor.opensdk.account.widget.SwitchAccountTipsDialog;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quarotix.activity.SdkApp.click;
import static com.quarotix.activity.SdkApp.find;
import static com.quarotix.activity.SdkApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U8 showUserCenter and the account centre's screens (S5), binding (S6), through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    @Rule
    public SdkApp app = new SdkApp();

    @Before
    public void newServerState() {
        // Server state is reset per test, so accounts made by one test never reach another.
        AccountEndpoints.reset();
        // the bind dialogs save a screenshot of the new account when they may write storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** U8: a guest's centre has no password or e-mail row; the bind row opens BindAccountDialog; switching logs out. */
    @Test
    public void userCenterShowsTheGuestAndSwitchLogsOut() throws Exception {
        MainActivity a = app.loggedInGuest();
        AccountCenterDialog centre = openCentre(a);
        // btn_right shows the account panel, rl_account_center.
        click(centre, "btn_right");
        assertEquals(View.VISIBLE, find(centre, "rl_account_center").getVisibility());
        assertEquals(View.GONE, find(centre, "ll_center_change_password").getVisibility());
        assertEquals(View.GONE, find(centre, "ll_center_bind_email").getVisibility());
        click(centre, "ll_center_bind_account");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindAccountDialog && bind.isShowing());
        click(bind, "iv_bind_close");
        click(centre, "ll_center_logout");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof SwitchAccountTipsDialog && tips.isShowing());
        click(tips, "bt_switch_tips_switch");
        // Logout sends OnLogoutComplete with empty data.
        assertEquals("[OnLogoutComplete, ]", StartTest.messages());
        assertFalse(centre.isShowing());
    }

    /** U8: the centre's close tapped twice (the second tap before it is gone) closes it, nothing thrown. */
    @Test
    public void closeTappedTwice() throws Exception {
        AccountCenterDialog centre = openCentre(app.loggedInGuest());
        View close = find(centre, "imageAccountBack");
        close.performClick();
        // The second tap lands while the first dismissal is still pending and must not throw.
        close.performClick();
        // Lets the pending dismissal run.
        SdkApp.settle();
        assertFalse(centre.isShowing());
    }

    /** S6: a game account bound to the guest: its uid logs in by that name and password; the centre offers a password
     *  change, and no e-mail bind (the account has one). */
    @Test
    public void bindAGameAccountToTheGuest() throws Exception {
        MainActivity a = boundGameAccount();
        String uid = SPAccountUtil.getLoginUid(a);
        AccountEndpoints.Account account = AccountEndpoints.byName("player01");
        assertEquals(uid, account.uid);
        // The server stores the password's MD5; the hex case may differ, hence ignoring case.
        assertTrue(account.passwordMd5.equalsIgnoreCase(CFMd5Mgr.getInstance().getMD5("secret123")));
        assertTrue(AppUtil.isBindGAME(SPAccountUtil.getBindState(a)));
        AccountCenterDialog centre = openCentre(a);
        click(centre, "btn_right");
        assertEquals(View.VISIBLE, find(centre, "ll_center_change_password").getVisibility());
        assertEquals(View.GONE, find(centre, "ll_center_bind_email").getVisibility());
    }

    /** S6: a Facebook bind from the centre (the row on in the config): the platform's id joins the guest's bind state. */
    @Test
    public void bindFacebookToTheGuest() throws Exception {
        MainActivity a = app.loggedInGuest();
        // The Facebook bind row shows only when this config flag is 1.
        YXAccountCenter.getInstance().getInitParam().setOpenFBLogin(1);
        LoginManager.setSignedIn("fb-777", "fb-token");
        try {
            AccountCenterDialog centre = openCentre(a);
            click(centre, "btn_right");
            click(centre, "ll_center_bind_account");
            Dialog bind = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, find(bind, "ll_bind_fblogin").getVisibility());
            click(bind, "ll_bind_fblogin");
            assertFalse(bind.isShowing());
            assertTrue(AppUtil.isBindFB(SPAccountUtil.getBindState(a)));
            assertEquals("fb-777", AccountEndpoints.account(SPAccountUtil.getLoginUid(a)).third.get(2));
        } finally {
            // Reset so later tests start signed out.
            LoginManager.setSignedIn(null, null);
        }
    }

    /** S6: the server's login count (user.q) reached, the login waits on BindAccountTipsDialog -> BindAccountDialog. */
    @Test
    public void bindTipsAfterTheLoginCountLeadToTheBindDialog() throws Exception {
        // The bind prompt comes after the first login.
        AccountEndpoints.bindPromptAfter = 1;
        MainActivity a = app.start();
        a.login("{}");
        SdkApp.settle();
        // The terms dialog comes first.
        click(ShadowDialog.getLatestDialog(), "bt_terms_agree");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof BindAccountTipsDialog && tips.isShowing());
        // No login message yet: the login waits on the tips.
        assertEquals("[]", StartTest.messages());
        click(tips, "bt_bindtips_ok");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindAccountDialog && bind.isShowing());
        click(bind, "iv_bind_close");
        // OnLoginComplete comes only once the bind dialog is closed.
        assertTrue(StartTest.messages().startsWith("[OnLoginComplete, {\"uid\":\"" + SPAccountUtil.getLoginUid(a)));
    }

    /** S5: change password from the centre: a wrong old one gets the server's 2002 string; then the new one logs in. */
    @Test
    public void changePassword() throws Exception {
        MainActivity a = boundGameAccount();
        AccountCenterDialog centre = openCentre(a);
        click(centre, "btn_right");
        click(centre, "ll_center_change_password");
        ActivityController<ModifyPasswordActivity> change = started(ModifyPasswordActivity.class);
        Activity screen = change.get();
        // The account name is filled in already.
        assertEquals("player01", ((TextView) find(screen, "et_change_account")).getText().toString());
        type(screen, "et_change_old_password", "wrong123");
        type(screen, "et_change_new_password", "newpass456");
        type(screen, "et_change_determin_newpassword", "newpass456");
        click(screen, "bt_change_confirm");
        // The server's message for 2002 shows as a toast, and the screen stays open for another
        // try.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, "et_change_old_password", "secret123");
        click(screen, "bt_change_confirm");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(AccountEndpoints.byName("player01").passwordMd5
                .equalsIgnoreCase(CFMd5Mgr.getInstance().getMD5("newpass456")));
    }

    /** S5: an account without an e-mail: the row opens BindEmailActivity; code sent, e-mail bound, the row gone. */
    @Test
    public void bindEmail() throws Exception {
        MainActivity a = boundGameAccount();
        // Without an e-mail on the server, the centre shows the bind-e-mail row.
        AccountEndpoints.byName("player01").email = null;
        AccountCenterDialog centre = openCentre(a);
        click(centre, "btn_right");
        assertEquals(View.VISIBLE, find(centre, "ll_center_bind_email").getVisibility());
        click(centre, "ll_center_bind_email");
        Activity screen = started(BindEmailActivity.class).get();
        type(screen, "etAccountEmail", "p01@example.org");
        click(screen, "btnAccountSendEmail");
        // The code the server recorded for that address.
        String code = AccountEndpoints.sentCode("p01@example.org");
        type(screen, "etAccountEmailCode", code);
        click(screen, "btnAccountConfirm");
        assertEquals("邮箱绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("p01@example.org", AccountEndpoints.byName("player01").email);
        // the bind broadcast makes the open centre read the e-mail again
        assertEquals(View.GONE, find(centre, "ll_center_bind_email").getVisibility());
    }

    /** S5: AccountCenterActivity shows a guest no password row; the float view hides under it and shows again after it. */
    @Test
    public void accountCenterActivityAndTheFloatView() throws Exception {
        MainActivity a = app.loggedInGuest();
        View ball = find(a, "tv_float_view");
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The main activity pauses before the centre starts and stops after it, in the order of a
        // real launch.
        app.controller.pause();
        ActivityController<AccountCenterActivity> centre = Robolectric.buildActivity(AccountCenterActivity.class,
                new Intent(a, AccountCenterActivity.class)).setup();
        app.controller.stop();
        SdkApp.settle();
        // The float view hides once the main activity stops.
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(View.GONE, find(centre.get(), "ll_center_change_password").getVisibility());
        click(centre.get(), "imageCkAccountBack");
        assertTrue(centre.get().isFinishing());
        centre.pause();
        // Back from the centre: it pauses, the main activity restarts and resumes, then the centre
        // stops and is destroyed.
        app.controller.restart().start().resume();
        centre.stop().destroy();
        SdkApp.settle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    // ---- helpers ----

    /** A guest who bound game account player01 (password secret123, player01@example.com) from the centre. */
    private MainActivity boundGameAccount() throws Exception {
        MainActivity a = app.loggedInGuest();
        AccountCenterDialog centre = openCentre(a);
        click(centre, "btn_right");
        click(centre, "ll_center_bind_account");
        click(ShadowDialog.getLatestDialog(), "ll_bind_game_account");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindYXAccountDialog);
        type(bind, "et_bind_ayx_account", "player01");
        type(bind, "et_bind_ayx_password", "secret123");
        type(bind, "et_bind_ayx_email", "player01@example.com");
        click(bind, "bt_bind_ayx_getcode");
        // The code the server recorded for the bind address.
        type(bind, "et_bind_ayx_code", AccountEndpoints.sentCode("player01@example.com"));
        click(bind, "bt_bind_confirm");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // it closes a moment after the screenshot
        final Dialog closing = bind;
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !closing.isShowing();
            }
        }));
        click(centre, "imageAccountBack");
        return a;
    }

    private static AccountCenterDialog openCentre(MainActivity a) throws Exception {
        a.showUserCenter("{}");
        SdkApp.settle();
        // the latest one: its own progress dialog may show above it while it reads the e-mail
        AccountCenterDialog centre = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            centre = d instanceof AccountCenterDialog ? (AccountCenterDialog) d : centre;
        }
        assertTrue(centre != null && centre.isShowing());
        return centre;
    }

    /** The activity the app just started, run on top. */
    private static <T extends Activity> ActivityController<T> started(Class<T> c) throws Exception {
        // Built from the intent the app sent, so its extras reach the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        // Runs work the screen posted during setup.
        SdkApp.settle();
        return controller;
    }

}
