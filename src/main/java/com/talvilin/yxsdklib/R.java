package com.talvilin.yxsdklib;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_provider = 2131230720;

        private xml() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int MyDialog = 2131165187;

        private style() {
        }
    }

    public static final class string {
        public static final int agree_allterms = 2131099648;
        public static final int agreeterms = 2131099649;
        public static final int app_name = 2131099650;
        public static final int ck_agree = 2131099659;
        public static final int ck_agree_clause = 2131099660;
        public static final int ck_allow = 2131099661;
        public static final int ck_cancel = 2131099662;
        public static final int ck_fail_tips = 2131099663;
        public static final int ck_init_tips = 2131099664;
        public static final int ck_loading = 2131099665;
        public static final int ck_login_tips = 2131099666;
        public static final int ck_not_allow = 2131099667;
        public static final int ck_pay_tips = 2131099668;
        public static final int ck_request_tips = 2131099669;
        public static final int ck_success_tips = 2131099670;
        public static final int cksdk_common_network_err = 2131099671;
        public static final int cksdk_pay_req_too_frequently = 2131099672;
        public static final int cksdk_share_type_err = 2131099673;
        public static final int ckterms1_title = 2131099674;
        public static final int ckterms2_title = 2131099675;
        public static final int loading = 2131099677;
        public static final int read_phone_state = 2131099678;
        public static final int write_external_storage_permission = 2131099679;
        public static final int write_premisson_title = 2131099680;

        private string() {
        }
    }

    public static final class layout {
        public static final int dialog_download = 2130968579;

        private layout() {
        }
    }

    public static final class id {
        public static final int pb = 2130903042;
        public static final int tv = 2130903048;

        private id() {
        }
    }

    public static final class drawable {
        public static final int downloadback = 2130837507;
        public static final int icon_play_press = 2130837509;
        public static final int icon_stop_press = 2130837510;
        public static final int myseekbar_thumb = 2130837511;
        public static final int progress_horizontal = 2130837512;
        public static final int security_progress = 2130837513;
        public static final int security_progress_bg = 2130837514;
        public static final int seekbar_thumb_normal = 2130837515;
        public static final int seekbar_thumb_pressed = 2130837516;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorPrimary = 2130771969;
        public static final int colorPrimaryDark = 2130771970;

        private color() {
        }
    }
}
