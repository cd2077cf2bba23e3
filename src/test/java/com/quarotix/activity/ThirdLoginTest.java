/*
 * Tests third-party login and binding (Facebook, Google, Twitter) and the 100D member dialogs end
 * to end under Robolectric. Tests drive MainActivity and the SDK dialogs by clicking views by
 * resource name, set each provider's signed-in state through static setters, and read the linked
 * accounts back from AccountEndpoints and TravelEndpoints. Outcomes are checked through the
 * messages Unity receives, toasts, dialog visibility and the bind state saved by SPAccountUtil.
 * Server records are reset before each test and every provider is signed out after it, because
 * both are static and would otherwise leak between tests. loginDialog waits past YXUser's
 * one-login-a-second limit before every login it opens.
 */
package com.quarotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.sdkserver.AccountEndpoints;
import com.sdkserver.SdkServer;
import com.sdkserver.TravelEndpoints;
import com.twitter.sdk.android.core.Twitter;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.account.activity.AccountCenterActivity;
import com.zaltedor.opensdk.account.callback.IResponseListener;
import com.zaltedor.opensdk.account.constants.TrConstants;
import com.zaltedor.opensdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.utils.TRHttpAsyncTask;
import com.zaltedor.opensdk.account.widget.BindAccountDialog;
import com.zaltedor.opensdk.account.widget.LoginDialog;
import com.zaltedor.opensdk.account.widget.TravelletBind100DDialog;
import com.zaltedor.opensdk.account.widget.TravelletLogin100DDialog;
import com.zaltedor.opensdk.account.widget.TravelletRegister100DDialog;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.PermissionDialog;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quarotix.activity.SdkApp.click;
import static com.quarotix.activity.SdkApp.find;
import static com.quarotix.activity.SdkApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S7 third-party login from LoginDialog, S6 third-party bind from BindAccountDialog, S8 the 100D account dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    @Rule
    public SdkApp app = new SdkApp();

    @Before
    public void newServerState() {
        // Account and member records are static, so without a reset a uid linked by one test would
        // be found again by the next.
        AccountEndpoints.reset();
        TravelEndpoints.reset();
    }

    @After
    public void signedOut() {
        // Clearing all three providers makes each test's first click run with nobody signed in,
        // which the cancel checks depend on.
        LoginManager.setSignedIn(null, null);
        GoogleSignIn.setSignedIn(null, null, null);
        Twitter.signOut();
    }

    /** Facebook: cancelled -> the dialog stays, nobody logged in; signed in -> 24 -> the server's uid; again the same. */
    @Test
    public void facebookLogin() throws Exception {
        MainActivity a = app.start();
        Dialog login = loginDialog(a);
        // With no Facebook user set, the click is expected to cancel: the dialog stays open and
        // Unity gets no message.
        click(login, "ll_switch_fblogin");
        assertTrue(login.isShowing());
        assertEquals("[]", StartTest.messages());

        LoginManager.setSignedIn("fb-10001", "fb-token-1");
        click(login, "ll_switch_fblogin");
        // Once a user is signed in, the same click closes the dialog. loggedIn then checks the uid
        // the server linked to third-party type 2 with id "fb-10001".
        assertFalse(login.isShowing());
        String uid = loggedIn(2, "fb-10001");

        a.logout("{}");
        // Settling for 1100 ms runs the logout and also clears the one-login-a-second window. The
        // logout message is then checked and cleared, so the next login's assertion sees only its
        // own message.
        SdkApp.settle(1100);
        assertEquals("[OnLogoutComplete, ]", StartTest.messages());
        UnityPlayer.messages.clear();
        click(loginDialog(a), "ll_switch_fblogin");
        // The same Facebook id logs in again and must map to the uid created the first time, not
        // to a new account.
        assertEquals(uid, loggedIn(2, "fb-10001"));
    }

    /** Google: the sign-in screen answers cancelled, then with an account; the same account logs in the same uid. */
    @Test
    public void googleLogin() throws Exception {
        MainActivity a = app.start();
        Dialog login = loginDialog(a);
        click(login, "ll_switch_gglogin");
        // The pending sign-in intent is answered OK or cancelled depending on whether it carries
        // an "id" extra. Here the dialog stays open and no message arrives, which shows the answer
        // was a cancel.
        answerGoogleSignIn(a);
        assertTrue(login.isShowing());
        assertEquals("[]", StartTest.messages());

        GoogleSignIn.setSignedIn("g-20001", "g-id-token", "player@gmail.test");
        click(login, "ll_switch_gglogin");
        answerGoogleSignIn(a);
        // Google links as third-party type 4, keyed by the account id "g-20001".
        String uid = loggedIn(4, "g-20001");
        SPUtil.setBoolean(a, "isLogoutSucc", true);
        click(loginDialog(a), "ll_switch_gglogin");
        answerGoogleSignIn(a);
        assertEquals(uid, loggedIn(4, "g-20001"));
    }

    /** Twitter: the login button itself; cancelled, then a session; the same session's user the same uid. */
    @Test
    public void twitterLogin() throws Exception {
        MainActivity a = app.start();
        Dialog login = loginDialog(a);
        click(login, "bt_switch_twlogin");
        assertTrue(login.isShowing());
        assertEquals("[]", StartTest.messages());

        Twitter.setSignedIn(30001L, "tw_player", "tw-token");
        click(login, "bt_switch_twlogin");
        // Twitter links as type 3, keyed by the numeric user id as a string, so 30001L is looked
        // up as "30001".
        String uid = loggedIn(3, "30001");
        SPUtil.setBoolean(a, "isLogoutSucc", true);
        click(loginDialog(a), "bt_switch_twlogin");
        assertEquals(uid, loggedIn(3, "30001"));
    }

    /** A guest binds Facebook: bound shown; a Twitter account bound to someone else: the server's string; its own binds. */
    @Test
    public void guestBindsAThirdPartyAccount() throws Exception {
        MainActivity a = app.loggedInGuest();
        // The guest's uid is read before binding, so the bind can be shown to attach to this same
        // account rather than create one.
        String uid = SPAccountUtil.getLoginUid(a);
        YXUser.getInstance().bindAccount();
        SdkApp.settle();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindAccountDialog);
        LoginManager.setSignedIn("fb-40001", "fb-token-4");
        click(bind, "ll_bind_fblogin");
        assertFalse(bind.isShowing());
        // A successful bind adds the Facebook id to the guest's account, so byThird(2, "fb-40001")
        // must return the guest's uid.
        assertEquals(uid, AccountEndpoints.byThird(2, "fb-40001").uid);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Creates another account that already holds Twitter id 40002, so the guest's attempt to
        // bind that id must be refused.
        AccountEndpoints.newAccount("101").third.put(3, "40002");
        YXUser.getInstance().bindAccount();
        SdkApp.settle();
        bind = ShadowDialog.getLatestDialog();
        // The reopened dialog shows Facebook as bound, using the account_bound_fb string, and
        // disables the Facebook row.
        assertEquals(text(a, "account_bound_fb"), ((TextView) find(bind, "tv_bind_fblogin")).getText().toString());
        assertFalse(find(bind, "ll_bind_fblogin").isEnabled());
        Twitter.setSignedIn(40002L, "taken", "tw-token-4");
        click(bind, "bt_bind_twlogin");
        // A refused bind shows the server's THIRD_BOUND_ELSEWHERE text as a toast, keeps the
        // dialog open and leaves the bind state at 2.
        assertEquals(AccountEndpoints.message(AccountEndpoints.THIRD_BOUND_ELSEWHERE), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());
        assertEquals(2, SPAccountUtil.getBindState(a));
        // a Twitter account of its own binds; the button then reads bound
        Twitter.setSignedIn(40003L, "own", "tw-token-5");
        click(bind, "bt_bind_twlogin");
        // Once Twitter is bound too, the bind state moves from 2 to 6. After reopening, the
        // Twitter button shows the account_bound_tw text.
        assertEquals(6, SPAccountUtil.getBindState(a));
        YXUser.getInstance().bindAccount();
        SdkApp.settle();
        assertEquals(text(a, "account_bound_tw"),
                ((TextView) find(ShadowDialog.getLatestDialog(), "bt_bind_twlogin")).getText().toString());
        // Binding sends nothing to Unity. Only logins produce OnLoginComplete.
        assertEquals("[]", StartTest.messages());
    }

    /** A switch listener that reads the login in switchSuccess reads the new account's. */
    @Test
    public void switchListenerReadsTheNewLogin() throws Exception {
        final MainActivity a = app.start();
        Dialog login = loginDialog(a);
        final String[] seen = new String[1];
        // The callback reads the stored login uid at the moment switchSuccess fires. The assertion
        // requires that the new account's uid is already saved by then.
        SwitchThirdAccountUtil.getInstance(a).setSwitchAccountCallBack(new SwitchAccountCallBack() {
            public void switchSuccess() {
                seen[0] = SPAccountUtil.getLoginUid(a);
            }

            public void switchFail() {
            }
        });
        LoginManager.setSignedIn("fb-50001", "fb-token-5");
        click(login, "ll_switch_fblogin");
        assertEquals(loggedIn(2, "fb-50001"), seen[0]);
    }

    /** The host activity made anew in the same process: a Facebook login from its LoginDialog goes through it. */
    @Test
    public void loginFromANewHostActivityGoesThroughIt() throws Exception {
        MainActivity a = app.start();
        LoginManager.setSignedIn("fb-70001", "fb-token-7");
        click(loginDialog(a), "ll_switch_fblogin");
        String uid = loggedIn(2, "fb-70001");
        // The first host is paused, stopped and destroyed before a second one starts. The second
        // login must go through b's dialog and still reach the uid from the first login.
        app.controller.pause().stop().destroy();
        MainActivity b = app.start();
        click(loginDialog(b), "ll_switch_fblogin");
        assertEquals(uid, loggedIn(2, "fb-70001"));
    }

    /** A Facebook bind tried (cancelled) in AccountCenterActivity, which then closes: one from MainActivity binds. */
    @Test
    public void bindAfterTheFirstScreenClosedGoesThroughTheScreenOnTop() throws Exception {
        MainActivity a = app.loggedInGuest();
        // The account centre is built over the guest's activity. Its Facebook bind is tapped while
        // nobody is signed in, then the dialog is dismissed and the screen is finished and
        // destroyed.
        ActivityController<AccountCenterActivity> centre = Robolectric.buildActivity(AccountCenterActivity.class,
                new Intent(a, AccountCenterActivity.class)).setup();
        click(centre.get(), "ll_center_bind_account");
        Dialog first = ShadowDialog.getLatestDialog();
        click(first, "ll_bind_fblogin");
        first.dismiss();
        centre.get().finish();
        centre.pause().stop().destroy();
        // A bind started afterwards from MainActivity must still reach the server and attach the
        // Facebook id to the guest's uid.
        YXUser.getInstance().bindAccount();
        SdkApp.settle();
        LoginManager.setSignedIn("fb-60001", "fb-token-6");
        click(ShadowDialog.getLatestDialog(), "ll_bind_fblogin");
        assertEquals(SPAccountUtil.getLoginUid(a), AccountEndpoints.byThird(2, "fb-60001").uid);
    }

    /** 100D login: LoginDialog -> 100D dialog -> the member server, then 24 type 5 -> OnLoginComplete. */
    @Test
    public void hundredDLogin() throws Exception {
        // addMember returns the member number. The 100D login is linked under type 5 with that
        // number as its third-party id.
        String memberNo = TravelEndpoints.addMember("traveller_1", "secret1", "t1@mail.test");
        MainActivity a = app.start();
        click(loginDialog(a), "ll_login_100d_account");
        Dialog tr = ShadowDialog.getLatestDialog();
        assertTrue(tr instanceof TravelletLogin100DDialog);
        type(tr, "et_tr_login_username", "traveller_1");
        type(tr, "et_tr_login_password", "wrong12");
        click(tr, "bt_tr_login");
        // A wrong password is reported in a toast containing TravelEndpoints.WRONG_PASSWORD, sends
        // nothing to Unity, and leaves the dialog open for the retry with the right password.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(TravelEndpoints.WRONG_PASSWORD));
        assertEquals("[]", StartTest.messages());
        type(tr, "et_tr_login_password", "secret1");
        click(tr, "bt_tr_login");
        assertFalse(tr.isShowing());
        loggedIn(5, memberNo);
    }

    /** 100D register: a new member, logged in (24 type 5); then the screenshot's storage permission is asked. */
    @Test
    public void hundredDRegister() throws Exception {
        MainActivity a = app.start();
        click(loginDialog(a), "ll_login_100d_account");
        click(ShadowDialog.getLatestDialog(), "tv_tr_register");
        Dialog reg = ShadowDialog.getLatestDialog();
        assertTrue(reg instanceof TravelletRegister100DDialog);
        // fill uses the same password for both password fields, so registration only depends on
        // the name and email.
        fill(reg, "traveller_2", "t2@mail.test");
        click(reg, "bt_tr_re_register");
        loggedIn(5, memberNo("traveller_2"));
        // After registration the new member is logged in as type 5, and a PermissionDialog is the
        // latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
    }

    /** A 100D request cancelled in flight: its listener hears the cancel (fail), its loading dialog closes. */
    @Test
    public void cancelledHundredDRequestFails() throws Exception {
        MainActivity a = app.start();
        // Records how many requests the server has seen so far, so the polling below looks only at
        // requests made after this point.
        int seen = served(0).size();
        JSONObject request = new JSONObject().put("url", TrConstants.TR_LOGIN_URL).put("data", new JSONObject());
        // execute shows a loading dialog, which is picked up right after, before any answer can
        // close it.
        TRHttpAsyncTask<JSONObject> task = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(a).execute(request);
        Dialog loading = ShadowDialog.getLatestDialog();
        final String[] heard = {null};
        // The listener is attached after execute. With the main looper held, no result can be
        // delivered before this line.
        task.setListener(new IResponseListener<JSONObject>() {
            public void success(JSONObject result) {
                heard[0] = "success";
            }

            public void fail(String msg) {
                heard[0] = msg;
            }
        });
        // cancelled once the server has the request (the main looper held, so no answer is delivered before)
        for (int i = 0; i < 750 && !String.valueOf(served(seen)).contains("/travel/ph/login {"); i++) {
            Thread.sleep(20);
        }
        task.cancel(true);
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return heard[0] != null;
            }
        }));
        // The cancel reaches the listener as a fail with this message rather than as success, and
        // the loading dialog is closed.
        assertEquals("取消请求", heard[0]);
        assertFalse(loading.isShowing());
    }

    /** 100D bind: a guest registers a member from BindAccountDialog; 22 type 5 binds it, the bind dialog closes. */
    @Test
    public void hundredDBind() throws Exception {
        MainActivity a = app.loggedInGuest();
        YXUser.getInstance().bindAccount();
        SdkApp.settle();
        Dialog bind = ShadowDialog.getLatestDialog();
        click(bind, "ll_bind_100d_account");
        Dialog tr = ShadowDialog.getLatestDialog();
        // Choosing 100D in the bind dialog closes the bind dialog and opens the 100D bind dialog
        // in its place.
        assertTrue(tr instanceof TravelletBind100DDialog && !bind.isShowing());
        fill(tr, "traveller_3", "t3@mail.test");
        click(tr, "bt_tr_re_register");
        assertEquals(SPAccountUtil.getLoginUid(a), AccountEndpoints.byThird(5, memberNo("traveller_3")).uid);
        // A 100D bind sets the bind state to 16, and the member number is linked under type 5 to
        // the guest's uid.
        assertEquals(16, SPAccountUtil.getBindState(a));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertEquals("[]", StartTest.messages());
    }

    /** The stand-in server's requests from the one numbered from on. */
    static List<String> served(int from) throws Exception {
        // The request list grows on the server's thread. It is copied under its own lock, because
        // subList alone is a live view that breaks once the list changes. A from value larger than
        // the list's size throws.
        List<String> got = SdkServer.start().requests;
        synchronized (got) {
            return new ArrayList<String>(got.subList(from, got.size()));
        }
    }

    /** LoginDialog as after a logout: login with the logged-out flag set. */
    static Dialog loginDialog(MainActivity a) throws Exception {
        // The 1100 ms settle also runs anything the previous step left on the main looper before
        // the flag is set.
        SdkApp.settle(1100); // YXUser takes one login a second
        SPUtil.setBoolean(a, "isLogoutSucc", true);
        a.login("{}");
        SdkApp.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless login left a showing LoginDialog as the latest dialog.
        assertTrue(d instanceof LoginDialog && d.isShowing());
        return d;
    }

    /** The Google sign-in screen's answer to the app's last request (an account if one is signed in). */
    static void answerGoogleSignIn(Activity a) throws InterruptedException {
        // Takes and removes the pending for-result intent, and fails unless it is the Google
        // sign-in action. The same intent is then sent back as the result: RESULT_OK when it has
        // an "id" extra, otherwise RESULT_CANCELED.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, r.intent.hasExtra("id") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                r.intent);
        SdkApp.settle();
    }

    /** The host run's "signin facebook|google|twitter <id> <token>" or "signin <provider> none". */
    static void signIn(String[] w) {
        // w[2] is the id, and "none" or a missing id gives null. A missing token becomes "token-"
        // + id, so ["signin", "twitter", "30001"] signs in Twitter user 30001 as "tw_30001" with
        // token "token-30001". Any provider that is not facebook or google is treated as Twitter,
        // and for Twitter a null id signs out.
        String id = w.length > 2 && !w[2].equals("none") ? w[2] : null;
        String token = w.length > 3 ? w[3] : "token-" + id;
        if (w[1].equals("facebook")) {
            LoginManager.setSignedIn(id, token);
        } else if (w[1].equals("google")) {
            GoogleSignIn.setSignedIn(id, token, id + "@gmail.test");
        } else if (id == null) {
            Twitter.signOut();
        } else {
            Twitter.setSignedIn(Long.parseLong(id), "tw_" + id, token);
        }
    }

    /** Answers the Google sign-in screen when the app has just opened it. */
    static void answerGoogleSignInIfAsked(Activity a) throws InterruptedException {
        SdkApp.settle();
        // peek leaves the intent in place so answerGoogleSignIn can take it. If no sign-in screen
        // was opened, nothing happens.
        ShadowActivity.IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
        if (r != null && GoogleSignInClient.ACTION_SIGN_IN.equals(r.intent.getAction())) {
            answerGoogleSignIn(a);
        }
    }

    /** Asserts OnLoginComplete with the uid the server linked to this third-party id; returns the uid. */
    private static String loggedIn(int type, String thirdId) throws Exception {
        // The expected message must match exactly, uid before token, and must be the only message
        // recorded. The messages are then cleared for the next step.
        AccountEndpoints.Account account = AccountEndpoints.byThird(type, thirdId);
        assertEquals("[OnLoginComplete, " + new JSONObject().put("uid", account.uid).put("token", account.token) + "]",
                StartTest.messages());
        UnityPlayer.messages.clear();
        return account.uid;
    }

    private static void fill(Dialog d, String name, String email) {
        type(d, "et_tr_re_username", name);
        type(d, "et_tr_re_password", "secret9");
        type(d, "et_tr_re_confirm_password", "secret9");
        type(d, "et_tr_re_email", email);
    }

    private static String memberNo(String loginId) throws Exception {
        return TravelEndpoints.memberNo(loginId);
    }

    /**
     * Looks up a string resource by name in the activity's own package, for comparing button and
     * label texts.
     */
    private static String text(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }
}
