package com.quarotix.jpmhd;

public final class R {

  public static final class color {
    public static final int colorAccent=0x7f010000;
    public static final int colorPrimary=0x7f010001;
    public static final int colorPrimaryDark=0x7f010002;
  }

  public static final class drawable {
    public static final int app_icon=0x7f020000;
    public static final int app_smallicon=0x7f020001;
    public static final int cf_splash_image=0x7f020002;
    public static final int downloadback=0x7f020003;
    public static final int ic_launcher=0x7f020004;
    public static final int icon_play_press=0x7f020005;
    public static final int icon_stop_press=0x7f020006;
    public static final int myseekbar_thumb=0x7f020007;
    public static final int progress_horizontal=0x7f020008;
    public static final int security_progress=0x7f020009;
    public static final int security_progress_bg=0x7f02000a;
    public static final int seekbar_thumb_normal=0x7f02000b;
    public static final int seekbar_thumb_pressed=0x7f02000c;
    public static final int unity_static_splash=0x7f02000d;
  }

  public static final class id {
    public static final int imageview=0x7f030000;
    public static final int kdsgWebView=0x7f030001;
    public static final int pb=0x7f030002;
    public static final int progressBar1=0x7f030003;
    public static final int textView1=0x7f030004;
    public static final int textView2=0x7f030005;
    public static final int textView3=0x7f030006;
    public static final int textView4=0x7f030007;
    public static final int tv=0x7f030008;
    public static final int webView=0x7f030009;
  }

  public static final class layout {
    public static final int cf_activity_splash=0x7f040000;
    public static final int cf_loadingactivity=0x7f040001;
    public static final int cf_openurl_webview=0x7f040002;
    public static final int dialog_download=0x7f040003;
  }

  public static final class mipmap {
    public static final int app_icon=0x7f050000;
    public static final int app_icon_round=0x7f050001;
    public static final int ic_launcher=0x7f050002;
  }

  public static final class string {
    public static final int agree_allterms=0x7f060000;
    public static final int agreeterms=0x7f060001;
    public static final int app_name=0x7f060002;
    public static final int cflib_ok=0x7f060003;
    public static final int cflib_permissions_denied_tip=0x7f060004;
    public static final int cflib_permissions_disable_tip=0x7f060005;
    public static final int cflib_permissions_storage_tip=0x7f060006;
    public static final int cflib_quit=0x7f060007;
    public static final int cflib_setting=0x7f060008;
    public static final int cflib_syspermissions_denied_tip=0x7f060009;
    public static final int cflib_syspermissions_tip=0x7f06000a;
    public static final int ck_agree=0x7f06000b;
    public static final int ck_agree_clause=0x7f06000c;
    public static final int ck_allow=0x7f06000d;
    public static final int ck_cancel=0x7f06000e;
    public static final int ck_fail_tips=0x7f06000f;
    public static final int ck_init_tips=0x7f060010;
    public static final int ck_loading=0x7f060011;
    public static final int ck_login_tips=0x7f060012;
    public static final int ck_not_allow=0x7f060013;
    public static final int ck_pay_tips=0x7f060014;
    public static final int ck_request_tips=0x7f060015;
    public static final int ck_success_tips=0x7f060016;
    public static final int cksdk_common_network_err=0x7f060017;
    public static final int cksdk_pay_req_too_frequently=0x7f060018;
    public static final int cksdk_share_type_err=0x7f060019;
    public static final int ckterms1_title=0x7f06001a;
    public static final int ckterms2_title=0x7f06001b;
    public static final int game_view_content_description=0x7f06001c;
    public static final int loading=0x7f06001d;
    public static final int read_phone_state=0x7f06001e;
    public static final int write_external_storage_permission=0x7f06001f;
    public static final int write_premisson_title=0x7f060020;
  }

  public static final class style {
    public static final int AppBaseTheme=0x7f070000;

    /**
        Application theme.
     */
    public static final int AppTheme=0x7f070001;
    public static final int BaseUnityTheme=0x7f070002;
    public static final int MyDialog=0x7f070003;
    public static final int UnityThemeSelector=0x7f070004;
    public static final int UnityThemeSelector_Translucent=0x7f070005;
    public static final int loadingStyle=0x7f070006;
  }

  public static final class xml {
    public static final int file_provider=0x7f080000;
  }
}
