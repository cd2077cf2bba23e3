/*
 * Hosts the Unity player and connects it to the YXSDK singletons. onCreate initializes the SDK and
 * registers ChannelListener as its listener. The public entry points either ignore their JSON
 * argument or parse it, then pass the call to YXUser, YXPay, YXSDK or DownLoadManager. Methods
 * that return nothing report nothing back directly, and init also reports through ChannelListener.
 * Each lifecycle override calls the superclass first and then repeats the event to YXSDK. Exit and
 * download run on the UI thread, and both exit paths release the SDK, finish the activity and then
 * call System.exit.
 */
package com.torvoto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXUser;
import com.unity3d.player.UnityPlayerActivity;
import com.torvoto.util.ChannelListener;
import com.torvoto.util.JsonHelper;
import com.torvoto.util.PYConstants;
import com.yx.sdk.DownLoadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK setup runs once per activity creation, after the superclass has set the activity up.
        FnSdkInit();
    }

    void FnSdkInit(){
        YXSDK.getInstance().onCreate();
        //设置游戏类型
        YXUser.getInstance().setGameType(1,this);
        // The listener is registered before init so that callbacks raised during init reach
        // ChannelListener.
        YXSDK.getInstance().setSDKListener(ChannelListener.getInstance());
        YXSDK.getInstance().init(this);
    }

    //***************************************Unity Method
//初始化
    public void init(String json) {
        // Initializes nothing itself, because the SDK was already initialized in onCreate; this
        // only reports an init result of null to the same ChannelListener the SDK uses.
        ChannelListener.getInstance().onInitResult(null);
    }

    //获取渠道号
    public String getChannelID(String json) {
        // Concatenating with the empty string turns the SDK value into its string form. The JSON
        // argument is ignored here, as it is in the other two ID getters.
        return "" + YXSDK.getInstance().getCurrChannel();
    }

    //获取游戏号
    public String getGameID(String json) {
        return "" + YXSDK.getInstance().getCKAppID();
    }

    //获取子游戏号
    public String getSubAppID(String json) {
        return "" + YXSDK.getInstance().getSubCKAppId();
    }

    //登录
    public void login(String json) {
        YXUser.getInstance().login();
    }

    //注销
    public void logout(String json) {
        YXUser.getInstance().logout();
    }

    //提交用户扩展数据
    public void submitExtraData(String sucjson) {
        //解析json
        try {
            // Malformed JSON throws here, and the catch at the end only prints the stack trace, so
            // nothing is sent to the SDK.
            JSONObject json = new JSONObject(sucjson);
            String roleID = JsonHelper.getString(json, "sRoleID");
            String roleName = JsonHelper.getString(json, "sRoleName");
            String roleLevel = JsonHelper.getString(json, "sRoleLV");
            String gameName = JsonHelper.getString(json, "sGameName");
            String zoneId = JsonHelper.getString(json, "sZoneID");
            String zoneName = JsonHelper.getString(json, "sZoneName");
            String serverID = JsonHelper.getString(json, "sServerID");
            String serverName = JsonHelper.getString(json, "sServerName");
            int callType = JsonHelper.getInt(json, "iCallType");
            int roleCTime = JsonHelper.getInt(json, "iRoleCreateTime");
            String gender = JsonHelper.getString(json, "sSexName");
            long power = JsonHelper.getLong(json, "iPowerValue");
            int vip = JsonHelper.getInt(json, "iVipLV");
            int balanceID = JsonHelper.getInt(json, "iBalanceID");
            String balanceName = JsonHelper.getString(json, "sBalaceName");
            int balanceNum = JsonHelper.getInt(json, "iBalanceNum");
            int partyid = JsonHelper.getInt(json, "iPartyID");
            String partyname = JsonHelper.getString(json, "sPartyName");
            String eventName = JsonHelper.getString(json, "sEventName");

            // callType leads to one of four outcomes. 11 opens the store through toOLStore. 0 to
            // 20, other than 11, submits a full UserExtraData. Any other value up to 314,
            // negatives included, goes to the event branch. Values above 314 do nothing.
            if(callType == 11){
                Log.d(PYConstants.PYTAG,"iCallType3:" + callType);
                YXUser.getInstance().toOLStore();
            }
            else if (callType >= 0 && callType < 21) {
                UserExtraData uData = new UserExtraData();
                uData.setRoleID(roleID);
                uData.setRoleName(roleName);
                uData.setRoleLevel(roleLevel);
                uData.setGameName(gameName);
                uData.setZoneId(zoneId);
                uData.setZoneName(zoneName);
                uData.setServerID(serverID);
                uData.setServerName(serverName);
                uData.setCallType(callType);
                uData.setRoleCTime(roleCTime);
                uData.setGender(gender);
                uData.setPower(power);
                uData.setVip(vip);

                // The balance is sent as a JSONArray holding a single object with the keys
                // balanceid, balancename and balancenum.
                JSONArray jsonArray = new JSONArray();
                JSONObject balance = new JSONObject();
                balance.put("balanceid", balanceID);
                balance.put("balancename", balanceName);
                balance.put("balancenum", balanceNum);
                jsonArray.put(balance);
                uData.setBalance(jsonArray);
                uData.setPartyid(partyid);
                uData.setPartyname(partyname);

                Log.d(PYConstants.PYTAG,"iCallType1:" + uData.getCallType());
                Log.d(PYConstants.PYTAG,uData.toString());

                YXUser.getInstance().submitExtraData(uData);
            }
            else if(callType <= 314){
                Log.d(PYConstants.PYTAG,"kpw,,,iCallType2:" + callType);
                if (callType > -1) {
                    YXUser.getInstance().submitOlExtraEvent(callType,"");
                }
                if(callType < 100){
                    Log.i("message = ", "iCallType = " + callType + " , sEnventName = " + eventName);
                    YXUser.getInstance().postUserDefinedEvent(callType,eventName);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付
    public void pay(String payjson) {
        try {
            // As in submitExtraData, a JSONException stops the payment and leaves only a printed
            // stack trace.
            JSONObject json = new JSONObject(payjson);
            String productID = JsonHelper.getString(json,"sProductID");
            String productName = JsonHelper.getString(json,"sProductName");
            int price = JsonHelper.getInt(json,"iPrice");
            String extra = JsonHelper.getString(json, "sExtraData");
            String productDesc = JsonHelper.getString(json, "sProductDesc");
            String callbackurl = JsonHelper.getString(json, "sCallBackURL");
            String roleID = JsonHelper.getString(json, "sRoleID");
            String roleName = JsonHelper.getString(json, "sRoleName");
            String roleLV = JsonHelper.getString(json, "sRoleLV");
            String serverID = JsonHelper.getString(json, "sServerID");
            String serverName = JsonHelper.getString(json, "sServerName");
            String zoneID = JsonHelper.getString(json, "sZoneID");
            String taskLV = JsonHelper.getString(json, "sTaskLV");

            PayParams payParams = new PayParams();
            payParams.setProductId(productID);//道具ID
            payParams.setPrice(price);//服务器中商品单价
            payParams.setProductName(productName);//道具名字
            payParams.setProductDesc(productDesc);//产品描述
            payParams.setExtension(extra);//游戏服务器扩展字段
            payParams.setPayNotifyUrl(callbackurl);//渠道方回调游戏服务器通知地址
            payParams.setRoleId(roleID);//角色id
            payParams.setServerId(serverID);//服务器id
            // The currency is always USD, whatever the JSON contains.
            payParams.setCurrency("USD");//货币种类

            YXPay.getInstance().pay(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示个人中心
    public void showUserCenter(String json) {
        YXUser.getInstance().showAccountCenter();
    }
    //是否支持注销功能
    public boolean getIsNeedLogout(String json) {
        // Both support queries return the SDK's answer directly and ignore the JSON argument.
        return YXUser.getInstance().isSupportLogout();
    }
    //是否需要显示用户中心按钮
    public boolean getIsNeedShowUserCenter(String json) {
        return YXUser.getInstance().isSupportAccountCenter();
    }

    //对外接口退出游戏
    public void exit(String json) {
        // The SDK exit flow and any dialog it asks for are posted to the main thread, because
        // Android dialogs must be created there and this entry point may be called from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK may finish the exit itself (onFinish), ask the game to show its own
                // confirmation (showExit), or report a cancel (onCancle). A cancel only logs and
                // leaves the game running.
                YXSDK.getInstance().exitGame(new ExitIAPListener() {
                    @Override
                    public void onCancle() {
                        Log.d(PYConstants.PYTAG,"onCancle");
                    }

                    @Override
                    public void onFinish() {
                        Log.d(PYConstants.PYTAG,"onFinish");
                        // The SDK is released before the activity finishes. System.exit(0) then
                        // ends the whole process, so nothing after it runs.
                        YXSDK.getInstance().release();
                        MainActivity.this.finish();
                        System.exit(0);
                    }

                    @Override
                    public void showExit() {
                        Log.d(PYConstants.PYTAG,"showExit");
                        // The negative button has an empty handler, so choosing it only closes the
                        // dialog. The positive button repeats the same shutdown sequence as
                        // onFinish.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                .setMessage("確定退出遊戲？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                YXSDK.getInstance().release();
                                MainActivity.this.finish();
                                System.exit(0);
                            }

                        });
                        builder.create().show();
                    }
                });

            }
        });
    }

    public void download(String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is passed unchanged to DownLoadManager, with this activity as the context.
                // Like exit, the call is posted to the UI thread.
                DownLoadManager.getInstance().startDownLoad(MainActivity.this,data);
            }
        });
    }

    public void release(String json) {
        // Releases the SDK but, unlike the exit paths, does not finish the activity or end the
        // process.
        YXSDK.getInstance().release();
    }


    //***************************************YXSDK callback
    @Override
    protected void onResume() {
        super.onResume();
        YXSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YXSDK.getInstance().onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YXSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities that the SDK started are forwarded with their original request and
        // result codes.
        YXSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YXSDK.getInstance().onNewIntent( intent );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YXSDK.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        YXSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YXSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YXSDK.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // The SDK sees every permission result, including the request code checked below.
        YXSDK.getInstance().onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Concatenating the arrays logs their object identities, not their contents.
        Log.i("RegisterDialog","requestCode:" +requestCode +",permissions:"+permissions + ",grantResults:" +grantResults);
        // This request code has an empty granted branch, so it is only logged. A cancelled request
        // delivers an empty result array, which is skipped.
        if (requestCode == 19238468 && grantResults.length > 0)
        {
            Log.i("RegisterDialog 。。 坑","grantResults[0] = " + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {

            }
        }

    }
    //***************************************get Message

    //获取ADID(安卓)
    public String getIDFA(){
        // All three device-ID getters return the same getAID value and log it. None of them takes
        // an argument.
        String ADID = YXSDK.getInstance().getAID();
        Log.i("getIDFA","DEVICE_ID : " + ADID);
        return ADID;
    }

    //获取ADID(安卓)
    public String getIDFV(){
        // Returns the same value as getIDFA.
        String ADID = YXSDK.getInstance().getAID();
        Log.i("getIDFV","DEVICE_ID : " + ADID);
        return ADID;
    }

    //设备编号(安卓)
    public String getIDFK(){
        String ADID = YXSDK.getInstance().getAID();
        Log.i("getIDFA","DEVICE_ID : " + ADID);
        return ADID;
    }


}
