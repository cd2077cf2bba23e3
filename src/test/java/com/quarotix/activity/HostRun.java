package com.quarotix.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.sdkserver.SdkServer;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.plugin.YXCrash;
import com.zaltedor.opensdk.plugin.YXUser;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Run"): MainApplication and MainActivity under Robolectric with the stand-in server, then
 * Unity's part played from the calls file named by -Dcalls, one a line: "<MainActivity method> [json]", or
 * "click <id-name>", "type <id-name> <text>", "back" on the dialog or activity on top; "permission allow|deny" answers
 * the last permission prompt, "obb <bytes>" puts the main expansion file of that size in the OBB folder, "param <key>
 * <value>" sets an SDK setting, "alarm" fires the next alarm set, "activity <id> <roleId> <serverId>" opens an operating
 * activity (YXUser.operatingActivities), "crash <message>" throws it uncaught on a new thread (after YXCrash.init, which
 * installs the crash handler when openCrash is 1). System.exit is held. Prints what the app shows, alarms, notifications,
 * queued events and what the stand-in server got.
 * Not part of the normal test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Rule
    public SdkApp app = new SdkApp();
    private int toasts;
    private final List<Dialog> dialogs = new ArrayList<Dialog>();
    private ShadowActivity.PermissionsRequest permissionRequest;
    private boolean finishing;
    private int requests;
    private final Set<String> alarmsSeen = new HashSet<String>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final Set<String> eventsSeen = new HashSet<String>();

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        Assume.assumeTrue("no -Dcalls=<file>", calls != null);
        app.start();
        requests = SdkServer.start().requests.size();
        System.out.println("== started; SDK ready");
        report();
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== " + line);
            SdkApp.holdExit(true);
            try {
                play(line);
                SdkApp.settle();
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null && !(cause instanceof SecurityException)) {
                    cause = cause.getCause();
                }
                if (!(cause instanceof SecurityException) || !cause.getMessage().startsWith("exit")) {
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
        String[] w = line.split("\\s+", 3);
        if (w[0].equals("click")) {
            find(w[1]).performClick();
        } else if (w[0].equals("type")) {
            ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("permission")) {
            SdkApp.answerPermissions(app.activity, w[1].equals("allow"));
        } else if (w[0].equals("obb")) {
            CheckObbTest.putObb(app.activity, Long.parseLong(w[1]));
        } else if (w[0].equals("param")) {
            YXSDK.getInstance().getSDKParams().put(w[1], w.length > 2 ? w[2] : "");
        } else if (w[0].equals("alarm")) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            System.out.println(next == null ? "no alarm set" : "Alarm fired");
            if (next != null) {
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
                    throw new IllegalStateException(line.substring(5).trim());
                }
            }, "crashing");
            crashing.start();
            crashing.join(15000);
        } else if (w[0].equals("back")) {
            if (topDialog() != null) {
                topDialog().onBackPressed();
            } else {
                app.activity.onBackPressed();
            }
        } else {
            String json = line.substring(w[0].length()).trim();
            for (Method m : MainActivity.class.getMethods()) {
                if (m.getName().equals(w[0]) && m.getParameterTypes().length <= 1) {
                    Object result = m.getParameterTypes().length == 0 ? m.invoke(app.activity)
                            : m.invoke(app.activity, json.isEmpty() ? "{}" : json);
                    if (m.getReturnType() != void.class) {
                        System.out.println("returned " + result);
                    }
                    return;
                }
            }
            System.out.println("MainActivity has no method " + w[0]);
        }
    }

    /** Prints the toasts, dialogs and started activities that are new since the last report. */
    private void report() throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Field text = Shadow.extract(shown.get(toasts)).getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("Toast " + text.get(Shadow.extract(shown.get(toasts))));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!dialogs.contains(d)) {
                dialogs.add(d);
                StringBuilder sb = new StringBuilder("Dialog " + d.getClass().getName() + ":");
                describe(d.getWindow().getDecorView(), sb);
                System.out.println(sb);
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        if (request != null && request != permissionRequest) {
            permissionRequest = request;
            System.out.println("Permission request " + Arrays.toString(request.requestedPermissions) + " code "
                    + request.requestCode);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("Started " + i + (i.getExtras() == null ? "" : " " + i.getExtras()));
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("Started service " + i.getComponent().getClassName());
        }
        if (app.activity.isFinishing() && !finishing) {
            finishing = true;
            System.out.println("MainActivity finishing");
        }
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.activity.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            String alarm = String.format("%tF %<tT", a.triggerAtTime) + " " + i.getAction() + " " + i.getExtras();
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
        JSONArray queued = YXEventDaoDbImpl.getInstance(app.activity).findEventsByCount(1000);
        for (int k = 0; k < queued.length(); k++) {
            if (eventsSeen.add(queued.getString(k))) {
                System.out.println("Event queued, type " + new JSONObject(queued.getString(k)).opt("type"));
            }
        }
        List<String> served = SdkServer.start().requests;
        synchronized (served) {
            for (; requests < served.size(); requests++) {
                String r = served.get(requests);
                System.out.println("Server got " + (r.length() > 300 ? r.substring(0, 300) + "..." : r));
            }
        }
    }

    /** Each shown text, and each view (not layout) with an id name, as " [id-name] text". */
    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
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
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private Dialog topDialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing()) {
                return all.get(i);
            }
        }
        return null;
    }

    private View find(String idName) {
        Dialog d = topDialog();
        Activity top = app.activity;
        View found = search(d != null ? d.getWindow().getDecorView() : top.getWindow().getDecorView(), idName);
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on top");
        }
        return found;
    }

    private static View search(View v, String idName) {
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
