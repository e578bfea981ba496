package com.alibaba.aliweex;

public final class R {

  public static final class anim {
    public static final int anim_dialog_hide = 0x7f05000e;
    public static final int anim_dialog_show = 0x7f05000f;
    public static final int huichang_elevator_back_rotate = 0x7f050019;
    public static final int huichang_elevator_first_rotate = 0x7f05001a;
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f09002b;
    public static final int activity_vertical_margin = 0x7f09002c;
  }

  public static final class drawable {
    public static final int huichang_elevator_location = 0x7f020118;
    public static final int huichang_elevator_pulldown = 0x7f020119;
    public static final int huichang_nearlyaround_tv_bg = 0x7f02011a;
    public static final int nearlyaround = 0x7f0201b9;
    public static final int tb_icon_navibar_default_right = 0x7f0201dc;
    public static final int wa_content_error_logo = 0x7f0201e8;
  }

  public static final class id {
    public static final int countdown_day = 0x7f0f026b;
    public static final int countdown_day_hint = 0x7f0f026c;
    public static final int countdown_hour = 0x7f0f026d;
    public static final int countdown_hour_hint = 0x7f0f026e;
    public static final int countdown_min = 0x7f0f026f;
    public static final int countdown_min_hint = 0x7f0f0270;
    public static final int countdown_sec = 0x7f0f0271;
    public static final int countdown_sec_hint = 0x7f0f0272;
    public static final int countdown_title = 0x7f0f026a;

    public static final int degrade_layout = 0x7f0f0443;
    public static final int downMongolia = 0x7f0f016e;
    public static final int downText = 0x7f0f0277;
    public static final int error_layout = 0x7f0f0442;
    public static final int gridView = 0x7f0f016f;
    public static final int horizontalscroll = 0x7f0f0275;
    public static final int huichang_marquee_layout = 0x7f0f027b;
    public static final int huichang_marquee_scroll_view = 0x7f0f027a;
    public static final int itembar = 0x7f0f0274;
    public static final int linear = 0x7f0f0276;
    public static final int linear_bg = 0x7f0f0273;
    public static final int loc_icon = 0x7f0f027f;
    public static final int loc_text = 0x7f0f0280;
    public static final int nearlyaround_linear = 0x7f0f027e;
    public static final int nearlyaround_title = 0x7f0f027c;
    public static final int nearlyaround_title1 = 0x7f0f027d;
    public static final int pullButton = 0x7f0f0278;
    public static final int pullImage = 0x7f0f0279;
    public static final int root_layout = 0x7f0f0441;
    public static final int upMongolia = 0x7f0f0412;

    public static final int wa_common_error_text = 0x7f0f0440;
    public static final int wa_content_error_root = 0x7f0f043f;
  }

  public static final class layout {
    public static final int downpop_window = 0x7f040056;
    public static final int huichang_countdown_layout = 0x7f0400c1;
    public static final int huichang_elevator_layout = 0x7f0400c2;
    public static final int huichang_marquee_layout = 0x7f0400c3;
    public static final int huichang_nearlyaround_layout = 0x7f0400c4;
    public static final int huichang_tbelevatortext_layout = 0x7f0400c5;
    public static final int uppop_window = 0x7f040180;
    public static final int weex_content_error = 0x7f04018d;
    public static final int weex_degrade_layout = 0x7f04018e;
    public static final int weex_root_layout = 0x7f04018f;
  }

  public static final class string {
    public static final int app_name = 0x7f08002d;

    public static final int common_error_data = 0x7f0800d9;
    public static final int weex_perf_log_switch = 0x7f080357;
  }

  public static final class style {
    public static final int AppBaseTheme = 0x7f0a00b5;
    public static final int AppTheme = 0x7f0a003c;
    public static final int PopupAnimation = 0x7f0a00f5;
  }
}
