/*
 * Shows a full-screen dialog holding a web view that opens an activity page. The constructor
 * captures the dialog key plus the role, server and area values. onCreate sizes the window to the
 * display, wires the close button, and reads a JSON record saved in SPUtil under that key. It then
 * loads the record's activityUrl after getUrl appends SDK, user, role, server, area and language
 * parameters. Missing role or server data, or an unreadable record, produces a short toast instead
 * of a page.
 */
package com.zaltedor.opensdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：活动页面
 */
public class OperatingDialog extends Dialog{

    private ImageButton close;
    private BaseWebView webView;
    /**
     * The constructor replaces these defaults with whatever it receives, which may be null; the
     * TextUtils.isEmpty checks below treat null and empty alike.
     */
    String roleId="";
    String serverId="";
    private Context context;
    /**
     * Key under which the activity's JSON record is stored in SPUtil.
     */
    private String id;
    private String errorHtml;
    private static final String TAG = OperatingDialog.class.getSimpleName();
    String fromArea="";
    public OperatingDialog(Activity context,String id,String roleId,String serverId,String fromArea) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context=context;
        this.id=id;
        this.roleId=roleId;
        this.serverId=serverId;
        this.fromArea=fromArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("y_operations_dialog");
        // A zero id means UniR found no such layout; returning here shows nothing and keeps the
        // view lookups below from running against missing content.
        if(layoutId==0)
        {
            Log.e("test", "y_operations_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height come from the default display, so the dialog covers the whole screen in
        // the current orientation.
        lp.width = display.getWidth(); // 设置宽度
        lp.height = display.getHeight(); // 设置高度
        LogUtil.iT("width ",lp.width);
        LogUtil.iT("height ",lp.height);
        getWindow().setAttributes(lp);
        close=(ImageButton)findViewById(UniR.getViewID("iv_operation_close"));
        webView=(BaseWebView)findViewById(UniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatingDialog.this.dismiss();
            }
        });
        LogUtil.iT(TAG,"roleId:"+roleId);
        LogUtil.iT(TAG,"serverID:"+serverId);
        LogUtil.iT(TAG,"fromArea:"+fromArea);
        // Both role and server are required; if either is missing the page is never loaded, and
        // the web view stays empty behind the toast.
        if(TextUtils.isEmpty(roleId)||TextUtils.isEmpty(serverId)){
            String abnormal_event= context.getString(UniR.getStringId(context,"y_abnormal_event"));
            Toast.makeText(context,""+abnormal_event,Toast.LENGTH_SHORT).show();
            return;
        }
        errorHtml="<html><body><h1>Page not find！</h1></body></html>";
        //给网页加载数据
        String operationsData = SPUtil.getString(context,id,"");
        try {
            JSONObject operationsDataJS=new JSONObject(operationsData);
            String activityId =operationsDataJS.optString("activityId");
            String activityUrl=operationsDataJS.optString("activityUrl");
            String activityName=operationsDataJS.optString("activityName");
            String styleId=operationsDataJS.optString("styleId");
            // Only activityUrl feeds the load; optString gives an empty string when the field is
            // absent, and the URL then begins directly with the query, as in ?appId=...
            webView.loadUrl(getUrl(activityUrl));
        } catch (JSONException e) {
            e.printStackTrace();
            String abnormal_event= context.getString(UniR.getStringId(context,"y_abnormal_event"));
            Toast.makeText(context,""+abnormal_event,Toast.LENGTH_SHORT).show();
        }
    }


    private String getUrl(String url) {
        // Any underscore in the locale text becomes a hyphen, so zh_CN turns into zh-CN; replace
        // changes every underscore, not only the first.
        String country= DeviceUtil.getlanCountry(context);
        LogUtil.iT("","country:"+country);
        boolean isEx=country.contains("_");
        if (isEx){
            country=country.replace("_","-");
        }
        // A query is always started with '?', and eight name=value pairs follow, each value
        // URL-encoded and joined by '&', with language last and no trailing separator; for roleId
        // 7 and serverId 2 the middle reads &roleId=7&serverId=2&.
        StringBuilder sb=new StringBuilder(url);
        sb.append("?");

        sb.append("appId");
        sb.append("=");
        // Appending "" turns the returned value into a string before encoding, whatever its type.
        sb.append(Utils.toURLEncoded(YXSDK.getInstance().getCKAppID()+""));
        sb.append("&");

        sb.append("subAppId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(YXSDK.getInstance().getSubCKAppId()+""));
        sb.append("&");

        sb.append("channelId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(YXSDK.getInstance().getCurrChannel()+""));
        sb.append("&");

        sb.append("userId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(YXUser.getUserId()));
        sb.append("&");

        sb.append("roleId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(roleId));
        sb.append("&");

        sb.append("serverId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(serverId));
        sb.append("&");

        sb.append("fromArea");
        sb.append("=");
        // A null or empty fromArea is sent as an empty value, so the URL then contains
        // fromArea=&language=...
        sb.append(Utils.toURLEncoded(TextUtils.isEmpty(fromArea)? "":fromArea));
        sb.append("&");

        sb.append("language");
        sb.append("=");
        sb.append(Utils.toURLEncoded(country));
        LogUtil.iT(TAG,"sb:"+sb.toString());
        return sb.toString();
    }


}
