package com.cyratix.radio;

public final class R {

    public static final class color {
        public static final int bg = 0x7f010002;
        public static final int surface = 0x7f010004;
        public static final int surface2 = 0x7f010005;
        public static final int stroke = 0x7f010003;
        public static final int text = 0x7f010006;
        public static final int text2 = 0x7f010007;
        public static final int accent = 0x7f010000;
        public static final int accent2 = 0x7f010001;
        public static final int white = 0x7f010008;
    }

    public static final class drawable {
        public static final int ic_play = 0x7f02000e;
        public static final int ic_pause = 0x7f02000d;
        public static final int ic_close = 0x7f020008;
        public static final int ic_back = 0x7f020006;
        public static final int ic_chevron = 0x7f020007;
        public static final int ic_tab_home = 0x7f020012;
        public static final int ic_tab_cat = 0x7f020011;
        public static final int ic_tab_place = 0x7f020014;
        public static final int ic_tab_mine = 0x7f020013;
        public static final int ic_heart = 0x7f020009;
        public static final int ic_heart_filled = 0x7f02000a;
        public static final int ic_search = 0x7f020010;
        public static final int ic_timer = 0x7f020015;
        public static final int ic_more = 0x7f02000b;
        public static final int ic_radio = 0x7f02000f;
        public static final int ic_notif = 0x7f02000c;
        public static final int bg_hero = 0x7f020002;
        public static final int bg_mini = 0x7f020003;
        public static final int bg_card = 0x7f020000;
        public static final int bg_chip = 0x7f020001;
        public static final int bg_search = 0x7f020004;
        public static final int splash_logo = 0x7f020016;
        public static final int bg_splash = 0x7f020005;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
        public static final int ic_launcher_round = 0x7f030002;
        public static final int ic_launcher_fore = 0x7f030001;
    }

    public static final class string {
        public static final int app_name = 0x7f040000;
    }

    public static final class style {
        public static final int AppTheme = 0x7f050000;
        public static final int AppTheme_Splash = 0x7f050001;
    }
}
