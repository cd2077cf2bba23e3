package com.quarotix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.sdkserver.SdkServer;
import com.zaltedor.opensdk.account.service.FloatViewService;
import com.unity3d.player.UnityPlayer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Unity's host runs it, for tests and the host run: the stand-in server, a device with realistic memory
 * (the event DB opens only above 200 MB free), MainActivity started (MainApplication already ran) and the SDK
 * left to get ready. As a JUnit rule it puts the SDK's singletons back to new after each test.
 */
public class SdkApp extends ExternalResource {
    /** Singletons held in a static field of their own type: dropped so the next use builds a new one. */
    static final String[] DROPPED = {"com.zaltedor.opensdk.YXSDK", "com.zaltedor.opensdk.PluginFactory",
            "com.zaltedor.opensdk.plugin.YXUser", "com.zaltedor.opensdk.plugin.YXPay",
            "com.zaltedor.opensdk.plugin.YXShare", "com.zaltedor.opensdk.plugin.YXACD",
            "com.zaltedor.opensdk.plugin.YXAppEvents", "com.zaltedor.opensdk.plugin.YXCrash",
            "com.zaltedor.opensdk.utils.MyHostObserverUtil", "com.zaltedor.opensdk.utils.YXCache",
            "com.zaltedor.opensdk.database.DBHelper", "com.zaltedor.opensdk.database.YXEventDaoDbImpl",
            "com.zaltedor.opensdk.utils.obbtool.ObbDownLoad", "com.quarotix.activity.MainActivity",
            "com.zaltedor.opensdk.YXAccountSDK", "com.zaltedor.opensdk.GooglePlaySDK", "com.zaltedor.opensdk.account.YXAccountCenter",
            "com.zaltedor.opensdk.account.FloatPresentImpl", "com.zaltedor.opensdk.account.widget.LoginDialog",
            "com.zaltedor.opensdk.account.thirdlogin.TwitterLoginSDK",
            "com.zaltedor.opensdk.account.thirdlogin.FBLoginSDKV2",
            "com.zaltedor.opensdk.account.thirdlogin.GoogleLoginV2",
            "com.zaltedor.opensdk.account.thirdlogin.SwitchThirdAccountUtil",
            "com.zaltedor.opensdk.account.thirdlogin.BindThirdAccountUtil"};
    /** Final-holder singletons: their fields are set back to a new instance's. */
    static final String[] RENEWED = {"com.sdk.yxsdk.SDKByYXSDKAPI", "com.sdk.manage.SDKAccessMgr",
            "com.sdk.manage.Unity2SDKProcess", "com.sdk.manage.SDK2UnityProcess", "com.cf.lib.main.CFMain"};

    /** A device's Android id (Robolectric's device has none). */
    public static final String ANDROID_ID = "5f3a9c2e7b1d4086";

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** The device's side of binding the app's own FloatViewService: the service is created and its binder handed on. */
    @Override
    protected void before() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A bound connection receives only the binder set here. The service is the real one,
        // created once per test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new android.content.Intent(app, FloatViewService.class),
                new android.content.ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    /** Starts MainActivity and waits until the SDK is ready (SDKByYXSDKAPI accepts login). */
    public MainActivity start() throws Exception {
        SdkServer.start();
        UnityPlayer.messages.clear();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total (4 << 30 = 4,294,967,296 bytes) and 2 GiB free, well over the 200 MB the
        // event DB needs.
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                ANDROID_ID);
        // setup() runs create, start and resume. The SDK's init finishes later, so ready() is
        // polled below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ready();
            }
        })) {
            throw new AssertionError("the SDK did not get ready");
        }
        return activity;
    }

    /** True once the SDK's init has finished (the guard SDKByYXSDKAPI puts on login, pay, ...). */
    public static boolean ready() throws Exception {
        // The flag is private, so it is read by reflection.
        Field f = Class.forName("com.sdk.yxsdk.SDKByYXSDKAPI").getDeclaredField("bIsInitSuc");
        f.setAccessible(true);
        return f.getBoolean(com.sdk.yxsdk.SDKByYXSDKAPI.getInstance());
    }

    /** Runs the main looper (its clock keeping pace) until it has been idle for quietMillis. */
    public static void settle(long quietMillis) throws InterruptedException {
        // settle never fails: after 15 s it returns even if the looper never went quiet. With the
        // default 300 ms and 20 ms sleeps, about 15 quiet passes in a row are needed.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            // Busy is taken before the looper runs. Work done in this pass, or a request still
            // out, therefore restarts the quiet time.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || accountCallsRunning();
            // The looper's clock moves 20 ms per pass, matching the real sleep, so posted delays
            // fall due as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (busy) { // quiet counts from the end of the work, however long it took
                quietSince = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** True while the account API has a request out (its answer comes back to the main looper). */
    static boolean accountCallsRunning() {
        // Counts the account client's calls that are still in flight.
        return com.zaltedor.opensdk.account.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher()
                .runningCallsCount() > 0;
    }

    public static void settle() throws InterruptedException {
        settle(300);
    }

    /** Runs the main looper until the condition holds (true) or 15 s pass (false). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked on the test thread after each pass. A condition that never
        // holds costs the full 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Answers the activity's last permission request as a person would at the system prompt: the permissions are
     * granted or denied, and the activity hears the result.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Having no request to answer is not a failure: a line is printed and nothing is answered.
        if (request == null) {
            System.out.println("no permission prompt to answer");
            return;
        }
        // The array starts at 0, which is PERMISSION_GRANTED, so only a denial needs to fill it.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // as the platform's dispatch does: the request is over, so the next one is asked rather than refused at once
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Holds System.exit (the exit dialog's OK, the crash handler) while on: the call throws SecurityException("exit N")
     * instead of ending the JVM. Off with null.
     */
    public static void holdExit(boolean on) {
        // Every other permission check passes, so only exit is stopped. holdExit(false) sets the
        // manager to null.
        System.setSecurityManager(!on ? null : new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @Override
    protected void after() {
        reset();
    }

    /** Puts the SDK's singletons back to new (the next test's MainApplication then starts a fresh SDK). */
    public static void reset() {
        try {
            for (String name : DROPPED) {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Any static, non-final field that could hold an instance of the class is
                    // cleared, Object-typed fields included. Final fields cannot be set and are
                    // left as they are.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType().isAssignableFrom(c)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            for (Field f : Class.forName("com.zaltedor.opensdk.utils.DeviceInfo").getDeclaredFields()) {
                // the cached device values; UNKNOW is a constant
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && !f.getName().equals("UNKNOW")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
            for (String name : RENEWED) {
                Class<?> c = Class.forName(name);
                // The existing instance stays, since others hold it. It takes the fresh instance's
                // field values instead.
                Object current = c.getMethod("getInstance").invoke(null);
                Constructor<?> make = c.getDeclaredConstructor();
                make.setAccessible(true);
                Object fresh = make.newInstance();
                for (Field f : c.getDeclaredFields()) {
                    // Static fields are shared by both instances and are left alone.
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(fresh);
                    // inner objects of the new instance would point at it, not at the singleton: keep those
                    if (value == null || value.getClass().getEnclosingClass() != c) {
                        f.set(current, value);
                    }
                }
            }
        } catch (Exception e) {
            // Any missing class, method or field fails the test that ran the reset.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app and logs in a new guest through the terms dialog; Unity's messages so far are cleared. */
    public MainActivity loggedInGuest() throws Exception {
        MainActivity a = start();
        a.login("{}");
        settle();
        click(ShadowDialog.getLatestDialog(), "bt_terms_agree");
        // The login is the first message after start() cleared them.
        assertTrue(StartTest.messages().startsWith("[OnLoginComplete"));
        UnityPlayer.messages.clear();
        return a;
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static View find(Dialog d, String idName) {
        View v = d.findViewById(id(idName));
        if (v == null) {
            // Fails with the id's name rather than returning null, as view() in ScreensTest does.
            throw new AssertionError("no " + idName + " in " + d);
        }
        return v;
    }

    static View find(Activity a, String idName) {
        View v = a.getWindow().getDecorView().findViewById(id(idName));
        if (v == null) {
            throw new AssertionError("no " + idName + " in " + a);
        }
        return v;
    }

    static void click(Dialog d, String idName) throws InterruptedException {
        // performClick returns false when the view has no click listener, which fails here. The
        // looper is then settled.
        assertTrue(find(d, idName).performClick());
        settle();
    }

    static void click(Activity a, String idName) throws InterruptedException {
        assertTrue(find(a, idName).performClick());
        settle();
    }

    static void type(Dialog d, String idName, String text) {
        ((EditText) find(d, idName)).setText(text);
    }

    static void type(Activity a, String idName, String text) {
        ((EditText) find(a, idName)).setText(text);
    }
}
