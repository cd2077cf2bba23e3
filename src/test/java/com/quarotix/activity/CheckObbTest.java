/*
 * Checks MainActivity.checkOBB against a main expansion file placed at the path Helpers computes.
 * A file of the expected size, or the SDK parameter "Ignore_Check_Obb" set to "1", sends
 * onCheckOBBComplete to Unity. A wrong-sized file leads to a storage permission request and, once
 * granted, the download dialog. start() first makes sure YXUser holds a user plugin, installing a
 * proxy when its field is null, because the check runs only with one loaded. putObb sets the
 * file's length without writing any content.
 */
package com.quarotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.Helpers;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.interfaces.IUser;
import com.zaltedor.opensdk.plugin.YXUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U12 checkOBB through MainActivity. YXUser checks the file only when a user plugin is loaded. */
@RunWith(RobolectricTestRunner.class)
public class CheckObbTest {
    /**
     * Supplies the started activity that id() reads resources from.
     */
    @Rule
    public SdkApp app = new SdkApp();

    /** The main expansion file of the expected size is there (or the check is switched off): the game goes on. */
    @Test
    public void presentOrIgnoredGoesOn() throws Exception {
        MainActivity a = start();
        // This size is the one the check accepts.
        File obb = putObb(a, 196101467);
        a.checkOBB();
        SdkApp.settle();
        assertEquals("[onCheckOBBComplete, ]", StartTest.messages());
        // The file is deleted so that only the parameter lets the second check pass.
        assertTrue(obb.delete());
        YXSDK.getInstance().getSDKParams().put("Ignore_Check_Obb", "1");
        a.checkOBB();
        SdkApp.settle();
        assertEquals("[onCheckOBBComplete, , onCheckOBBComplete, ]", StartTest.messages());
        // Neither path requested a permission.
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    /** No file: storage permission; refused -> the explanation; granted -> the download dialog, ending unlicensed. */
    @Test
    public void absentAsksPermissionThenDownloads() throws Exception {
        MainActivity a = start();
        // A 1000-byte file does not match the expected size, so the check acts as if the file were
        // missing.
        putObb(a, 1000);
        a.checkOBB();
        SdkApp.settle();
        assertEquals(100012, shadowOf(a).getLastRequestedPermission().requestCode);
        // Refusing brings up an AlertDialog explaining the request; its positive button asks
        // again.
        SdkApp.answerPermissions(a, false);
        SdkApp.settle();
        AlertDialog des = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(id("obb_permission_des", "string")), shadowOf(des).getMessage().toString());
        des.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkApp.settle();
        // The second request is granted, which opens the download dialog.
        SdkApp.answerPermissions(a, true);
        SdkApp.settle();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        Button pause = (Button) download.findViewById(id("download_pause_btn", "id"));
        // The pause button offers to resume and the progress bar is determinate.
        assertEquals(a.getString(id("obb_btn_resume_download", "string")), pause.getText().toString());
        assertFalse(((ProgressBar) download.findViewById(id("download_pb", "id"))).isIndeterminate());
        // Unity receives nothing on this path.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    private MainActivity start() throws Exception {
        MainActivity a = app.start();
        // Reflection reaches YXUser's private userPlugin field.
        Field plugin = YXUser.class.getDeclaredField("userPlugin");
        plugin.setAccessible(true);
        // A plugin that is already loaded is left in place.
        if (plugin.get(YXUser.getInstance()) == null) {
            // no user plugin in the plugin table yet: a bare one stands in
            plugin.set(YXUser.getInstance(), Proxy.newProxyInstance(IUser.class.getClassLoader(),
                    new Class<?>[] {IUser.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method m, Object[] args) {
                            // Boolean methods get false, since null cannot unbox to a primitive
                            // boolean; every other method gets null.
                            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }
                    }));
        }
        return a;
    }

    /** Puts main.<versionCode>.<package>.obb of that size in the OBB folder. */
    static File putObb(MainActivity a, long size) throws Exception {
        // Helpers builds both the file name and its full save path, so the file lands where the
        // check looks.
        File f = new File(Helpers.generateSaveFileName(a, Helpers.getExpansionAPKFileName(a, true, 1)));
        f.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // Grows the file to the given number of bytes without writing data.
        raf.setLength(size);
        raf.close();
        return f;
    }

    /**
     * Resource ids are resolved by name at run time through the activity's package.
     */
    private int id(String name, String type) {
        return app.activity.getResources().getIdentifier(name, type, app.activity.getPackageName());
    }
}
