/*
 * Robolectric tests for the app, device, network, tip-box and screen helpers. They fix inputs
 * through Robolectric shadows: external storage state, StatFs block counts, the Build
 * manufacturer, ConnectivityManager's active network and the global settings table. The helpers'
 * answers are then compared with values read from the same framework objects. Package name, app
 * name, version and target SDK are asserted as literals, so they must change along with the
 * build's manifest.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.cf.lib.tool.liuhai.CFNotchInScreenMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9: device, app, storage and notch info; network check dialog; tip boxes; system UI and screen settings. */
@RunWith(RobolectricTestRunner.class)
public class CFDeviceToolsTest {
    private Activity activity;

    /**
     * Runs before each test, so every test works on an activity of its own.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appDeviceStorageAndNotchInfo() {
        CFAppInfoMgr app = CFAppInfoMgr.getInstance();
        assertEquals("com.quarotix.jpmhd", app.getAppPackageName(activity));
        assertEquals("jpmhd", app.getAppName(activity));
        assertEquals("1.0", app.getAppVersion(activity));
        assertEquals(1, app.getAppVersionCode(activity));
        assertTrue(app.ifHaveApp(activity, "com.quarotix.jpmhd"));
        assertFalse(app.ifHaveApp(activity, "com.example.absent"));
        // A bare prefix of an installed package does not count, so ifHaveApp must match whole
        // package names.
        assertFalse(app.ifHaveApp(activity, "com.quarotix"));

        CFDeviceInfoMgr device = CFDeviceInfoMgr.getInstance();
        assertEquals(28, device.getTargetSDKVersionCode(activity));
        assertEquals(Build.VERSION.SDK_INT, device.getDeviceAndroidSDKVersionCode());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The expected format is height, then "*", then width; for example, a screen 480 wide and
        // 800 high gives "800*480".
        assertEquals(screen.heightPixels + "*" + screen.widthPixels, device.getSceenResolution(activity));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), device.getExternalCardPath());
        String dir = activity.getFilesDir().getPath();
        // Registers 100 total, 50 free and 25 available blocks for dir. The expected size uses the
        // available count: 25 × BLOCK_SIZE bytes divided by 1024, i.e. kilobytes.
        ShadowStatFs.registerStats(dir, 100, 50, 25);
        assertEquals(25 * ShadowStatFs.BLOCK_SIZE / 1024, device.getTargetPathStorageSize(dir));
        // A path with no registered stats must yield -1.
        assertEquals(-1, device.getTargetPathStorageSize(dir + "/absent"));

        // No notch is reported with the default manufacturer. Setting the manufacturer to Xiaomi
        // and force_black to 1 must flip the answer.
        assertFalse(CFNotchInScreenMgr.getInstance().hasNotchInScreen(activity));
        ShadowBuild.setManufacturer("Xiaomi");
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        assertTrue(CFNotchInScreenMgr.getInstance().hasNotchInScreen(activity));
    }

    @Test
    public void offlineNetworkCheckShowsDialogWhoseSettingButtonOpensSettings() {
        // With Robolectric's default connected network, the check passes and shows no dialog.
        assertTrue(CFAPNMgr.getInstance().checkNetwork(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Removing the active network makes checkNetwork fail and show its dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(CFAPNMgr.getInstance().checkNetwork(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs main-looper work left pending by the click before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen must be started for a result; getNextStartedActivityForResult only
        // sees activities started that way.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void tipBoxesAndToast() {
        CFShowTipBoxMsg.getInstance().showMsg(activity, "标题", "内容");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("标题", shadowOf(dialog).getTitle());
        assertEquals("内容", shadowOf(dialog).getMessage());
        // A null title must show no new dialog, so the latest dialog is still the first one.
        CFShowTipBoxMsg.getInstance().showMsg(activity, null, "不显示");
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        CFShowTipBoxMsg.getInstance().showTip(activity, "提示");
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemUiAndScreenSettings() {
        // The checks mask with these three immersive flags only, so other bits set by the helper
        // or the framework do not affect the comparison.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        View decor = activity.getWindow().getDecorView();
        CFSystemUIMgr.getInstance().registUiChangeListen(activity);
        CFSystemUIMgr.getInstance().HideShadowNavigation();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // Clears the flags and dispatches the change, as when the system bars reappear. The
        // listener registered above must reapply immersive mode.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);

        CFDeviceSettingMgr settings = CFDeviceSettingMgr.getInstance();
        settings.setFullScreen(activity);
        settings.setDeviceKeepScreenOn(activity);
        settings.setDeviceCopyTab(activity, "邀请码123");
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // setFullScreen is expected to write the window's LayoutParams.systemUiVisibility, not the
        // decor view. It must hold exactly these three flags, so SYSTEM_UI_FLAG_FULLSCREEN must
        // not be set.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                attrs.systemUiVisibility);
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the first item of the clipboard's primary clip.
        assertEquals("邀请码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
