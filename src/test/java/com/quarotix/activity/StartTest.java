package com.quarotix.activity;

import android.os.Handler;
import android.os.Looper;

import com.sdkserver.CoreEndpoints;
import com.sdkserver.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.database.UploadEventRunable;
import com.zaltedor.opensdk.database.YXEventBeanDao;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.files.SPUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** U1-U3 through MainActivity, as Unity's host runs them (no plugin configured). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public SdkApp app = new SdkApp();

    /** U1: the SDK gets ready, caches the activities list and uploads its init event. */
    @Test
    public void startGetsTheSdkReadyAndUploadsTheInitEvent() throws Exception {
        // Counted before start, so the first event after this index is the one this start
        // uploaded.
        final int uploaded = CoreEndpoints.events.size();
        app.start();
        // start() returns the running server; its request log shows the activities list was
        // fetched.
        assertTrue(SdkServer.start().requests.toString().contains("/app/getActivity"));
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CoreEndpoints.events.size() > uploaded;
            }
        }));
        JSONObject event = CoreEndpoints.events.get(uploaded);
        assertEquals(1, event.getInt("type"));
        assertEquals(101, event.getInt("ckappid"));
        // The cached activities list is stored under key a1.
        assertTrue(SPUtil.getString(app.activity, "a1", "").contains("activityUrl"));
    }

    /** S1: the queue reads back as events; an upload run started while one is running sends each event once. */
    @Test
    public void overlappingUploadRunsSendEachEventOnce() throws Exception {
        MainActivity a = app.start();
        final YXEventBeanDao dao = YXEventDaoDbImpl.getInstance(a);
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dao.findEventsByCount(10).length() == 0;
            }
        }));
        YXEventTool.setEvent(504);
        YXEventTool.setEvent(505);
        assertEquals(505, dao.findAllEvents().getJSONObject(1).getInt("type"));
        int uploaded = CoreEndpoints.events.size();
        UploadEventRunable upload = new UploadEventRunable(new Handler(Looper.getMainLooper()), a);
        // Both runs are started while the test holds the dao's monitor, so any part of them that
        // locks the dao waits and the two runs overlap.
        synchronized (dao) {
            upload.run();
            upload.run();
            Thread.sleep(300);
        }
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dao.findEventsByCount(10).length() == 0;
            }
        }));
        // Waits further so that a second upload of the same events, arriving after the queue
        // empties, would still be counted.
        Thread.sleep(500);
        // Two events were queued (504, 505), so exactly two uploads are allowed.
        assertEquals(2, CoreEndpoints.events.size() - uploaded);
    }

    /** U2, U3 and the no-plugin login and logout (AccountLoginTest has them through the account plugin). */
    @Test
    public void unityInitGettersLoginLogout() throws Exception {
        MainActivity a = app.start();
        a.init("{}");
        assertEquals(SdkApp.ANDROID_ID, a.getIDFA());
        assertEquals(a.getIDFA(), a.getIDFV());
        assertEquals("1", a.getChannelID("{}"));
        assertEquals("101", a.getGameID("{}"));
        assertEquals("1", a.getSubAppID("{}"));
        // the configured user plugin (YXAccountUser) supports logout and the account centre
        assertEquals(true, a.getIsNeedLogout("{}"));
        assertEquals(true, a.getIsNeedShowUserCenter("{}"));
        // a build whose plugin table names no user plugin: YXUser's own login and logout
        Field plugin = YXUser.class.getDeclaredField("userPlugin");
        plugin.setAccessible(true);
        plugin.set(YXUser.getInstance(), null);
        a.login("{}");
        SdkApp.settle();
        a.logout("{}");
        SdkApp.settle();
        // With no plugin, uid and token both equal the IDFA.
        assertEquals("[OnInitComplete, , OnLoginComplete, " + new JSONObject().put("uid", a.getIDFA())
                .put("token", a.getIDFA()) + ", OnLogoutComplete, ]", messages());
    }

    /** U3: the AID a device has stored wins over the Android id. */
    @Test
    public void storedAidIsTheIdfa() throws Exception {
        // Stored before start so that MainActivity reads it when it starts.
        SPUtil.setString(YXSDK.getInstance().getApplication(), "AID", "aid-1");
        assertEquals("aid-1", app.start().getIDFA());
    }

    /**
     * Renders Unity messages as [method, message, ...] from entries 1 and 2 of each; no messages
     * gives "[]".
     */
    static String messages() {
        StringBuilder sb = new StringBuilder("[");
        for (String[] m : UnityPlayer.messages) {
            sb.append(sb.length() > 1 ? ", " : "").append(m[1]).append(", ").append(m[2]);
        }
        return sb.append("]").toString();
    }
}
