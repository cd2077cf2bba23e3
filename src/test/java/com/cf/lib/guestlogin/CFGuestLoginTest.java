/*
 * Robolectric tests for the guest-login, UDID and local-save helpers. The first test logs in twice
 * through CFLibByGuestLogin. It expects both callbacks to return the same non-empty uid, stored
 * under "CFLibOpenUDID_UDID". It then changes Build.SERIAL and the Android id to see which ID
 * CFOpenUDIDMgr reports. Finally it hands CFOpenUDIDService's binder to
 * CFOpenUDIDServiceConnecion. The second test writes each value type through one CFLocalSaveMgr
 * and reads it back through another.
 */
package com.cf.lib.guestlogin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.cf.lib.tool.localsave.CFLocalSaveMgr;
import com.cf.lib.tool.openudid.CFOpenUDIDMgr;
import com.cf.lib.tool.openudid.CFOpenUDIDService;
import com.cf.lib.tool.openudid.CFOpenUDIDServiceConnecion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** C5 guest login and UDID, with the UDID service; C7 local save. */
@RunWith(RobolectricTestRunner.class)
public class CFGuestLoginTest {
    @Test
    public void guestLoginGivesAStoredUdidAndTheSameOneNextTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> uids = new ArrayList<String>();
        // Records each uid in call order; the two logins below must yield two entries. Any failure
        // callback fails the test at once.
        _ICFLibByGuestLoginCallBack callBack = new _ICFLibByGuestLoginCallBack() {
            public void onSuc(String _uid) { uids.add(_uid); }
            public void onFail() { fail("guest login failed"); }
        };
        CFLibByGuestLogin.getInstance().login(activity, callBack);
        CFLibByGuestLogin.getInstance().login(activity, callBack);
        String uid = uids.get(0);
        assertFalse(uid.isEmpty());
        assertNotEquals(Build.UNKNOWN, uid);
        // A second login must reuse the stored uid rather than derive a new one.
        assertEquals(uid, uids.get(1));
        assertEquals(uid, CFLocalSaveMgr.getInstance(activity).getString("CFLibOpenUDID_UDID"));

        // A serial that many devices share is not the ID: a device with none saved gets its Android id; a saved ID stays.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "0123456789ABCDEF");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        assertEquals(uid, CFOpenUDIDMgr.getInstance().getUDID(activity));
        // Clearing the stored value forces getUDID to derive an ID again under the new serial and
        // Android id.
        CFLocalSaveMgr.getInstance(activity).setValue("CFLibOpenUDID_UDID", (String) null);
        assertEquals("5f3a9c2e7b1d4086", CFOpenUDIDMgr.getInstance().getUDID(activity));

        // The service answers a bound client with the ID it keeps.
        activity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit().putString("openudid", "udid-7").commit();
        CFOpenUDIDService service = Robolectric.buildService(CFOpenUDIDService.class).create().get();
        // onServiceConnected is called directly with the binder from onBind, so no real
        // bindService round trip is involved. The result is then read through the class's static
        // isInitialized and getOpenUDID.
        new CFOpenUDIDServiceConnecion().onServiceConnected(new ComponentName(activity, CFOpenUDIDService.class),
                service.onBind(new Intent("org.OpenUDID.GETUDID")));
        assertTrue(CFOpenUDIDServiceConnecion.isInitialized());
        assertEquals("udid-7", CFOpenUDIDServiceConnecion.getOpenUDID());
    }

    @Test
    public void localSaveValuesSurviveANewInstance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both managers are built with new rather than getInstance, so the second one proves the
        // values persist in storage, not in a shared object.
        CFLocalSaveMgr save = new CFLocalSaveMgr(activity);
        save.setValue("s", "文本");
        save.setValue("i", 7);
        save.setValue("b", true);
        // 1L << 40 is 1099511627776, beyond the int range, so a long cut to 32 bits would fail the
        // read-back.
        save.setValue("l", 1L << 40);
        save.setValue("f", 1.5f);
        CFLocalSaveMgr again = new CFLocalSaveMgr(activity);
        assertEquals("文本", again.getString("s"));
        assertEquals(7, again.getInt("i"));
        assertTrue(again.getBool("b"));
        assertEquals(1L << 40, again.getLong("l"));
        assertEquals(1.5f, again.getFloat("f"), 0f);
        // A key never written reads back as null, not as an empty string.
        assertEquals(null, again.getString("missing"));
    }
}
