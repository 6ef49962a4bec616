package com.nd.hy.reader;

public final class R {

    public static final class id {
        public static final int fr_ctrl = 0x7f0f0611;//View控制容器
        public static final int fr_entry = 0x7f0f05e2;//裹包层
        public static final int srl_size=0x7f0f05e1;//裹包层
        public static final int fr_orientation = 0x7f0f061c;
        public static final int fr_render = 0x7f0f060f;//渲染容器
        public static final int fr_rotate = 0x7f0f061d;
        public static final int fr_setting = 0x7f0f0610;//View设置容器
        public static final int fr_title_bar = 0x7f0f0612;//View标题容器
        public static final int btn_back = 0x7f0f009a;//返回
        public static final int btn_rotate = 0x7f0f0613;//旋转按钮
        public static final int btn_vertical = 0x7f0f0618;//纵向排版按钮
        public static final int btn_horizontal = 0x7f0f0619;//横向排版按钮
        public static final int cb_note = 0x7f0f0617;
        public static final int cb_ask = 0x7f0f061a;
        public static final int btn_fit_content = 0x7f0f061b;
        public static final int tv_progress=0x7f0f060e;//进度
        public static final int iv_loading = 0x7f0f00f2;
        public static final int ll_loading = 0x7f0f03da;
        public static final int reader_view = 0x7f0f0379;
        public static final int iv_cover=0x7f0f060d;//封面
        public static final int iv_origin_cover=0x7f0f060c;
        public static final int sb_document = 0x7f0f0608;
        public static final int tv_page_number = 0x7f0f0607;
        public static final int tv_title = 0x7f0f01c6;
        public static final int ll_right = 0x7f0f061e;//右侧按钮布局
        public static final int fr_full_screen = 0x7f0f060b;
        public static final int fr_reader_note = 0x7f0f061f;
    }

    public static final class dimen {
        public static final int h0 = 0x7f0900e2;
        public static final int h1 = 0x7f0900e3;
        public static final int h2 = 0x7f0900e4;
        public static final int h3 = 0x7f0900e5;
        public static final int h4 = 0x7f0900e6;
        public static final int h5 = 0x7f0900e7;
        public static final int h6 = 0x7f0900e8;
        public static final int h7 = 0x7f0900e9;
        public static final int video_common_100dp = 0x7f0901fd;
        public static final int video_common_10dp = 0x7f0901fe;
        public static final int video_common_11dp = 0x7f0901ff;
        public static final int video_common_12dp = 0x7f090200;
        public static final int video_common_15dp = 0x7f090201;
        public static final int video_common_1dp = 0x7f090202;
        public static final int video_common_20dp = 0x7f090203;
        public static final int video_common_25dp = 0x7f090204;
        public static final int video_common_2dp = 0x7f090205;
        public static final int video_common_300dp = 0x7f090206;
        public static final int video_common_30dp = 0x7f090207;
        public static final int video_common_3dp = 0x7f090208;
        public static final int video_common_40dp = 0x7f090209;
        public static final int video_common_42dp = 0x7f09020a;
        public static final int video_common_4dp = 0x7f09020b;
        public static final int video_common_50dp = 0x7f09020c;
        public static final int video_common_5dp = 0x7f09020d;
        public static final int video_common_60dp = 0x7f09020e;
        public static final int video_common_65dp = 0x7f09020f;
        public static final int video_common_6dp = 0x7f090210;
        public static final int video_common_7dp = 0x7f090211;
        public static final int video_common_80dp = 0x7f090212;
        public static final int video_common_8dp = 0x7f090213;
    }

    public static final class style {
        public static final int FramePluginDefaultDialog = 0x7f0a013b;
        public static final int seek_bar_style = 0x7f0a026a;
        public static final int reader_style_ctrl_bar = 0x7f0a0262;
        public static final int reader_style_ctrl_bar_title = 0x7f0a0263;
        public static final int reader_style_tool_bar=0x7f0a0264;
        public static final int reader_style_tool_bar_note=0x7f0a0265;
        public static final int reader_style_tool_bar_quiz=0x7f0a0266;
        public static final int page_number_style = 0x7f0a0254;
        public static final int dialog_plugin_style=0x7f0a0240;
    }

    public static final class color {
        public static final int black_171718 = 0x7f0e0035;
        public static final int gray_98_30p = 0x7f0e015d;
        public static final int gray_99 = 0x7f0e015e;
        public static final int orange = 0x7f0e01d0;
        public static final int orange_30 = 0x7f0e01d1;
        public static final int transparent = 0x7f0e0280;
        public static final int transparent_10 = 0x7f0e0281;
        public static final int transparent_30 = 0x7f0e0282;
        public static final int transparent_50 = 0x7f0e0283;
        public static final int transparent_60 = 0x7f0e0284;
        public static final int transparent_70 = 0x7f0e0285;
        public static final int transparent_80 = 0x7f0e0286;
        public static final int transparent_white_10 = 0x7f0e0287;
        public static final int transparent_white_30 = 0x7f0e0288;
        public static final int transparent_white_50 = 0x7f0e0289;
        public static final int transparent_white_70 = 0x7f0e028a;
        public static final int transparent_white_80 = 0x7f0e028b;
        public static final int white_e9 = 0x7f0e02c5;
        public static final int red = 0x7f0e0235;
        public static final int reader_seek_bar_background_startColor = 0x7f0e022e;
        public static final int reader_seek_bar_background_endColor = 0x7f0e022d;
        public static final int reader_seek_bar_background_centerColor = 0x7f0e022c;
        public static final int reader_seek_bar_progress_centerColor = 0x7f0e022f;
        public static final int reader_seek_bar_progress_endColor = 0x7f0e0230;
        public static final int reader_seek_bar_progress_startColor = 0x7f0e0231;
        public static final int reader_seek_bar_secondaryProgress_startColor = 0x7f0e0234;
        public static final int reader_seek_bar_secondaryProgress_centerColor = 0x7f0e0232;
        public static final int reader_seek_bar_secondaryProgress_endColor = 0x7f0e0233;
        public static final int reader_page_loading_text=0x7f0e022b;
        public static final int white = 0x7f0e02b7;
    }


    public static final class string {
        public static final int reader_page_loading=0x7f0804b1;
        public static final int app_name = 0x7f080034;
        public static final int doc_loading = 0x7f08022e;
        public static final int ask = 0x7f08010d;
        public static final int note = 0x7f0803f1;
        public static final int doc_loading_failed = 0x7f08022f;
        public static final int doc_loading_progress = 0x7f080230;
    }

    public static final class layout {
        public static final int plugin_context = 0x7f0401ee;
        public static final int reader_entry = 0x7f040200;//阅读器入口view
        public static final int reader_view = 0x7f04020d;//渲染view
        public static final int reader_setting=0x7f04020a;//设置view
        public static final int reader_orientation=0x7f040206;//排版view
        public static final int reader_note=0x7f040205;//笔记view
        public static final int reader_scale=0x7f040209;//缩放view
        public static final int reader_full_screen=0x7f040201;//全屏view
        public static final int reader_quiz=0x7f040208;
        public static final int reader_title_bar = 0x7f04020b;//标题栏view
        public static final int reader_title_bar_mini=0x7f04020c;//迷你标题栏
        public static final int reader_ctrl=0x7f0401fe;
        public static final int reader_include_loading = 0x7f040203;
        public static final int reader_doc_loading = 0x7f0401ff;
        public static final int reader_player = 0x7f040207;
    }

    public static final class drawable {
        public static final int reader_back = 0x7f020807;//返回按钮背景
        public static final int reader_common_background = 0x7f020808;
        public static final int reader_common_close = 0x7f020809;
        public static final int reader_fast_jump = 0x7f02080a;
        public static final int reader_font_selector = 0x7f02080b;
        public static final int reader_full_screen_normal = 0x7f02080c;
        public static final int reader_full_screen_pressed = 0x7f02080d;
        public static final int reader_full_screen_selector = 0x7f02080e;
        public static final int reader_gradient = 0x7f02080f;
        public static final int reader_loading = 0x7f020810;
        public static final int reader_note_pressed=0x7f020812;
        public static final int reader_note_normal = 0x7f020811;//笔记-停用
        public static final int reader_note_selector = 0x7f020813;//笔记
        public static final int reader_orientation_horizontal = 0x7f020814;
        public static final int reader_orientation_vertical = 0x7f020815;
        public static final int reader_quiz_normal=0x7f020817;
        public static final int reader_quiz_pressed=0x7f020818;
        public static final int reader_quiz_selector=0x7f020819;
        public static final int reader_rotate_screen = 0x7f02081a;//旋转成横屏
        public static final int reader_round_red_shape=0x7f02081b;
        public static final int reader_seek_bar_selector=0x7f02081c;
        public static final int reader_seek_bar_thumb_normal=0x7f02081d;
        public static final int reader_seek_bar_thumb_pressed=0x7f02081e;
        public static final int reader_setting = 0x7f02081f;//设置按钮
        public static final int reader_thumb_selector=0x7f020820;
        public static final int online_loading_frame__icon1 = 0x7f02079c;
        public static final int online_loading_frame__icon10 = 0x7f02079d;
        public static final int online_loading_frame__icon11 = 0x7f02079e;
        public static final int online_loading_frame__icon12 = 0x7f02079f;
        public static final int online_loading_frame__icon13 = 0x7f0207a0;
        public static final int online_loading_frame__icon14 = 0x7f0207a1;
        public static final int online_loading_frame__icon15 = 0x7f0207a2;
        public static final int online_loading_frame__icon16 = 0x7f0207a3;
        public static final int online_loading_frame__icon17 = 0x7f0207a4;
        public static final int online_loading_frame__icon18 = 0x7f0207a5;
        public static final int online_loading_frame__icon19 = 0x7f0207a6;
        public static final int online_loading_frame__icon2 = 0x7f0207a7;
        public static final int online_loading_frame__icon20 = 0x7f0207a8;
        public static final int online_loading_frame__icon21 = 0x7f0207a9;
        public static final int online_loading_frame__icon22 = 0x7f0207aa;
        public static final int online_loading_frame__icon23 = 0x7f0207ab;
        public static final int online_loading_frame__icon24 = 0x7f0207ac;
        public static final int online_loading_frame__icon3 = 0x7f0207ad;
        public static final int online_loading_frame__icon4 = 0x7f0207ae;
        public static final int online_loading_frame__icon5 = 0x7f0207af;
        public static final int online_loading_frame__icon6 = 0x7f0207b0;
        public static final int online_loading_frame__icon7 = 0x7f0207b1;
        public static final int online_loading_frame__icon8 = 0x7f0207b2;
        public static final int online_loading_frame__icon9 = 0x7f0207b3;
        public static final int online_loading_failed = 0x7f02079b;
    }

}
