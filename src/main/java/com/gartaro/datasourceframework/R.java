package com.gartaro.datasourceframework;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class raw {
        private raw() {}

        public static int auth_config_single_account = 2131689472;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755055;
        public static int dbx_app_key = 2131755104;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131820553;
    }
}
