/*
 * Drives Unity's share call on MainActivity under Robolectric and checks the share popup, the
 * toasts and the messages sent back to Unity. One test runs four scenarios in order: Facebook
 * installed with its share dialog unavailable, the dialog available, the dialog cancelled, then
 * LINE installed. Each scenario after the first starts with a sleep past the double-click window
 * and a clear of the recorded Unity messages, because both carry over from the scenario before.
 * Helpers register packages with the shadow package manager, write a small PNG for the localImage
 * field, and find the topmost popup window and its views by resource name.
 */
package com.quarotix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** U7: Unity's share through ShareAllSDK's popup and FBSDKShare, and LINE by intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The SdkApp rule provides the app under test, and its start() returns the running
     * MainActivity.
     */
    @Rule
    public SdkApp app = new SdkApp();

    @Test
    public void shareThroughThePopup() throws Exception {
        // Only Facebook is registered here. LINE is added in the last scenario, so until then the
        // popup's LINE row is expected to be GONE.
        install("com.facebook.katana", false);
        MainActivity a = app.start();
        String image = image(a.getCacheDir());
        String json = new JSONObject().put("title", "t").put("content", "c").put("localImage", image).toString();

        // Facebook installed, LINE not: only Facebook is offered; the share dialog is not available
        ShareDialog.available = false;
        a.share(json);
        SdkApp.settle();
        assertEquals(View.VISIBLE, view("ll_share_fb").getVisibility());
        assertEquals(View.GONE, view("ll_share_line").getVisibility());
        view("iv_share_fb").performClick();
        SdkApp.settle();
        // With the dialog unavailable, the tap ends in the Facebook network-error toast (read from
        // the app's own string resource) and a failure message, iIsSuccess 0, to Unity.
        assertEquals(a.getString(id("cksdk_fb_net_error", "string")), ShadowToast.getTextOfLatestToast());
        assertEquals("[OnShareComplete, {\"iIsSuccess\":0}]", StartTest.messages());

        // the dialog available: success, once; a share inside the double-click window is dropped
        Thread.sleep(1100);
        // The sleep of just over a second lets the next share pass the double-click guard.
        // Clearing the messages keeps each scenario's assertion limited to its own output.
        UnityPlayer.messages.clear();
        ShareDialog.available = true;
        a.share(json);
        SdkApp.settle();
        view("iv_share_fb").performClick();
        // This second share comes right after the tap, inside the double-click window. So popup()
        // must find no popup, only one dialog may be recorded as shown, and Unity hears exactly
        // one success.
        a.share(json);
        SdkApp.settle();
        assertNull(popup());
        assertEquals(1, ShareDialog.shown.size());
        assertEquals("[OnShareComplete, {\"iIsSuccess\":1}]", StartTest.messages());

        // the person closes Facebook's dialog without posting: 0
        Thread.sleep(1100);
        UnityPlayer.messages.clear();
        // The cancelled flag is on only for this tap and is cleared straight after it, so the LINE
        // scenario runs with the default again.
        ShareDialog.cancelled = true;
        a.share(json);
        SdkApp.settle();
        view("iv_share_fb").performClick();
        ShareDialog.cancelled = false;
        SdkApp.settle();
        assertEquals("[OnShareComplete, {\"iIsSuccess\":0}]", StartTest.messages());

        // LINE installed (with storage permission): its intent carries the image path
        Thread.sleep(1100);
        UnityPlayer.messages.clear();
        install("jp.naver.line.android", true);
        a.share(json);
        SdkApp.settle();
        view("iv_share_line").performClick();
        SdkApp.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("line://msg/image" + image, started.getDataString());
        assertEquals("[OnShareComplete, {\"iIsSuccess\":1}]", StartTest.messages());
    }

    /**
     * When storage is true, the permission and its GRANTED flag are stored in parallel arrays,
     * index 0 in each. Otherwise the package requests no permissions.
     */
    static void install(String pkg, boolean storage) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (storage) {
            info.requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Writes a 4x4 ARGB_8888 bitmap as PNG at quality 100 to shot.png and returns the absolute
     * path. A rerun overwrites the same file.
     */
    static String image(File dir) throws Exception {
        File f = new File(dir, "shot.png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    /** The share popup's view, if one is showing. */
    static View popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Scans from the last window backwards, so when several popups are open the most recently
        // added one wins. Returns null when no PopupDecorView is found.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getClass().getName().endsWith("PopupDecorView")) {
                return windows.get(i);
            }
        }
        return null;
    }

    static View view(String idName) {
        // Throws NullPointerException when no popup is showing, so it is only called after a share
        // has opened one.
        return popup().findViewById(id(idName, "id"));
    }

    static int id(String name, String type) {
        // getIdentifier returns 0 for a name that is not found, and findViewById(0) then finds
        // nothing.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type,
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
