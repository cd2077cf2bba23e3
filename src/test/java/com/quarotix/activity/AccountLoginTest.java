/*
 * Drives MainActivity's login and logout under Robolectric and checks three things: what reaches
 * Unity through StartTest.messages(), which dialogs appear, and which account requests SdkServer
 * records. Each test begins with fresh AccountEndpoints state. nextStart tears the activity down
 * and reruns the SDK's application hooks, so stored preferences carry into a second launch.
 * lastAccountRequest and accountRequests scan the recorded requests for the "/user/app/" path,
 * which tells a test whether a step reached the account endpoints. Dialog checks read
 * ShadowDialog's latest or shown list, so each login, settle and click must happen before the
 * check that reads its result.
 */
package com.quarotix.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.cf.lib.tool.CFMd5Mgr;
import com.sdkserver.AccountEndpoints;
import com.sdkserver.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.widget.LoginDialog;
import com.zaltedor.opensdk.account.widget.LoginFailTipsDialog;
import com.zaltedor.opensdk.account.widget.SwitchAccountTipsDialog;
import com.zaltedor.opensdk.account.widget.TermsDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quarotix.activity.SdkApp.click;
import static com.quarotix.activity.SdkApp.find;
import static org.robolectric.Shadows.shadowOf;

/** U4 login and U5 logout through MainActivity with the account plugin (YXAccountUser) and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Supplies start(), loggedInGuest() and the controller that nextStart shuts down.
     */
    @Rule
    public SdkApp app = new SdkApp();

    @Before
    public void newServerState() {
        // Clears accounts and flags such as forcedBind left by an earlier test, so uid and token
        // lookups here see only this test's accounts.
        AccountEndpoints.reset();
    }

    /** U4: TermsDialog, agree, guest account; the next start logs in by token, same uid, no dialog. */
    @Test
    public void firstLoginAgreesAndRegistersAGuestNextStartLogsInByToken() throws Exception {
        MainActivity a = app.start();
        a.login("{}");
        // Runs pending work so the terms dialog exists before getLatestDialog reads it.
        SdkApp.settle();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof TermsDialog && terms.isShowing());
        // Nothing reaches Unity while the terms dialog waits for an answer.
        assertEquals("[]", StartTest.messages());
        click(terms, "bt_terms_agree");
        // Agreeing registers the guest and stores its uid; the server's record for that uid
        // supplies the token the message must carry.
        String uid = SPAccountUtil.getLoginUid(a);
        AccountEndpoints.Account guest = AccountEndpoints.account(uid);
        assertEquals("[OnLoginComplete, " + new JSONObject().put("uid", uid).put("token", guest.token) + "]",
                StartTest.messages());

        a = nextStart();
        // Dialogs shown so far are counted so that the loop below checks only those opened by the
        // second launch.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The reference is kept for an identity check: a new request produces a different string
        // object.
        String before = lastAccountRequest();
        a.login("{}");
        SdkApp.settle();
        // The identity check passes only if a newer "/user/app/" request was recorded, and that
        // request must be the token-login path.
        assertTrue(lastAccountRequest() != before && lastAccountRequest().contains("/user/app/21/0/0"));
        assertEquals("[OnLoginComplete, " + new JSONObject().put("uid", uid).put("token", guest.token) + "]",
                StartTest.messages());
        // None of the dialogs opened after the second login may come from the account widget
        // package, so the token login showed nothing.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(d.getClass().getName(), d.getClass().getName().contains(".account.widget."));
        }
    }

    /** U4: a game account logged in by its saved password; the next start's token login keeps that password. */
    @Test
    public void tokenLoginKeepsTheSavedPassword() throws Exception {
        MainActivity a = app.start();
        // The server stores the MD5 of the password, while the preferences keep the plain text the
        // client logs in with.
        AccountEndpoints.register("player01", CFMd5Mgr.getInstance().getMD5("secret123"), "101", null);
        SPAccountUtil.setUsername(a, "player01");
        SPAccountUtil.setPassword(a, "secret123");
        a.login("{}");
        SdkApp.settle();
        assertTrue(StartTest.messages().startsWith("[OnLoginComplete"));

        a = nextStart();
        a.login("{}");
        SdkApp.settle();
        assertTrue(lastAccountRequest().contains("/user/app/21/0/0"));
        // The token login leaves the saved plain password in place.
        assertEquals("secret123", SPAccountUtil.getPassword(a));
    }

    /** U4: disagreeing logs nobody in. */
    @Test
    public void disagreeLogsNobodyIn() throws Exception {
        MainActivity a = app.start();
        a.login("{}");
        SdkApp.settle();
        click(ShadowDialog.getLatestDialog(), "bt_terms_disagree");
        // Declining closes the terms dialog without opening another.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[]", StartTest.messages());
        // No uid was stored, so the stored value reads as an empty string.
        assertEquals("", SPAccountUtil.getLoginUid(a));
    }

    /** U5: an unbound guest's logout asks the server, shows the switch tips; switch -> OnLogoutComplete; then LoginDialog. */
    @Test
    public void guestLogoutShowsSwitchTipsThenTheLoginDialog() throws Exception {
        // The activity is already logged in as a guest before logout is called.
        MainActivity a = app.loggedInGuest();
        a.logout("{}");
        SdkApp.settle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof SwitchAccountTipsDialog && tips.isShowing());
        assertTrue(lastAccountRequest().contains("/user/app/27/0/0"));
        click(tips, "bt_switch_tips_switch");
        // Only the logout message arrives, with an empty payload.
        assertEquals("[OnLogoutComplete, ]", StartTest.messages());

        // 1100 ms is just past the one-second gap, so the login call below falls outside it.
        SdkApp.settle(1100); // YXUser takes one login a second
        a.login("{}");
        SdkApp.settle();
        // After logout no token login happens; the account LoginDialog opens instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The message list is unchanged because the LoginDialog is still open.
        assertEquals("[OnLogoutComplete, ]", StartTest.messages());
    }

    /** U5: when the server forces binding, the switch button is not offered. */
    @Test
    public void forcedBindHidesTheSwitch() throws Exception {
        MainActivity a = app.loggedInGuest();
        // Set before logout so that the server's reply to the logout check carries the forced
        // bind.
        AccountEndpoints.forcedBind = true;
        a.logout("{}");
        SdkApp.settle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof SwitchAccountTipsDialog);
        assertEquals(View.GONE, find(tips, "bt_switch_tips_switch").getVisibility());
        // With the switch hidden, no logout message reaches Unity.
        assertEquals("[]", StartTest.messages());
    }

    /** U4 offline: the toast and nothing else. */
    @Test
    public void offlineLoginShowsTheToastOnly() throws Exception {
        MainActivity a = app.start();
        // The count is taken first, so any account request the login makes would raise it.
        int requests = accountRequests();
        // With no active network info, the device reads as offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.login("{}");
        SdkApp.settle();
        // The expected toast text is fetched by resource name, so the check follows the string
        // resource.
        assertEquals(a.getString(a.getResources().getIdentifier("account_network_anomaly", "string",
                a.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Neither a dialog nor an account request was added.
        assertEquals(requests, accountRequests());
        assertEquals("[]", StartTest.messages());
    }

    /** An unknown login token: the server's 2004, LoginFailTipsDialog; retrying fails again; "other" -> LoginDialog. */
    @Test
    public void unknownTokenFailsToTheTipsThenTheLoginDialog() throws Exception {
        MainActivity a = app.loggedInGuest();
        // The stored token is replaced with one the server never issued, and the next launch sends
        // it.
        SPAccountUtil.setLoginToken(a, "not-a-token");
        a = nextStart();
        a.login("{}");
        SdkApp.settle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof LoginFailTipsDialog && tips.isShowing());
        assertTrue(lastAccountRequest().contains("not-a-token"));
        // The client's message for code 2004 is checked directly through ApiClient.
        assertEquals("登录已失效，请重新登录", com.zaltedor.opensdk.account.http.ApiClient.getErrorMsg(a, 2004));
        // Retrying with the same unknown token fails again and opens a new tips dialog.
        click(tips, "bt_login_fail");
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof LoginFailTipsDialog && again != tips && again.isShowing());
        // The other button opens LoginDialog; nothing reaches Unity.
        click(again, "bt_login_fail_login");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("[]", StartTest.messages());
        // a code the client has no string for falls back to the general one
        assertEquals("请求失败，请稍后重试", com.zaltedor.opensdk.account.http.ApiClient.getErrorMsg(a, 2999));
    }

    /** The app's next start: a new SDK (its application hooks run again) over the same stored data. */
    private MainActivity nextStart() throws Exception {
        // The activity is paused, stopped and destroyed in lifecycle order before SdkApp.reset
        // clears the shared state.
        app.controller.pause().stop().destroy();
        SdkApp.reset();
        Application application = RuntimeEnvironment.getApplication();
        // The hooks run in the platform's order, attach and then create, so the SDK reloads from
        // the preferences still on disk.
        YXSDK.getInstance().onAppAttachBaseContext(application, application.getBaseContext());
        YXSDK.getInstance().onAppCreate(application);
        return app.start();
    }

    /**
     * Returns the most recent request containing "/user/app/", or null when there is none.
     */
    private static String lastAccountRequest() throws Exception {
        String last = null;
        for (String r : SdkServer.start().requests.toArray(new String[0])) {
            // Later matches overwrite earlier ones, so the newest match wins.
            last = r.contains("/user/app/") ? r : last;
        }
        return last;
    }

    /**
     * Counts matching requests; for example, three "/user/app/" entries among five requests give
     * 3.
     */
    private static int accountRequests() throws Exception {
        int n = 0;
        for (String r : SdkServer.start().requests.toArray(new String[0])) {
            n += r.contains("/user/app/") ? 1 : 0;
        }
        return n;
    }
}
