package com.quarotix.activity;

import android.app.Activity;
import android.app.Dialog;
import java.util.Set;
import java.util.HashSet;
import org.robolectric.shadows.ShadowAlarmManager;
import org.json.JSONArray;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.plugin.YXCrash;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import android.webkit.WebView;
import android.content.Context;
import android.app.NotificationManager;
import android.app.Notification;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.sdkserver.PayEndpoints;
import com.sdkserver.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.interfaces.CurrencyListener;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.YXSDK;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Run"): MainApplication and MainActivity under Robolectric with the stand-in server, then
 * Unity's part played from the calls file named by -Dcalls, one a line: "<MainActivity method> [json]", or
 * "click <id-name>", "type <id-name> <text>", "back" on the popup, dialog or activity on top; "permission allow|deny" answers
 * the last permission prompt, "network wifi|mobile|none" sets the device's network, "obb <bytes>" puts the main
 * expansion file of that size in the OBB folder, "param <key> <value>" sets an SDK setting, "wait <ms>" lets time pass,
 * "start <activity class>" starts that activity from MainActivity, "signin facebook|google|twitter <id> <token>" (or
 * "signin <provider> none") sets the account the next sign-in returns (Google's sign-in screen answers at once). The app's own activities it starts are run on top
 * of MainActivity (which pauses and stops, and resumes when they finish). "alarm" fires the next alarm set, "activity <id>
 * <roleId> <serverId>" opens an operating activity (YXUser.operatingActivities), "crash <message>" throws it uncaught on
 * a new thread (after YXCrash.init, which installs the crash handler when openCrash is 1), "sdcard [<file> <text>]"
 * mounts a removable SD card with that file at its root. A call goes to the activity on top when that is a Unity host
 * (the torvoto one); "cf <class> <method> [arg ...]" calls a com.cf.lib manager as Unity does. System.exit is held. Prints
 * what the app shows, alarms, notifications, queued events and what the stand-in server got.
 * Not part of the normal test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostRun.FinishSubActivity.class)
public class HostRun {
    @Rule
    public SdkApp app = new SdkApp();
    private int toasts;
    /** Each dialog shown so far, with what it showed when last printed. */
    private final Map<Dialog, String> dialogs = new HashMap<Dialog, String>();
    private final List<View> popups = new ArrayList<View>();
    private ShadowActivity.PermissionsRequest permissionRequest;
    private boolean finishing;
    private int requests;
    private final Set<String> alarmsSeen = new HashSet<String>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final Set<String> eventsSeen = new HashSet<String>();
    /** The app's own activities started on top of MainActivity, last on top, with the dialog count when each opened. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> dialogsAtOpen = new ArrayList<Integer>();
    private Boolean floatShown;
    /** The request code each opened activity was started for, if any. */
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

    /** The system's side of Activity.finishActivity(requestCode): the code is noted, and report() finishes that one. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class FinishSubActivity {
        /**
         * The list is static because the shadow instance that notes the codes is not the test
         * instance. It is shared with report() under its lock.
         */
        static final List<Integer> codes = new ArrayList<Integer>();

        @Implementation
        protected void finishSubActivity(IBinder token, String resultWho, int requestCode) {
            synchronized (codes) {
                codes.add(requestCode);
            }
        }
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        // Without -Dcalls the test is skipped, not failed.
        Assume.assumeTrue("no -Dcalls=<file>", calls != null);
        IabHelper.reset();
        // the game's currency listener (Unity has no call for it)
        YXPay.getInstance().setCurrencyListener(new CurrencyListener() {
            public void onCurrencySuccess(JSONObject currencyData) {
                System.out.println("Currency " + currencyData);
            }
        });
        boolean started = false;
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== " + line);
            if (!started && line.startsWith("store ")) {
                play(line);
                continue;
            } else if (!started) {
                started = true;
                app.start();
                // Requests the server got while the app was starting are counted as already seen.
                // report() therefore prints only those that come after.
                requests = SdkServer.start().requests.size();
                System.out.println("== started; SDK ready");
                report();
            }
            // Exit is held only around the call and the settling that follows it. report() runs
            // with exit no longer held.
            SdkApp.holdExit(true);
            try {
                play(line);
                SdkApp.settle();
            } catch (Exception e) {
                Throwable cause = e;
                // Only a SecurityException whose message starts with "exit" counts as a held
                // System.exit. The loop stops at the first SecurityException in the cause chain,
                // so a wrapped one is still found. Any other failure, or a SecurityException with
                // another message, is rethrown and ends the run.
                while (cause.getCause() != null && !(cause instanceof SecurityException)) {
                    cause = cause.getCause();
                }
                if (!(cause instanceof SecurityException) || !String.valueOf(cause.getMessage()).startsWith("exit")) {
                    throw e;
                }
                System.out.println("System." + cause.getMessage() + "(held: the process would end here)");
            } finally {
                SdkApp.holdExit(false);
            }
            report();
        }
    }

    private void play(final String line) throws Exception {
        // The limit of 3 keeps everything after the second word in w[2], spaces included. For
        // example, "type name hello world" types "hello world". Commands that need every word
        // split the whole line again.
        String[] w = line.split("\\s+", 3);
        if (w[0].equals("store")) {
            store(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]);
        } else if (w[0].equals("click")) {
            find(w[1]).performClick();
            // A click may open Google's sign-in screen, which is answered at once here.
            ThirdLoginTest.answerGoogleSignInIfAsked(app.activity);
        } else if (w[0].equals("type")) {
            ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("permission")) {
            SdkApp.answerPermissions(app.activity, w[1].equals("allow"));
        } else if (w[0].equals("obb")) {
            CheckObbTest.putObb(app.activity, Long.parseLong(w[1]));
        } else if (w[0].equals("network")) {
            DownloadTest.network(w[1]);
        } else if (w[0].equals("param")) {
            // A missing value sets the empty string.
            YXSDK.getInstance().getSDKParams().put(w[1], w.length > 2 ? w[2] : "");
        } else if (w[0].equals("wait")) {
            SdkApp.settle(Long.parseLong(w[1]));
        } else if (w[0].equals("start")) {
            app.activity.startActivity(new Intent(app.activity, Class.forName(w[1])));
        } else if (w[0].equals("install")) {
            ShareTest.install(w[1], w.length > 2 && w[2].equals("storage"));
        } else if (w[0].equals("sharedialog")) {
            com.facebook.share.widget.ShareDialog.available = w[1].equals("on");
        } else if (w[0].equals("bound")) {
            com.zaltedor.opensdk.utils.files.SPUtil.setLong(app.activity, "bindstate", 1L);
        } else if (w[0].equals("sleep")) {
            Thread.sleep(Long.parseLong(w[1]));
        } else if (w[0].equals("pushtoken")) {
            AnalyticsTest.refreshToken(w[1]);
        } else if (w[0].equals("signin")) {
            ThirdLoginTest.signIn(line.split("\\s+"));
        } else if (w[0].equals("alarm")) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            System.out.println(next == null ? "no alarm set" : "Alarm fired");
            if (next != null) {
                // Clearing the seen alarms means that after a firing, every alarm still set or
                // newly set is printed again.
                alarmsSeen.clear();
                alarms.fireAlarm(next);
            }
        } else if (w[0].equals("activity")) {
            String[] a = line.split("\\s+");
            YXUser.getInstance().operatingActivities(a[1], a.length > 2 ? a[2] : "", a.length > 3 ? a[3] : "", "");
        } else if (w[0].equals("crash")) {
            YXCrash.getInstance().init();
            Thread crashing = new Thread(new Runnable() {
                public void run() {
                    // The message is the line without the leading "crash" word.
                    throw new IllegalStateException(line.substring(5).trim());
                }
            }, "crashing");
            crashing.start();
            // The join is bounded so that a crash handler which never returns cannot stall the
            // whole run.
            crashing.join(15000);
        } else if (w[0].equals("sdcard")) {
            java.io.File sd = android.os.Environment.getExternalStorageDirectory();
            sd.mkdirs();
            shadowOf((android.os.storage.StorageManager) app.activity.getSystemService(Context.STORAGE_SERVICE))
                    .addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sd", sd, "SD card",
                            android.os.UserHandle.getUserHandleForUid(android.os.Process.myUid()),
                            android.os.Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
            if (w.length > 2) {
                String[] file = w[2].split("\\s+", 2);
                Files.write(new java.io.File(sd, w[1]).toPath(), file[0].getBytes(StandardCharsets.UTF_8));
            }
        } else if (w[0].equals("back")) {
            // a showing popup (focusable) takes Back first, as on a device
            View popup = ShareTest.popup();
            if (popup != null) {
                // Both the down and the up events are sent, because Back handling may act on
                // either one.
                popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (topDialog() != null) {
                topDialog().onBackPressed();
            } else {
                topActivity().onBackPressed();
            }
        } else if (w[0].equals("cf")) {
            cf(line.split("\\s+"));
        } else {
            String json = line.substring(w[0].length()).trim();
            Activity to = unityHost();
            for (Method m : to.getClass().getMethods()) {
                // The first public method with that name and at most one parameter is taken. A
                // one-parameter method gets the text after the name, or "{}" when there is none.
                if (m.getName().equals(w[0]) && m.getParameterTypes().length <= 1) {
                    Object result = m.getParameterTypes().length == 0 ? m.invoke(to)
                            : m.invoke(to, json.isEmpty() ? "{}" : json);
                    if (m.getReturnType() != void.class) {
                        System.out.println("returned " + result);
                    }
                    return;
                }
            }
            System.out.println(to.getClass().getName() + " has no method " + w[0]);
        }
    }

    /**
     * "cf <class> <method> [arg ...]": Unity's call on a com.cf.lib class, to its getInstance() when it has one, else
     * static. The written arguments fill the parameters other than an Activity or Context (the Unity host) and a
     * callback interface (a proxy printing each call), matched by count: Strings as written ("" is empty), int, long
     * and boolean parsed, a Map written as JSON. Of the methods that fit, typed parameters win over Strings, then the
     * one with more parameters. Waits for a callback's first call.
     */
    private void cf(String[] a) throws Exception {
        Class<?> c = Class.forName("com.cf.lib." + a[1]);
        List<String> written = Arrays.asList(a).subList(3, a.length);
        final List<String> heard = new ArrayList<String>();
        Object to = null;
        Method call = null;
        Object[] args = null;
        List<Method> methods = new ArrayList<Method>(Arrays.asList(c.getMethods()));
        // getMethods() gives no set order, so the methods are sorted by signature. This makes the
        // choice among equal candidates, and the getInstance found, the same on every run.
        Collections.sort(methods, new Comparator<Method>() {
            public int compare(Method m1, Method m2) {
                return m1.toString().compareTo(m2.toString());
            }
        });
        for (Method m : methods) {
            // getInstance is tried with no written arguments. If none fits, "to" stays null and
            // only a static method can be called.
            boolean instance = m.getName().equals("getInstance");
            Object[] fit = instance || m.getName().equals(a[2])
                    ? args(m, instance ? new ArrayList<String>() : written, heard) : null;
            if (instance && fit != null) {
                to = m.invoke(null, fit);
            } else if (fit != null && (call == null || strings(m) < strings(call)
                    || strings(m) == strings(call) && m.getParameterTypes().length > call.getParameterTypes().length)) {
                call = m;
                args = fit;
            }
        }
        if (call == null) {
            System.out.println(c.getName() + " has no method " + a[2] + " for " + written);
            return;
        }
        Object result = call.invoke(Modifier.isStatic(call.getModifiers()) ? null : to, args);
        if (call.getReturnType() != void.class) {
            System.out.println("returned " + result);
        }
        // The wait is for the first call on any callback, and it happens once even if several
        // proxies were passed.
        for (Object arg : args) {
            if (arg != null && Proxy.isProxyClass(arg.getClass())) {
                SdkApp.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        synchronized (heard) {
                            return !heard.isEmpty();
                        }
                    }
                });
                break;
            }
        }
    }

    private static int strings(Method m) {
        return Collections.frequency(Arrays.asList(m.getParameterTypes()), String.class);
    }

    /** The written arguments as m's parameters, or null when they do not fit. */
    private Object[] args(Method m, List<String> written, final List<String> heard) {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            final Class<?> t = types[i];
            // Any parameter that can hold an Activity gets the Unity host. That includes Context
            // and Object.
            if (t.isAssignableFrom(Activity.class)) {
                args[i] = unityHost();
                continue;
            } else if (t.isInterface() && !t.getName().startsWith("java.")) {
                args[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] got) throws Exception {
                        // equals, hashCode and toString go to the handler itself. This lets the
                        // proxy be printed and compared without counting as a callback.
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, got);
                        }
                        System.out.println("Callback " + t.getSimpleName() + "." + m.getName()
                                + (got == null ? "()" : Arrays.toString(got)));
                        synchronized (heard) {
                            heard.add(m.getName());
                        }
                        return null;
                    }
                });
                continue;
            } else if (next == written.size()) {
                return null;
            }
            String v = written.get(next++);
            try {
                if (t == String.class) {
                    // Two quote characters written on their own stand for the empty String.
                    args[i] = v.equals("\"\"") ? "" : v;
                } else if (t == int.class) {
                    args[i] = Integer.valueOf(v);
                } else if (t == long.class) {
                    args[i] = Long.valueOf(v);
                } else if ((t == boolean.class || t == Boolean.class) && v.matches("true|false")) {
                    args[i] = Boolean.valueOf(v);
                } else if (t == Map.class) {
                    JSONObject json = new JSONObject(v);
                    Map<String, String> map = new HashMap<String, String>();
                    for (java.util.Iterator<String> k = json.keys(); k.hasNext(); ) {
                        String key = k.next();
                        map.put(key, json.getString(key));
                    }
                    args[i] = map;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
        // Every written argument must be used. Leftover words mean the method does not fit.
        return next == written.size() ? args : null;
    }

    /** The activity Unity hands in: the one on top when it is a Unity host (the torvoto one), else MainActivity. */
    private Activity unityHost() {
        // A Unity host opened on top takes Unity's calls. Otherwise MainActivity does.
        return topActivity() instanceof com.unity3d.player.UnityPlayerActivity ? topActivity() : app.activity;
    }

    /**
     * The billing stand-in's store (before the first call, as the app starts): "store paid <play-order-id>" makes the
     * next purchase flow paid; "store owned <productId>" is a paid purchase of an order the server issued, never
     * checked; "store price <productId> <micros> <currency>" lists a product's price; "store list" prints the owned
     * purchases and the server's orders.
     */
    private static void store(String what, String[] a) throws Exception {
        if (what.equals("paid")) {
            IabHelper.setNextPurchase(a[0]);
            return;
        } else if (what.equals("list")) {
            System.out.println("owned " + IabHelper.ownedPurchases());
            for (PayEndpoints.Order o : PayEndpoints.orders.values()) {
                System.out.println("order " + o.orderId + " " + o.productId + (o.paidToken == null ? " unpaid" : " paid"));
            }
            return;
        }
        PayEndpoints.Product p = PayEndpoints.products.get(a[0]);
        if (what.equals("price")) {
            IabHelper.setSkuDetails(p.sub ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP, p.payCode,
                    Long.parseLong(a[1]), a[2]);
        } else {
            PayTest.ownedPurchase(a[0]);
        }
    }

    /** Prints the toasts, dialogs (or their changed texts) and started activities that are new since the last report. */
    private void report() throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // A toast's text is read reflectively from the "text" field of its shadow.
            Field text = Shadow.extract(shown.get(toasts)).getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("Toast " + text.get(Shadow.extract(shown.get(toasts))));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            StringBuilder sb = new StringBuilder("Dialog " + d.getClass().getName() + ":");
            describe(d.getWindow().getDecorView(), sb);
            // put returns the text printed last time for this dialog. The dialog is printed only
            // when it is new or its text changed.
            if (!sb.toString().equals(dialogs.put(d, sb.toString()))) {
                System.out.println(sb);
            }
        }
        View popup = ShareTest.popup();
        if (popup != null && !popups.contains(popup)) {
            popups.add(popup);
            StringBuilder sb = new StringBuilder("Popup:");
            describe(popup, sb);
            System.out.println(sb);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        if (request != null && request != permissionRequest) {
            permissionRequest = request;
            System.out.println("Permission request " + Arrays.toString(request.requestedPermissions) + " code "
                    + request.requestCode);
        }
        // Codes are added from whatever thread calls finishActivity, so the list is read and
        // cleared under its lock. Every sub-activity started with a noted code is finished.
        synchronized (FinishSubActivity.codes) {
            // the system's part of finishActivity(requestCode): the sub-activity started with that code finishes
            for (Integer code : FinishSubActivity.codes) {
                for (ActivityController<? extends Activity> c : opened) {
                    if (code.equals(requestCodes.get(c.get()))) {
                        c.get().finish();
                    }
                }
            }
            FinishSubActivity.codes.clear();
        }
        // Finished activities are popped from the top, one level at a time. The top pauses, the
        // one below resumes, and then the top stops and is destroyed, in the order Android uses.
        while (!opened.isEmpty() && topActivity().isFinishing()) {
            ActivityController<? extends Activity> top = opened.remove(opened.size() - 1);
            dialogsAtOpen.remove(dialogsAtOpen.size() - 1);
            top.pause();
            resume(opened.isEmpty() ? app.controller : opened.get(opened.size() - 1));
            top.stop().destroy();
            System.out.println("Finished " + top.get().getClass().getName());
        }
        List<Intent> started = new ArrayList<Intent>();
        // The map is keyed by the intent instance, so a plain start, which is another object, gets
        // a null request code.
        Map<Intent, Integer> forResult = new IdentityHashMap<Intent, Integer>();
        for (Activity a : activities()) {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                forResult.put(r.intent, r.requestCode);
            }
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        for (Intent i : started) {
            System.out.println("Started " + i + (i.getExtras() == null ? "" : " " + i.getExtras()));
            // Only this app's own activities other than MainActivity are run on top. Other intents
            // are just printed.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.activity.getPackageName())
                    && !i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                open(i);
                // This runs after open(), so topActivity() is the newly opened activity.
                requestCodes.put(topActivity(), forResult.get(i));
            }
        }
        View floatView = search(app.activity.getWindow().getDecorView(), "tv_float_view");
        Boolean floatNow = floatView != null && floatView.getVisibility() == View.VISIBLE;
        // On the first report a hidden float view is not printed. After that each change is
        // printed.
        if (!floatNow.equals(floatShown) && (floatShown != null || floatNow)) {
            System.out.println("Float view " + (floatNow ? "shown" : "hidden"));
        }
        floatShown = floatNow;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("Started service " + i.getComponent().getClassName());
        }
        // MainActivity finishing is printed only once.
        if (app.activity.isFinishing() && !finishing) {
            finishing = true;
            System.out.println("MainActivity finishing");
        }
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.activity.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            // An alarm is identified by its trigger time, action and extras. The same alarm seen
            // again is not printed twice.
            String alarm = String.format("%tF %<tT", a.triggerAtTime) + " " + (i == null ? "" : i.getAction() + " " + i.getExtras());
            if (alarmsSeen.add(alarm)) {
                System.out.println("Alarm set for " + alarm);
            }
        }
        for (Notification n : shadowOf((NotificationManager) app.activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notifications.contains(n)) {
                notifications.add(n);
                System.out.println("Notification " + n.extras.getString(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getString(Notification.EXTRA_TEXT));
            }
        }
        // At most 1000 queued events are read. Each is printed once, going by its full text.
        JSONArray queued = YXEventDaoDbImpl.getInstance(app.activity).findEventsByCount(1000);
        for (int k = 0; k < queued.length(); k++) {
            if (eventsSeen.add(queued.getString(k))) {
                System.out.println("Event queued, type " + new JSONObject(queued.getString(k)).opt("type"));
            }
        }
        List<String> served = SdkServer.start().requests;
        // Server threads add to this list, so it is read under its lock. Each request is cut to
        // 300 characters.
        synchronized (served) {
            for (; requests < served.size(); requests++) {
                String r = served.get(requests);
                System.out.println("Server got " + (r.length() > 300 ? r.substring(0, 300) + "..." : r));
            }
        }
    }

    /** Each shown text, and each view (not layout) with an id name, as " [id-name] text". */
    private static void describe(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Layouts get no id name, but a WebView does, and it shows its last loaded URL as its
        // text.
        String name = v instanceof ViewGroup && !(v instanceof WebView) ? null : idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText()
                : v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        if (name != null || (text != null && text.length() > 0)) {
            sb.append(" ").append(name == null ? "" : "[" + name + "]").append(text == null ? "" : text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids that are not in the resources, such as generated ones, make getResourceEntryName
            // throw. They are treated as having no name.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs the started activity on top: the one below pauses, the new one resumes, the one below stops. */
    private void open(Intent intent) throws Exception {
        // The order follows Android: the activity below pauses, the new one is created, started
        // and resumed, and then the one below stops.
        ActivityController<? extends Activity> below = opened.isEmpty() ? app.controller : opened.get(opened.size() - 1);
        below.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        below.stop();
        opened.add(controller);
        // The dialog count when the activity opened lets topDialog() ignore dialogs shown under
        // it.
        dialogsAtOpen.add(ShadowDialog.getShownDialogs().size());
        SdkApp.settle();
        StringBuilder sb = new StringBuilder("Activity " + c.getName() + ":");
        describe(controller.get().getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void resume(ActivityController<? extends Activity> controller) {
        // A stopped activity comes back through restart, start and resume, in that order.
        controller.restart().start().resume();
    }

    private Activity topActivity() {
        return opened.isEmpty() ? app.activity : opened.get(opened.size() - 1).get();
    }

    private List<Activity> activities() {
        List<Activity> all = new ArrayList<Activity>();
        all.add(app.activity);
        for (ActivityController<? extends Activity> c : opened) {
            all.add(c.get());
        }
        return all;
    }

    /** The showing dialog shown last, unless an activity opened after it is on top. */
    private Dialog topDialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        int from = dialogsAtOpen.isEmpty() ? 0 : dialogsAtOpen.get(dialogsAtOpen.size() - 1);
        // The search runs from the last shown dialog back to the first one shown after the top
        // activity opened. The first dialog still showing wins.
        for (int i = all.size() - 1; i >= from; i--) {
            if (all.get(i).isShowing()) {
                return all.get(i);
            }
        }
        return null;
    }

    private View find(String idName) {
        Dialog d = topDialog();
        Activity top = topActivity();
        View popup = ShareTest.popup();
        // A popup takes precedence over a dialog, and a dialog over the activity on top.
        View found = search(popup != null ? popup : d != null ? d.getWindow().getDecorView() : top.getWindow().getDecorView(), idName);
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on top");
        }
        return found;
    }

    private static View search(View v, String idName) {
        // The search is depth-first in child order, and the first view with that id name wins.
        if (idName.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
