/*
 * Stand-in for the SDK core's server calls: the online host's operating-activities list (OL_HOST/app/getActivity) and
 * role-data report (OL_HOST/app/roleData), and the event log's event upload (Event_URL/api/log/affair) and crash
 * upload (Event_URL/api/log/error). Activities, events, role reports and crash reports live in memory; a request
 * without a known app id (a positive ckAppId) is refused.
 */
package com.sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreEndpoints {
    /** Minutes between event uploads that the event log asks for. */
    public static final int EVENT_INTERVAL = 3;
    /** Operating activities on offer, by activityId. */
    public static final Map<String, JSONObject> activities = new LinkedHashMap<String, JSONObject>();
    /** What the SDK has sent: uploaded events, role reports, crash reports (each as received). */
    public static final List<JSONObject> events = new ArrayList<JSONObject>();
    public static final List<JSONObject> roleReports = new ArrayList<JSONObject>();
    public static final List<JSONObject> crashReports = new ArrayList<JSONObject>();

    static {
        try {
            addActivity("a1", "Login gift", "http://localhost:" + SdkServer.PORT + "/activity/a1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void addActivity(String activityId, String name, String url) throws Exception {
        activities.put(activityId, new JSONObject().put("activityId", activityId).put("activityName", name)
                .put("activityUrl", url).put("styleId", "1"));
    }

    static void register(SdkServer s) {
        s.add("/app/getActivity", new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return activities(r.json());
            }
        });
        s.add("/app/roleData", new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return roleData(r.json());
            }
        });
        s.add("/api/log/affair", new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return events(new JSONArray(r.body));
            }
        });
        s.add("/api/log/error", new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return crash(r.json());
            }
        });
    }

    static boolean knownApp(Object appId) {
        try {
            return Integer.parseInt(String.valueOf(appId)) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The activities list (or the one asked for) as a JSON array. */
    static synchronized Object activities(JSONObject q) {
        if (!knownApp(q.opt("ckAppId"))) {
            return fail("unknown app " + q.opt("ckAppId"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : activities.values()) {
            if (q.optString("activityId").isEmpty() || q.optString("activityId").equals(a.optString("activityId"))) {
                list.put(a);
            }
        }
        return list;
    }

    static synchronized JSONObject events(JSONArray batch) throws Exception {
        for (int i = 0; i < batch.length(); i++) {
            JSONObject e = batch.getJSONObject(i);
            if (!knownApp(e.opt("ckappid")) || e.optString("sid").isEmpty() || !e.has("type")) {
                return fail("event " + i + " lacks app, session or type");
            }
        }
        for (int i = 0; i < batch.length(); i++) {
            events.add(batch.getJSONObject(i));
        }
        return new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("time", EVENT_INTERVAL));
    }

    static synchronized JSONObject roleData(JSONObject q) throws Exception {
        if (!knownApp(q.opt("ckappid")) || q.optString("cp_role_id").isEmpty() || q.optString("cp_server_id").isEmpty()) {
            return fail("role data lacks app, role or server");
        }
        roleReports.add(q);
        return new JSONObject().put("resultCode", 0).put("errMsg", "");
    }

    /** Crash reports answer "code": "0" when taken. */
    static synchronized JSONObject crash(JSONObject q) throws Exception {
        if (!knownApp(q.opt("ckappid")) || q.optString("content").isEmpty()) {
            return new JSONObject().put("code", "1").put("msg", "crash report lacks app or content");
        }
        crashReports.add(q);
        return new JSONObject().put("code", "0");
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("resultCode", -1).put("errMsg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
