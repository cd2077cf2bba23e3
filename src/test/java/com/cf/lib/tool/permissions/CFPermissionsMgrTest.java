/*
 * Checks CFPermissionsMgr.checkPermission for the runtime storage permissions and for the overlay
 * system permission, with each result noted in order as "suc" or "fail". tipThenAnswer acts as the
 * user: it confirms the tip dialog and checks that exactly one permission was requested. It grants
 * that permission in the shadow if accepted, then reports the answer through
 * CFMain.onRequestPermissionsResult with code 5001, as the platform would. Storage is only asked
 * once a removable mounted volume exists, one permission per round. The system permission resumes
 * through CFMain.onRestart after the settings screen.
 */
package com.cf.lib.tool.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.cf.lib.main.CFMain;
import com.cf.sdklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The storage-permission check behind Unity's checkPermission. */
@RunWith(RobolectricTestRunner.class)
public class CFPermissionsMgrTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] STORAGE = {READ, WRITE};

    /**
     * Results pile up across the calls in one test, so later assertions list earlier entries too.
     */
    private final List<String> results = new ArrayList<String>();
    private final _ICFPermissionsCallBack callBack = new _ICFPermissionsCallBack() {
        public void onFail() { results.add("fail"); }
        public void onSuc() { results.add("suc"); }
    };

    /** Shows the explanation, then asks for the permission it named; the answer comes back through CFMain. */
    private void tipThenAnswer(Activity activity, String permission, int answer) {
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cflib_permissions_storage_tip), shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the permission request is made before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Each request names a single permission, so READ and WRITE take two rounds.
        assertEquals(Arrays.asList(permission), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The shadow is granted before the answer is reported, so any recheck of the
            // permission state agrees with the answer.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        CFMain.getInstance().onRequestPermissionsResult(5001, new String[]{permission}, new int[]{answer});
    }

    @Test
    public void storageAsksWithTipWhenACardIsMountedGrantedSucceedsDeniedFailsAndOffersSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no removable volume the check succeeds at once and shows no dialog.
        CFPermissionsMgr.getInstance().checkPermission(activity, STORAGE, new String[0], true, callBack);
        assertEquals(Arrays.asList("suc"), results);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A mounted removable volume; from here on the storage check shows its tip and asks.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", new File("/storage/1A2B-3C4D"), "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        CFPermissionsMgr.getInstance().checkPermission(activity, STORAGE, new String[0], true, callBack);
        tipThenAnswer(activity, READ, PackageManager.PERMISSION_GRANTED);
        tipThenAnswer(activity, WRITE, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("suc", "suc"), results);

        // Both permissions are revoked so the next check has to ask again.
        shadowOf(activity.getApplication()).denyPermissions(READ, WRITE);
        CFPermissionsMgr.getInstance().checkPermission(activity, STORAGE, new String[0], true, callBack);
        // Denying READ fails the check at once, and WRITE is never asked.
        tipThenAnswer(activity, READ, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("suc", "suc", "fail"), results);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cflib_permissions_denied_tip), shadowOf(denied).getMessage());
        // The denial dialog's positive button opens this app's details page in the settings.
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quarotix.jpmhd", settings.getDataString());
    }

    @Test
    public void systemPermissionMissingAfterAnEarlierSuccessSucceedsWhenGrantedInSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", new File("/storage/1A2B-3C4D"), "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        String[] overlay = {Manifest.permission.SYSTEM_ALERT_WINDOW};
        // When overlays are already allowed the check succeeds with no dialog.
        ShadowSettings.setCanDrawOverlays(true);
        CFPermissionsMgr.getInstance().checkPermission(activity, new String[0], overlay, true, callBack);
        assertEquals(Arrays.asList("suc"), results);

        ShadowSettings.setCanDrawOverlays(false);
        CFPermissionsMgr.getInstance().checkPermission(activity, new String[0], overlay, true, callBack);
        // Runs the posted task that shows the dialog before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back from the settings triggers the recheck, which now succeeds.
        CFMain.getInstance().onRestart();
        assertEquals(Arrays.asList("suc", "suc"), results);
    }
}
