/*
 * Tests Unity's plain calls on MainActivity under Robolectric: exit, release, submitExtraData
 * routing, the storage-permission and debug-key check, local push alarms, joining a QQ group and
 * the store-rating dialog. Outcomes are read from dialogs, Robolectric shadows (alarms,
 * notifications, started activities, permissions), the messages sent to Unity, and event types
 * gathered from both the SDK's local queue and the events already uploaded. Tests that need
 * plugins call plugins() before start. It replaces PluginFactory's plugin table by reflection so
 * the SDK uses the recording classes declared here. Events.calls is static and is cleared there.
 */
package com.quarotix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;

import com.quarotix.localpush.LocalPushAlarmReceiver;
import com.sdkserver.CoreEndpoints;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.YXUserAdapter;
import com.zaltedor.opensdk.adapter.YXAppEventsAdapter;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.widget.GTGoogleDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U9, U10, U11, U13, U15, U16, U17: Unity's plain calls on MainActivity, as the host runs them. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    @Rule
    public SdkApp app = new SdkApp();

    /** A user plugin that leaves everything to the SDK (the YXUser paths return early without one). */
    public static class User extends YXUserAdapter {
        /**
         * The activity argument is ignored. All user behaviour comes from YXUserAdapter's
         * defaults.
         */
        public User(Activity activity) {
        }
    }

    /** An app-events plugin that keeps what it is told. */
    public static class Events extends YXAppEventsAdapter {
        /**
         * Static, so the calls are recorded whichever instance the SDK creates. plugins() clears
         * it.
         */
        static final List<String> calls = new ArrayList<String>();

        public Events(Activity activity) {
        }

        @Override
        public void toOLStore() {
            calls.add("toOLStore");
        }

        @Override
        public void setEvent(String name) {
            calls.add("event " + name);
        }
    }

    /** Configures the user and app-events plugins above (before start). */
    static void plugins() throws Exception {
        // The whole table is replaced, so only keys 1 and 7 are configured for the test, mapped to
        // the two classes above.
        Map<Integer, String> table = new HashMap<Integer, String>();
        table.put(1, User.class.getName());
        table.put(7, Events.class.getName());
        Field f = PluginFactory.class.getDeclaredField("supportedPlugins");
        f.setAccessible(true);
        f.set(PluginFactory.getInstance(), table);
        Events.calls.clear();
    }

    /** Event types queued (or already uploaded to the stand-in event log after index `uploaded`). */
    static List<Integer> events(int uploaded) throws Exception {
        List<Integer> types = new ArrayList<Integer>();
        // Reads up to 1000 queued events, each stored as a JSON string and parsed for its type.
        JSONArray queued = YXEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).findEventsByCount(1000);
        for (int i = 0; i < queued.length(); i++) {
            types.add(new JSONObject(queued.getString(i)).getInt("type"));
        }
        // An event may already have been uploaded, so both sources are combined. The uploaded list
        // is copied before subList so the view does not sit on a list that is still growing.
        // `uploaded` is the size taken before the action, so only events uploaded after it are
        // counted.
        for (JSONObject e : new ArrayList<JSONObject>(CoreEndpoints.events).subList(uploaded, CoreEndpoints.events.size())) {
            types.add(e.getInt("type"));
        }
        return types;
    }

    static Dialog topDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has been dismissed, as well as when none was shown.
        return d != null && d.isShowing() ? d : null;
    }

    /** U9: the exit dialog; Cancel keeps the game, OK releases the SDK and finishes (stopped at System.exit). */
    @Test
    public void exitAsksFirst() throws Exception {
        MainActivity a = app.start();
        int uploaded = CoreEndpoints.events.size();
        a.exit("{}");
        SdkApp.settle();
        AlertDialog d = (AlertDialog) topDialog();
        assertEquals("确定退出游戏？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SdkApp.settle();
        assertFalse(d.isShowing() || a.isFinishing());
        // Cancel must not finish the activity or queue event type 2.
        assertFalse(events(uploaded).contains(2));

        a.exit("{}");
        SdkApp.settle();
        d = (AlertDialog) topDialog();
        // With holdExit on, System.exit throws SecurityException "exit 0" instead of ending the
        // test JVM. Reaching the AssertionError means OK never called exit.
        SdkApp.holdExit(true);
        try {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("OK did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            SdkApp.holdExit(false);
        }
        // OK finishes the activity and queues event type 2, the same type release queues.
        assertTrue(a.isFinishing());
        assertTrue(events(uploaded).contains(2));
    }

    /** U10: release queues the exit event and every activity callback hears onDestroy. */
    @Test
    public void releaseTellsTheCallbacks() throws Exception {
        MainActivity a = app.start();
        int uploaded = CoreEndpoints.events.size();
        final List<String> heard = new ArrayList<String>();
        // release must call onDestroy synchronously, because `heard` is checked with no settle in
        // between.
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                heard.add("onDestroy");
            }
        });
        a.release("{}");
        assertEquals("[onDestroy]", heard.toString());
        assertTrue(events(uploaded).contains(2));
    }

    /** U11: each iCallType reaches its place: role data, user and online events, store, analytics. */
    @Test
    public void submitExtraDataRoutesByCallType() throws Exception {
        plugins();
        MainActivity a = app.start();
        int uploaded = CoreEndpoints.events.size();
        final int reports = CoreEndpoints.roleReports.size();
        // The role fields with iCallType 3 must produce a role report of type 1. The balance data
        // is carried as a JSON string inside the report, hence the check for backslash-escaped
        // quotes around "balancename".
        a.submitExtraData("{\"sRoleID\":\"r1\",\"sRoleName\":\"Hero\",\"sRoleLV\":\"5\",\"sServerID\":\"s1\",\"sZoneID\":\"z1\","
                + "\"iCallType\":3,\"iBalanceID\":1,\"sBalaceName\":\"gems\",\"iBalanceNum\":60}");
        // Together these calls must produce event types 101, 10130 (101 * 100 + 30) and 200, and
        // the Events plugin must record toOLStore and "event open_shop". The test checks the whole
        // set, not which call produced which.
        a.submitExtraData("{\"iCallType\":30}");
        a.submitExtraData("{\"iCallType\":200}");
        a.submitExtraData("{\"iCallType\":11}");
        a.submitExtraData("{\"iCallType\":-1,\"sEventName\":\"open_shop\"}");
        SdkApp.settle();
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CoreEndpoints.roleReports.size() > reports;
            }
        }));
        JSONObject report = CoreEndpoints.roleReports.get(reports);
        assertEquals("r1", report.getString("cp_role_id"));
        assertEquals(1, report.getInt("type"));
        assertTrue(report.toString(), report.toString().contains("\\\"balancename\\\":\\\"gems\\\""));
        List<Integer> types = events(uploaded);
        assertTrue(types.toString(), types.contains(101) && types.contains(101 * 100 + 30) && types.contains(200));
        assertTrue(Events.calls.toString(), Events.calls.contains("toOLStore") && Events.calls.contains("event open_shop"));
    }

    /** U13: the storage permission asked through CFPermissionsMgr, then the debug key. */
    @Test
    public void checkPermissionReportsTheGrantAndTheDebugKey() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        // A removable, mounted volume at the external storage directory gives the debug-key file a
        // place to live.
        shadowOf((StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE))
                .addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card", UserHandle.getUserHandleForUid(Process.myUid()),
                        Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        MainActivity a = app.start();
        a.checkPermission("{}");
        SdkApp.settle();
        ((AlertDialog) topDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkApp.settle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Answering the request with DENIED produces the first onCheckPermissionComplete, with
        // iIsSuccess 0.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        SdkApp.settle();

        // With both storage permissions granted and pydebugkey.txt holding "key-42", the second
        // check reports success and then sends the file's text as onDebugKeyComplete.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileOutputStream out = new FileOutputStream(new File(sd, "pydebugkey.txt"));
        out.write("key-42".getBytes("UTF-8"));
        out.close();
        a.checkPermission("{}");
        SdkApp.settle();
        assertEquals("[onCheckPermissionComplete, {\"iIsSuccess\":0}, onCheckPermissionComplete, {\"iIsSuccess\":1}, "
                + "onDebugKeyComplete, key-42]", StartTest.messages());
    }

    /** U15: an alarm for the given time; when it fires the notification is posted and a daily push is set again. */
    @Test
    public void localPushSetsAnAlarmThatPostsTheNotification() throws Exception {
        MainActivity a = app.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        a.localPush("{\"pushId\":7,\"title\":\"Energy full\",\"content\":\"Come back\",\"hour\":20,\"minute\":30,"
                + "\"second\":0,\"isRepeat\":1,\"isPush\":1}");
        // The alarm must fall at 20:30 local time, later than now, and target
        // LocalPushAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(LocalPushAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The notification is posted under pushId 7, so the test waits for it. Its tap intent
        // opens MainActivity, and another alarm is scheduled after firing.
        alarms.fireAlarm(alarm);
        final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(7) != null;
            }
        }));
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(alarms.peekNextScheduledAlarm() != null);

        // The same pushId with isPush 0 cancels the schedule, leaving no alarm.
        a.localPush("{\"pushId\":7,\"isPush\":0}");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** U16: false without QQ or without a group; with QQ, true and the intent carries the key. */
    @Test
    public void joinQQGroupNeedsQQ() throws Exception {
        MainActivity a = app.start();
        // Without QQ installed the call returns false. With QQ installed, an empty argument (no
        // group key) also returns false.
        assertFalse(a.joinQQGroup("{\"groupKey\":\"k123\"}"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        assertFalse(a.joinQQGroup(""));
        assertTrue(a.joinQQGroup("{\"groupKey\":\"k123\"}"));
        SdkApp.settle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.getDataString(), i.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The key is URL-encoded into the url parameter, so "&k=k123" appears as "%26k%3Dk123".
        assertTrue(i.getDataString().endsWith("%26k%3Dk123"));
    }

    /** U17: the store dialog; Cancel closes, OK opens the store page; both queue their events. */
    @Test
    public void showGradeOffersTheStore() throws Exception {
        plugins();
        MainActivity a = app.start();
        int uploaded = CoreEndpoints.events.size();
        PackageInfo store = new PackageInfo();
        // Installing the Play Store package lets the OK button's intent target it by package.
        store.packageName = "com.android.vending";
        shadowOf(a.getPackageManager()).installPackage(store);
        a.FnShowGrade();
        SdkApp.settle();
        Dialog d = topDialog();
        assertTrue(d instanceof GTGoogleDialog);
        // The two button ids differ in case, bt_gotostore_cancel and bt_gotoStore_ok, and must be
        // written exactly as they are.
        d.findViewById(a.getResources().getIdentifier("bt_gotostore_cancel", "id", a.getPackageName())).performClick();
        assertFalse(d.isShowing());
        a.FnShowGrade();
        SdkApp.settle();
        View ok = topDialog().findViewById(a.getResources().getIdentifier("bt_gotoStore_ok", "id", a.getPackageName()));
        ok.performClick();
        SdkApp.settle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.quarotix.jpmhd", i.getDataString());
        assertEquals("com.android.vending", i.getPackage());
        // Across the two dialog rounds, the Cancel and OK paths together must produce event types
        // 505 and 504.
        assertTrue(events(uploaded).toString(), events(uploaded).contains(505) && events(uploaded).contains(504));
    }
}
