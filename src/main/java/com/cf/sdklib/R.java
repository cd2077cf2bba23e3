package com.cf.sdklib;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int cf_splash_image = 2130837506;

        private drawable() {}
    }

    public static final class id {
        public static final int imageview = 2130903040;
        public static final int kdsgWebView = 2130903041;
        public static final int progressBar1 = 2130903043;
        public static final int textView1 = 2130903044;
        public static final int textView2 = 2130903045;
        public static final int textView3 = 2130903046;
        public static final int textView4 = 2130903047;
        public static final int webView = 2130903049;

        private id() {}
    }

    public static final class layout {
        public static final int cf_activity_splash = 2130968576;
        public static final int cf_loadingactivity = 2130968577;
        public static final int cf_openurl_webview = 2130968578;

        private layout() {}
    }

    public static final class string {
        public static final int cflib_ok=2131099651;
        public static final int cflib_permissions_denied_tip= 2131099652;
        public static final int cflib_permissions_disable_tip=2131099653;
        public static final int cflib_permissions_storage_tip=2131099654;
        public static final int cflib_quit=2131099655;
        public static final int cflib_setting= 2131099656;
        public static final int cflib_syspermissions_denied_tip= 2131099657;
        public static final int cflib_syspermissions_tip=2131099658;

        private string() {}
    }

    public static final class style {
        public static final int loadingStyle = 2131165190;

        private style() {}
    }
}
