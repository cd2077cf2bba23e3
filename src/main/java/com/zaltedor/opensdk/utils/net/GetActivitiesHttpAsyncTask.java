/*
 * Fetches the list of operational activities from the server. Each one is cached in SPUtil under
 * its activityId, together with a colon-separated list of those ids. When the request named an
 * activityId, the task shows that activity's dialog, or a toast if the server returned no
 * activities. doInBackground keeps the request JSON in a field so onPostExecute can read its
 * activityId later, so both must run on the same instance in that order.
 */
package com.zaltedor.opensdk.utils.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取运营活动的异步任务
 */

public class GetActivitiesHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

    private JSONObject request;
    String roleId = "";
    String serverId = "";
    String fromArea = "";


    public GetActivitiesHttpAsyncTask(Activity context, boolean showDialog, String roleId, String serverId, String fromArea) {
        // Both constructors make the task cancelable. The role, server and area values are only
        // passed on to the dialog, and they stay empty with the Context constructor.
        super(context, showDialog, true);
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    public GetActivitiesHttpAsyncTask(Context context, boolean showDialog) {
        super(context, showDialog, true);
    }


    @Override
    protected Result doInBackground(JSONObject... params) {
        request = params[0];
        String url = YXSDK.getInstance().getOLHost() + "/app/getActivity";
        // The raw response string is returned as Result, so Result must be String for the cast in
        // onPostExecute to succeed.
        String resultObj = PostHttp.sendPost(url, request);
        if (resultObj != null && !isCancelled()) {
            return (Result) resultObj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        LogUtil.iT("", "result:" + result);
        // A failed request keeps the list cached before.
        if (result == null) {
            return;
        }
        //先删除老的数据
        String[] operations = SPUtil.getString(mContext, SPUtil.OPERATIONALACTIVITIES, "").split(":");
        for (int i = 0; i < operations.length; i++) {
            String activityId = operations[i];
            SPUtil.remove(mContext, activityId);
        }
        StringBuffer sb = new StringBuffer();
        try {
            JSONArray array = new JSONArray((String) result);
            //再添加数据
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String activityId = jsonObject.optString("activityId");
                sb.append(activityId).append(":");
                SPUtil.setString(mContext, activityId, jsonObject.toString());
                LogUtil.iT("", "activityId:" + activityId + "," + SPUtil.getString(mContext, activityId, ""));
            }
            //将ActivityId存储到sp中去
            SPUtil.setString(mContext, SPUtil.OPERATIONALACTIVITIES, sb.toString());

            //弹出运营活动弹窗
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() > 0) {
                OperatingDialog dialog = new OperatingDialog(YXSDK.getInstance().getContext(), request.optString("activityId"), roleId, serverId, fromArea);
                dialog.show();
            }
            //如果服务器未返回运营活动数据 则提示活动异常
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() == 0) {
                String abnormal_event = mContext.getString(UniR.getStringId(mContext, "y_abnormal_event"));
                Toast.makeText(mContext, abnormal_event + "", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
