package com.sydenix.staff.app;

public final class R {
    private R() {}

    public static final class color {
        public static int bg = 0x7f050022;
        public static int panel = 0x7f050053;
        public static int ink = 0x7f050042;
        public static int line = 0x7f050043;
        public static int accent = 0x7f050019;
        public static int muted = 0x7f050050;
        public static int text = 0x7f050068;

        private color() {}
    }

    public static final class id {
        public static int codeInput = 0x7f080049;
        public static int errorText = 0x7f080057;
        public static int offlineOverlay = 0x7f080076;
        public static int retryButton = 0x7f08007d;
        public static int saveButton = 0x7f080080;
        public static int webView = 0x7f0800be;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_setup = 0x7f0b001d;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e001c;
        public static int gcm_defaultSenderId = 0x7f0e0037;
        public static int google_api_key = 0x7f0e0038;
        public static int google_app_id = 0x7f0e0039;
        public static int google_crash_reporting_api_key = 0x7f0e003a;
        public static int google_storage_bucket = 0x7f0e003b;
        public static int offline_retry = 0x7f0e003c;
        public static int offline_title = 0x7f0e003d;
        public static int project_id = 0x7f0e003e;
        public static int push_channel_name = 0x7f0e003f;
        public static int reconfigure_hint = 0x7f0e0040;
        public static int setup_checking = 0x7f0e0042;
        public static int setup_code_placeholder = 0x7f0e0043;
        public static int setup_error_empty = 0x7f0e0044;
        public static int setup_error_invalid_code = 0x7f0e0045;
        public static int setup_error_network = 0x7f0e0046;
        public static int setup_error_too_many_attempts = 0x7f0e0047;
        public static int setup_hint = 0x7f0e0048;
        public static int setup_save = 0x7f0e0049;
        public static int setup_title = 0x7f0e004a;

        private string() {}
    }

    public static final class style {
        public static int Theme_HotelStaffApp = 0x7f0f010a;

        private style() {}
    }
}
