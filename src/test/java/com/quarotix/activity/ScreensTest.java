/*
 * Robolectric tests that drive the SDK's screens through the calls the Unity host makes: the
 * activity page dialog, crash report storage and posting, the splash screen, the com.torvoto host
 * activity, and the permission and terms dialogs. Every test except the splash and torvoto ones
 * starts MainActivity through the SdkApp rule, which brings up SdkServer and waits for the SDK to
 * be ready. The rule also resets the SDK singletons after every test. Background results are
 * awaited with SdkApp.waitFor or SdkApp.settle, which run the main looper in 20 ms steps so work
 * posted back from requests is seen. Views inside dialogs are found by their resource id name.
 */
package com.quarotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdkserver.CoreEndpoints;
import com.sdkserver.SdkServer;
import com.torvoto.util.ChannelListener;
import com.zaltedor.opensdk.SplashActivity;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.plugin.YXCrash;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.files.PreferencesHelper;
import com.zaltedor.opensdk.widget.BaseWebView;
import com.zaltedor.opensdk.widget.CkAgreeClauseDialog;
import com.zaltedor.opensdk.widget.OperatingDialog;
import com.zaltedor.opensdk.widget.PermissionDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2, S3, S10, S11, S13: the SDK screens and hosts under the Unity calls. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public SdkApp app = new SdkApp();

    /**
     * Resolves the id name against the dialog's own package resources, so no compiled R class is
     * needed; returns null when the view is absent, where SdkApp.find throws instead.
     */
    static View view(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    /**
     * The named view must be a TextView or a subclass such as Button; an absent view fails here
     * with NullPointerException.
     */
    static String text(Dialog d, String idName) {
        return ((TextView) view(d, idName)).getText().toString();
    }

    /** S2: a cached activity opens at once; an unknown one is fetched first; one the server lacks toasts. */
    @Test
    public void operatingActivitiesOpenTheActivityPage() throws Exception {
        app.start();
        YXUser.getInstance().operatingActivities("a1", "r1", "s1", "shop");
        SdkApp.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof OperatingDialog);
        // Only a prefix and one inner run are checked, so the other query parameters may vary
        // without failing the test.
        String url = shadowOf((BaseWebView) view(d, "web_operation")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:" + SdkServer.PORT + "/activity/a1?appId=101&subAppId=1&channelId=1&"));
        assertTrue(url, url.contains("&roleId=r1&serverId=s1&fromArea=shop&language="));
        // The close image must dismiss the dialog, not just hide its contents.
        view(d, "iv_operation_close").performClick();
        assertFalse(d.isShowing());

        // a2 exists only on the server, added after start, so the SDK has to fetch it; the finally
        // removes it so later tests see the server's usual list.
        CoreEndpoints.addActivity("a2", "Weekend sale", "http://localhost:" + SdkServer.PORT + "/activity/a2");
        try {
            YXUser.getInstance().operatingActivities("a2", "r1", "s1", "");
            // The condition also needs isShowing because the a1 dialog is still the latest
            // OperatingDialog, only dismissed, until the a2 one appears.
            assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof OperatingDialog && ShadowDialog.getLatestDialog().isShowing();
                }
            }));
            url = shadowOf((BaseWebView) view(ShadowDialog.getLatestDialog(), "web_operation")).getLastLoadedUrl();
            assertTrue(url, url.contains("/activity/a2?"));
        } finally {
            CoreEndpoints.activities.remove("a2");
        }

        // zz is unknown to the server as well, so the SDK ends with its error toast instead of a
        // dialog.
        YXUser.getInstance().operatingActivities("zz", "r1", "s1", "");
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "活动异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** S3: with openCrash 1 a crash's report is stored and posted; a stored report goes out at the next init. */
    @Test
    public void crashReportsAreStoredAndPosted() throws Exception {
        app.start();
        // init installs YXCrash as the JVM-wide default handler, which would outlive this test, so
        // the previous handler is put back in the finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final int posted = CoreEndpoints.crashReports.size();
        final PreferencesHelper stored = new PreferencesHelper(YXSDK.getInstance().getApplication(), "error_log");
        // The flag is set in the live SDK params before init, which reads it.
        YXSDK.getInstance().getSDKParams().put("openCrash", "1");
        try {
            YXCrash.getInstance().init();
            assertSame(YXCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // what uncaughtException does before it sleeps and ends the process
            Method handle = YXCrash.class.getDeclaredMethod("handleException", Throwable.class);
            handle.setAccessible(true);
            handle.invoke(YXCrash.getInstance(), new IllegalStateException("boom"));
            assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The post arriving and error_msg becoming empty together show the report was
                    // stored first and cleared once sent.
                    return CoreEndpoints.crashReports.size() > posted && stored.getString("error_msg", "").isEmpty();
                }
            }));
            assertTrue(CoreEndpoints.crashReports.get(posted).getString("content").contains("IllegalStateException: boom"));

            // The stored form is a timestamp, then --, then a JSON array of reports.
            stored.setString("error_msg", "2026/12/13 01:00:00--[{\"ckappid\":101,\"content\":\"an earlier crash\"}]");
            Field instance = YXCrash.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the static instance makes getInstance build a new YXCrash, so this init
            // runs as at a later launch and sends the stored report.
            instance.set(null, null);
            YXCrash.getInstance().init();
            assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return CoreEndpoints.crashReports.size() > posted + 1 && stored.getString("error_msg", "").isEmpty();
                }
            }));
            // The report posted second is the stored one, read back from its JSON with only its
            // content.
            assertEquals("an earlier crash", CoreEndpoints.crashReports.get(posted + 1).getString("content"));

            // a stored report holding "--" goes out with the next crash's
            stored.setString("error_msg", "2026/12/13 01:00:00--[{\"ckappid\":101,\"content\":\"at a -- b\"}]");
            handle.invoke(YXCrash.getInstance(), new IllegalStateException("boom"));
            assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Two more posts are expected, the stored report and the new crash's, and the
                    // stored one comes first at posted + 2.
                    return CoreEndpoints.crashReports.size() > posted + 3 && stored.getString("error_msg", "").isEmpty();
                }
            }));
            assertEquals("at a -- b", CoreEndpoints.crashReports.get(posted + 2).getString("content"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** S3: a game's error report that cannot be sent (openCrash off) is stored for a later run. */
    @Test
    public void gameErrorReportIsStoredWhenNotSent() throws Exception {
        MainActivity a = app.start();
        // Event_URL is pointed away from SdkServer so the send fails and the report has to be
        // kept.
        YXSDK.getInstance().getSDKParams().put("Event_URL", "http://localhost:1");
        Field instance = YXCrash.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A new YXCrash that was never given openCrash, so cpSaveCrashInfo takes its
        // store-for-later path.
        instance.set(null, null);
        YXCrash.getInstance().cpSaveCrashInfo(a, new org.json.JSONObject().put("content", "lua error"));
        final PreferencesHelper stored = new PreferencesHelper(a, "error_log");
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored.getString("error_msg", "").contains("lua error");
            }
        }));
    }

    /** S10: the splash shows its image, then starts MainActivity and closes. */
    @Test
    public void splashShowsItsImageThenTheGame() {
        // setup runs the create, start and resume steps, so the splash view exists at once.
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(s.getResources().getIdentifier("ck_splash", "drawable", s.getPackageName()),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        // Nothing may start before the looper's clock moves on.
        assertNull(shadowOf(s).getNextStartedActivity());
        // Moves the main looper's clock 2 s ahead, so the splash delay must be at most that.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    /** S11: the torvoto host drives YXSDK itself; its Unity calls reach ChannelListener's messages. */
    @Test
    public void torvotoHostAnswersUnity() throws Exception {
        // The torvoto host is built directly, not through app.start, so the server, the message
        // list and the Android id are prepared by hand.
        SdkServer.start();
        com.unity3d.player.UnityPlayer.messages.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                SdkApp.ANDROID_ID);
        final Field first = ChannelListener.class.getDeclaredField("isFirstInit");
        first.setAccessible(true);
        Field instance = ChannelListener.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A cleared instance makes ChannelListener start again with isFirstInit true, as at a
        // first launch.
        instance.set(null, null);
        try {
            com.torvoto.activity.MainActivity t =
                    Robolectric.buildActivity(com.torvoto.activity.MainActivity.class).setup().get();
            // the SDK's own init result is the first, which ChannelListener skips
            assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // isFirstInit turning false marks that the SDK's own init result has arrived
                    // and been skipped.
                    return !first.getBoolean(ChannelListener.getInstance());
                }
            }));
            // These are the calls Unity makes on the host; its answers are collected in
            // UnityPlayer.messages.
            t.init("{}");
            t.login("{}");
            SdkApp.settle();
            // the account plugin's first login: the terms, agreed -> a guest account on the server
            SdkApp.click(ShadowDialog.getLatestDialog(), "bt_terms_agree");
            String uid = com.zaltedor.opensdk.account.utils.SPAccountUtil.getLoginUid(t);
            // Expected: init complete with an empty payload, then login complete with the uid and
            // the token the server holds for that account.
            assertEquals("[OnInitComplete, , OnLoginComplete, " + new org.json.JSONObject().put("uid", uid)
                    .put("token", com.sdkserver.AccountEndpoints.account(uid).token) + "]", StartTest.messages());
            // An arbitrary request code with empty arrays must be accepted without a result to act
            // on.
            t.onRequestPermissionsResult(19238468, new String[0], new int[0]); // a cancelled request: no results
            t.exit("{}");
            SdkApp.settle();
            // exit shows an AlertDialog asking for confirmation rather than ending at once; its
            // message is the expected Chinese text.
            assertEquals("確定退出遊戲？", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        } finally {
            // Cleared again so later tests do not get the listener built for the torvoto host.
            instance.set(null, null);
        }
    }

    /** S13: the permission and terms prompts with their texts and buttons. */
    @Test
    public void permissionAndTermsDialogs() throws Exception {
        MainActivity a = app.start();
        final List<String> heard = new ArrayList<String>();
        // Built directly on the running activity to test the dialog alone, outside any SDK flow.
        PermissionDialog p = new PermissionDialog(a);
        p.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            public void onAgree(Dialog dialog) {
                heard.add("agree");
            }

            public void onCancel(Dialog dialog) {
                heard.add("cancel");
            }
        });
        p.show();
        String appName = a.getString(a.getResources().getIdentifier("app_name", "string", a.getPackageName()));
        // The title string is a format whose argument is the app name.
        p.setPermissionTitle(a.getString(a.getResources().getIdentifier("y_write_premisson_title", "string", a.getPackageName()), appName));
        assertEquals(appName + " 需要存储权限", text(p, "tv_permission_title"));
        assertEquals("允许", text(p, "btnCkOk"));
        assertEquals("不允许", text(p, "btnCkCancel"));
        // OK must call onAgree once and dismiss the dialog.
        view(p, "btnCkOk").performClick();
        assertEquals("[agree]", heard.toString());
        assertFalse(p.isShowing());

        CkAgreeClauseDialog c = new CkAgreeClauseDialog(a);
        c.setOnAgreeClickListener(new CkAgreeClauseDialog.OnAgreeClickListener() {
            public void onAgree(Dialog dialog) {
                heard.add("terms");
            }
        });
        c.show();
        assertTrue(text(c, "tvCkAgreeOne").startsWith("用户协议"));
        assertTrue(text(c, "tvCkAgreeTwo").startsWith("隐私政策"));
        assertEquals(View.VISIBLE, view(c, "ll_ck_caluse2").getVisibility());
        // The agree button ticks both checkboxes before calling the listener, which the next two
        // assertions check.
        view(c, "btnCkAgree").performClick();
        assertTrue(((CheckBox) view(c, "cbCKAgreeOne")).isChecked() && ((CheckBox) view(c, "cbCKAgreeTwo")).isChecked());
        assertEquals("[agree, terms]", heard.toString());
        assertFalse(c.isShowing());
    }
}
