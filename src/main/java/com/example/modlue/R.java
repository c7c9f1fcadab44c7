package com.example.modlue;

public final class R {
    public static final class styleable {
        public static final int pickerview_pickerview_dividerColor = 0;
        public static final int pickerview_pickerview_gravity = 1;
        public static final int pickerview_pickerview_lineSpacingMultiplier = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_textColorOut = 4;
        public static final int pickerview_pickerview_textSize = 5;
        public static final int[] pickerview = new int[]{2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924};
    }

    public static final class style {
        public static final int custom_dialog2 = 2131820962;
        public static final int pickerview_dialogAnim = 2131820968;
    }

    public static final class string {
        public static final int app_name = 2131755046;
        public static final int pickerview_cancel = 2131755354;
        public static final int pickerview_day = 2131755355;
        public static final int pickerview_hours = 2131755356;
        public static final int pickerview_minutes = 2131755357;
        public static final int pickerview_month = 2131755358;
        public static final int pickerview_seconds = 2131755359;
        public static final int pickerview_submit = 2131755360;
        public static final int pickerview_year = 2131755361;
    }

    public static final class layout {
        public static final int include_pickerview_topbar = 2131427551;
        public static final int layout_basepickerview = 2131427570;
        public static final int pickerview_options = 2131427655;
        public static final int pickerview_time = 2131427656;
    }

    public static final class integer {
        public static final int animation_default_duration = 2131361794;
    }

    public static final class id {
        public static final int btnCancel = 2131296422;
        public static final int btnSubmit = 2131296424;
        public static final int center = 2131296480;
        public static final int content_container = 2131296590;
        public static final int day = 2131296613;
        public static final int hour = 2131296787;
        public static final int left = 2131296950;
        public static final int min = 2131297031;
        public static final int month = 2131297033;
        public static final int options1 = 2131297096;
        public static final int options2 = 2131297097;
        public static final int options3 = 2131297098;
        public static final int optionspicker = 2131297099;
        public static final int outmost_container = 2131297119;
        public static final int right = 2131297242;
        public static final int rv_topbar = 2131297255;
        public static final int second = 2131297292;
        public static final int timepicker = 2131297531;
        public static final int tvTitle = 2131297615;
        public static final int year = 2131297781;
    }

    public static final class drawable {
        public static final int selector_pickerview_btn = 2131231403;
    }

    public static final class dimen {
        public static final int pickerview_textsize = 2131165380;
        public static final int pickerview_topbar_btn_textsize = 2131165381;
        public static final int pickerview_topbar_height = 2131165382;
        public static final int pickerview_topbar_padding = 2131165383;
        public static final int pickerview_topbar_title_textsize = 2131165384;
    }

    public static final class color {
        public static final int pickerview_bgColor_default = 2131099900;
        public static final int pickerview_bgColor_overlay = 2131099901;
        public static final int pickerview_bg_topbar = 2131099902;
        public static final int pickerview_timebtn_nor = 2131099903;
        public static final int pickerview_timebtn_pre = 2131099904;
        public static final int pickerview_topbar_title = 2131099905;
        public static final int pickerview_wheelview_textcolor_center = 2131099906;
        public static final int pickerview_wheelview_textcolor_divider = 2131099907;
        public static final int pickerview_wheelview_textcolor_out = 2131099908;
    }

    public static final class attr {
        public static final int pickerview_dividerColor = 2130968919;
        public static final int pickerview_gravity = 2130968920;
        public static final int pickerview_lineSpacingMultiplier = 2130968921;
        public static final int pickerview_textColorCenter = 2130968922;
        public static final int pickerview_textColorOut = 2130968923;
        public static final int pickerview_textSize = 2130968924;
    }

    public static final class anim {
        public static final int pickerview_dialog_scale_in = 2130772013;
        public static final int pickerview_dialog_scale_out = 2130772014;
        public static final int pickerview_slide_in_bottom = 2130772015;
        public static final int pickerview_slide_out_bottom = 2130772016;
    }
}
