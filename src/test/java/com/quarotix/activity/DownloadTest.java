/*
 * Exercises MainActivity.download and DownLoadManager.startDownLoad against a local ApkServer that
 * is created before each test and stopped after it. The network helper sets the active network to
 * Wi-Fi, mobile or none, which decides whether the download starts at once or after an
 * AlertDialog. Results are read from several places: the DownLoadDialog's text and progress bar
 * (awaitText polls until one matches), the file saved in external storage, the next started
 * activity's install intent, and the event types queued in YXEventDaoDbImpl.
 */
package com.quarotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarotix.jpmhd.R;
import com.yx.sdk.ApkServer;
import com.yx.sdk.DownLoadManager;
import com.yx.sdk.widget.DownLoadDialog;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.database.YXEventTool;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U14 download(url) through MainActivity: on Wi-Fi, on mobile data (asks first), a file missing on the server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The text the download dialog shows once the file is complete.
     */
    private static final String INSTALL_TEXT = "请重启游戏，进行安装";
    @Rule
    public SdkApp app = new SdkApp();
    private ApkServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Downloader state is cleared before the new server starts.
        ApkServer.resetDownloader();
        server = new ApkServer();
        activity = app.start();
    }

    @After
    public void stop() {
        // Each test's server is stopped, even after a failed assertion.
        server.stop();
    }

    /** Wi-Fi: progress in the dialog, the whole file in YXSDK, the installer on its content uri, events 10, 12, 16. */
    @Test
    public void onWifiTheApkIsDownloadedAndInstalled() throws Exception {
        network("wifi");
        activity.download(server.base + "/game.apk");
        // The install text means the download ended; the bar's maximum and progress must then both
        // equal the served byte count.
        ProgressBar bar = (ProgressBar) awaitText(INSTALL_TEXT).findViewById(R.id.pb);
        assertEquals(server.apk.length, bar.getMax());
        assertEquals(server.apk.length, bar.getProgress());
        // The saved file under YXSDK must match the served bytes exactly.
        File apk = new File(Environment.getExternalStorageDirectory(), "YXSDK/game.apk");
        assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer receives the file through the file provider's content uri.
        assertEquals("content://com.quarotix.jpmhd.fileProvider/yxsdk/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // containsAll ignores order and any other queued events.
        assertTrue(events().containsAll(Arrays.asList(10, 12, 16)));
    }

    /** Mobile data: "close？" first; NO goes on downloading to the installer. */
    @Test
    public void onMobileDataNoGoesOn() throws Exception {
        network("mobile");
        activity.download(server.base + "/game.apk");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("close？", shadowOf(ask).getMessage().toString());
        // The positive button is the choice that keeps downloading.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitText(INSTALL_TEXT);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Mobile data: Yes releases the SDK (its exit event) and finishes the game (System.exit is held back here). */
    @Test
    public void onMobileDataYesReleasesAndFinishes() throws Exception {
        network("mobile");
        activity.download(server.base + "/game.apk");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The current manager is saved so the finally block can restore it even when the click
        // throws.
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission check, but turns System.exit into a
        // SecurityException carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            SdkApp.settle();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        // The SDK's exit event is queued even though the process stayed alive.
        assertTrue(events().contains(YXEventTool.EventType.TYPE_EXIT));
    }

    /** A file missing on the server (404): the dialog's text for that reason and event 14. */
    @Test
    public void aMissingFileShowsItsFailure() throws Exception {
        network("wifi");
        activity.download(server.base + "/missing.apk");
        // The text joins the failure's type name with its reason string.
        awaitText("TYPE_HTTP_FILE_NOT_EXIST：http_file_not_exist");
        assertTrue(events().contains(14));
    }

    /** The url-only start on a new app: the SDK's activity hosts it, downloads the file (no dialog) and installs it. */
    @Test
    public void theUrlOnlyStartDownloadsAndInstalls() throws Exception {
        network("wifi");
        // The download is started through DownLoadManager directly, not through the activity.
        DownLoadManager.getInstance().startDownLoad(server.base + "/game.apk");
        // Polling stops once event 16 is queued.
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return events().contains(16);
            }
        }));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Puts the device on "wifi", "mobile" (LTE) or "none". */
    static void network(String kind) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" sets no active network; "wifi" gives a connected TYPE_WIFI network; any other
        // value gives a connected TYPE_MOBILE network on LTE.
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits until the download dialog shows the text; returns the dialog. */
    private static Dialog awaitText(final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the dialog back.
        final Dialog[] found = new Dialog[1];
        SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every shown dialog is scanned; a later match overwrites an earlier one, so the
                // last matching dialog wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof DownLoadDialog && text.equals(((TextView) d.findViewById(R.id.tv)).getText().toString())) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        // waitFor's result is not checked; this assertion fails naming the text when no dialog
        // matched.
        assertTrue("no dialog reads " + text, found[0] != null);
        return found[0];
    }

    /** The types of the events in the queue. */
    private List<Integer> events() throws Exception {
        // Reads up to 1000 queued events.
        JSONArray queued = YXEventDaoDbImpl.getInstance(activity).findEventsByCount(1000);
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < queued.length(); i++) {
            // Keeps only each event's "type" field, in queue order.
            types.add(queued.getJSONObject(i).getInt("type"));
        }
        return types;
    }
}
