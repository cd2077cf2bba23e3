/*
 * Exercises OkHttpUtils' postString builder against SdkServer's account endpoints under
 * /jk/user/app/. The post helper records each callback as a string and waits for three entries
 * while idling the main looper. It checks that onBefore and onAfter bracket the result, then
 * returns the parsed reply, or null when onError ran. The test walks guest login, token login and
 * their failure codes, read from result.a of each reply.
 */
package com.zaltedor.opensdk.account.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdkserver.SdkServer;
import com.zaltedor.opensdk.account.http.okhttp.callback.Callback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** The account API's HTTP helper against the stand-in server's account endpoints. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private static final String BASE = "http://localhost:" + SdkServer.PORT + "/jk/user/app/";

    /**
     * Shared by post and its callback; cleared at the start of each call, so one request's entries
     * do not mix with the previous one's.
     */
    private final List<String> seen = new ArrayList<String>();

    private JSONObject post(String path, String body) throws Exception {
        seen.clear();
        OkHttpUtils.postString().url(BASE + path).content(body).build().execute(new Callback<JSONObject>() {
            @Override
            public void onBefore(okhttp3.Request request, int id) {
                seen.add("before " + request.method());
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Runs before onResponse; the object parsed here is what onResponse receives.
                return new JSONObject(response.body().string());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both outcome callbacks must run on the main looper's thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                seen.add("error " + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                seen.add(response.toString());
            }

            @Override
            public void onAfter(int id) {
                seen.add("after");
            }
        });
        // Up to 500 × 10 ms = 5 s; three entries mean before, outcome and after have all arrived.
        for (int i = 0; i < 500 && seen.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("before POST", seen.get(0));
        assertEquals("after", seen.get(2));
        // Example: an "error ..." entry at index 1 makes this return null, which the 99/0/0 check
        // expects.
        return seen.get(1).startsWith("error") ? null : new JSONObject(seen.get(1));
    }

    @Test
    public void guestThenTokenLoginAndTheirChecks() throws Exception {
        SdkServer.start();
        String version = "\"version\":{\"a\":\"1.3.0\",\"b\":\"zh_CN\",\"c\":\"dev-okhttp-test\"}";
        // Guest login keyed by device "h":"9"; result.a 2000 means success, user.n holds the uid
        // and session.d the login token.
        JSONObject guest = post("20/0/0", "{\"user\":{\"h\":\"9\"}," + version + "}");
        assertEquals(2000, guest.getJSONObject("result").getInt("a"));
        String uid = guest.getJSONObject("user").getString("n");
        String loginToken = guest.getJSONObject("session").getString("d");
        // the same device gets the same guest back
        JSONObject again = post("20/0/0", "{\"user\":{\"h\":\"9\"}," + version + "}");
        assertEquals(uid, again.getJSONObject("user").getString("n"));
        // Keeps the newest token, since the token login below must use the one this reply gave.
        loginToken = again.getJSONObject("session").getString("d");

        JSONObject token = post("21/0/0", "{\"user\":{\"n\":\"" + uid + "\",\"h\":\"9\"},\"session\":{\"d\":\"" + loginToken + "\"}," + version + "}");
        assertEquals(2000, token.getJSONObject("result").getInt("a"));
        assertEquals(uid, token.getJSONObject("user").getString("n"));
        // the used token was replaced: an unknown token fails
        JSONObject stale = post("21/0/0", "{\"user\":{\"n\":\"" + uid + "\"},\"session\":{\"d\":\"" + loginToken + "\"}," + version + "}");
        // Reusing the token just spent gives 2004; an unknown uid and token give 2001.
        assertEquals(2004, stale.getJSONObject("result").getInt("a"));
        JSONObject unknown = post("21/0/0", "{\"user\":{\"n\":\"1\"},\"session\":{\"d\":\"x\"}," + version + "}");
        assertEquals(2001, unknown.getJSONObject("result").getInt("a"));
        // The version object lacks b and c, and the server answers 2010.
        JSONObject noDevice = post("20/0/0", "{\"user\":{\"h\":\"9\"},\"version\":{\"a\":\"1.3.0\"}}");
        assertEquals(2010, noDevice.getJSONObject("result").getInt("a"));
        // Path 27 with a known uid answers result.a 0.
        assertEquals(0, post("27/0/0", "{\"user\":{\"n\":\"" + uid + "\"}," + version + "}").getJSONObject("result").getInt("a"));
        // a path the server does not serve: a non-2xx status reaches onError
        assertEquals(null, post("99/0/0", "{}"));
    }
}
