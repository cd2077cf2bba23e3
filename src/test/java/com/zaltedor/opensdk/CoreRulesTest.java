/*
 * Unit checks on pieces the SDK's start-up uses. SDKParams gives defaults for absent keys, and
 * PluginFactory builds a plugin by class name. MainTaskThreadAsyncTask moves work off the main
 * thread and results back onto it, and SdkServer refuses bad requests. The server test starts
 * SdkServer and posts JSON through the app's own HTTP helpers.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.os.Looper;

import com.sdkserver.SdkServer;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;
import com.zaltedor.opensdk.utils.net.MainTaskThreadAsyncTask;
import com.zaltedor.opensdk.utils.net.PostHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the start rests on: config reading, plugin loading, task delivery, the server's checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Loaded by name in the test below: PluginFactory must find this public constructor taking an
     * Activity, which stores it so the test can check the same instance came through.
     */
    public static class Plugin {
        final Activity activity;

        public Plugin(Activity activity) {
            this.activity = activity;
        }
    }

    @Test
    public void paramsGiveZeroOrNullForAbsentKeysAndPluginsLoadByTheirActivityConstructor() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("openCrash", "1");
        SDKParams params = new SDKParams(values);
        assertEquals(1, params.getInt("openCrash"));
        // Absent keys give 0 from getInt and null from getString and getBoolean, so getBoolean
        // returns an object rather than a primitive.
        assertEquals(0, params.getInt("TestMethod"));
        assertNull(params.getString("Event_URL"));
        assertNull(params.getBoolean("LoginToCp"));
        // Even with a null argument the factory's params give app id "101", the id the server test
        // accepts.
        assertEquals("101", PluginFactory.getInstance().getSDKParams(null).getString("SDK_APPID"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(activity, ((Plugin) PluginFactory.getInstance().loadObject(Plugin.class.getName(), activity)).activity);
        // An unknown class name gives null rather than an exception.
        assertNull(PluginFactory.getInstance().loadObject("com.example.NoSuchPlugin", activity));
        assertNull(PluginFactory.getInstance().initPlugin(27));
    }

    @Test
    public void taskResultArrivesLaterOnTheMainThread() throws Exception {
        final List<String> got = new ArrayList<String>();
        new MainTaskThreadAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return params[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " in background");
            }

            @Override
            protected void onPostExecute(String result) {
                got.add(result + (Looper.myLooper() == Looper.getMainLooper() ? ", delivered on main" : ""));
            }
        }.execute("ran");
        // Still empty right after execute, so the result is not delivered within the call.
        assertTrue(got.isEmpty());
        // Polls up to 200 × 10 ms = 2 s, idling the main looper so the posted onPostExecute can
        // run.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[ran in background, delivered on main]", got.toString());
    }

    @Test
    public void serverRefusesAnUnknownAppAndEventsWithoutSession() throws Exception {
        SdkServer.start();
        String host = "http://localhost:" + SdkServer.PORT;
        // Unknown app id "0" gets resultCode -1; app "101" with an empty activityId gets a list
        // whose first entry has activityId "a1".
        JSONObject refused = new JSONObject(PostHttp.sendPost(host + "/app/getActivity", new JSONObject().put("ckAppId", "0")));
        assertEquals(-1, refused.getInt("resultCode"));
        assertEquals("a1", new JSONArray(PostHttp.sendPost(host + "/app/getActivity",
                new JSONObject().put("ckAppId", "101").put("activityId", ""))).getJSONObject(0).getString("activityId"));
        // An affair event carrying no session data; the server answers resultCode -1.
        String noSession = new JSONArray().put(new JSONObject().put("ckappid", 101).put("type", 1)).toString();
        assertEquals(-1, HttpPostUtil.doHttpPostReturnJsonObjects(null, host + "/api/log/affair", noSession)
                .getInt("resultCode"));
    }
}
