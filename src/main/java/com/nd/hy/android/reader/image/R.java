package com.nd.hy.android.reader.image;

public final class R {
    public static final class style {
        public static final int FramePluginDefaultDialog = 2131362107;
        public static final int dialog_plugin_style = 2131362368;
        public static final int page_number_style = 2131362388;
        public static final int reader_style_ctrl_bar = 2131362402;
        public static final int reader_style_ctrl_bar_title = 2131362403;
        public static final int reader_style_tool_bar = 2131362404;
        public static final int reader_style_tool_bar_note = 2131362405;
        public static final int reader_style_tool_bar_quiz = 2131362406;
        public static final int seek_bar_style = 2131362410;
    }

    public static final class string {
        public static final int app_name = 2131230772;
        public static final int ask = 2131230989;
        public static final int doc_loading = 2131231278;
        public static final int doc_loading_failed = 2131231279;
        public static final int doc_loading_progress = 2131231280;
        public static final int note = 2131231729;
        public static final int reader_page_loading = 2131231921;
        public static final int reader_page_reload = 2131231923;
    }

    public static final class layout {
        public static final int image_reader_view = 2130968837;
        public static final int plugin_context = 2130969070;
        public static final int reader_ctrl = 2130969086;
        public static final int reader_doc_loading = 2130969087;
        public static final int reader_entry = 2130969088;
        public static final int reader_full_screen = 2130969089;
        public static final int reader_image_page_view;
        public static final int reader_include_loading = 2130969091;
        public static final int reader_note = 2130969093;
        public static final int reader_orientation = 2130969094;
        public static final int reader_player = 2130969095;
        public static final int reader_quiz = 2130969096;
        public static final int reader_scale = 2130969097;
        public static final int reader_setting = 2130969098;
        public static final int reader_title_bar = 2130969099;
        public static final int reader_title_bar_mini = 2130969100;
        public static final int reader_view = 2130969101;

        static {
            reader_image_page_view = 2130969090;
        }
    }

    public static final class id {
        public static final int btn_back = 2131689626;
        public static final int btn_fit_content = 2131691035;
        public static final int btn_horizontal = 2131691033;
        public static final int btn_rotate = 2131691027;
        public static final int btn_vertical = 2131691032;
        public static final int cb_ask = 2131691034;
        public static final int cb_note = 2131691031;
        public static final int fr_ctrl = 2131691025;
        public static final int fr_entry = 2131690978;
        public static final int fr_full_screen = 2131691019;
        public static final int fr_orientation = 2131691036;
        public static final int fr_reader_note = 2131691039;
        public static final int fr_render = 2131691023;
        public static final int fr_rotate = 2131691037;
        public static final int fr_setting = 2131691024;
        public static final int fr_title_bar = 2131691026;
        public static final int iv_cover = 2131691021;
        public static final int iv_loading = 2131689714;
        public static final int iv_origin_cover = 2131691020;
        public static final int ll_loading;
        public static final int ll_right = 2131691038;
        public static final int pv_image;
        public static final int reader_view;
        public static final int sb_document = 2131691016;
        public static final int srl_size = 2131690977;
        public static final int tv_page_number = 2131691015;
        public static final int tv_progress = 2131691022;
        public static final int tv_reload;
        public static final int tv_title = 2131689926;

        static {
            ll_loading = 2131690458;
            pv_image = 2131691028;
            reader_view = 2131690361;
            tv_reload = 2131691029;
        }
    }

    public static final class drawable {
        public static final int online_loading_failed = 2130839451;
        public static final int online_loading_frame__icon1 = 2130839452;
        public static final int online_loading_frame__icon10 = 2130839453;
        public static final int online_loading_frame__icon11 = 2130839454;
        public static final int online_loading_frame__icon12 = 2130839455;
        public static final int online_loading_frame__icon13 = 2130839456;
        public static final int online_loading_frame__icon14 = 2130839457;
        public static final int online_loading_frame__icon15 = 2130839458;
        public static final int online_loading_frame__icon16 = 2130839459;
        public static final int online_loading_frame__icon17 = 2130839460;
        public static final int online_loading_frame__icon18 = 2130839461;
        public static final int online_loading_frame__icon19 = 2130839462;
        public static final int online_loading_frame__icon2 = 2130839463;
        public static final int online_loading_frame__icon20 = 2130839464;
        public static final int online_loading_frame__icon21 = 2130839465;
        public static final int online_loading_frame__icon22 = 2130839466;
        public static final int online_loading_frame__icon23 = 2130839467;
        public static final int online_loading_frame__icon24 = 2130839468;
        public static final int online_loading_frame__icon3 = 2130839469;
        public static final int online_loading_frame__icon4 = 2130839470;
        public static final int online_loading_frame__icon5 = 2130839471;
        public static final int online_loading_frame__icon6 = 2130839472;
        public static final int online_loading_frame__icon7 = 2130839473;
        public static final int online_loading_frame__icon8 = 2130839474;
        public static final int online_loading_frame__icon9 = 2130839475;
        public static final int reader_back = 2130839559;
        public static final int reader_common_background = 2130839560;
        public static final int reader_common_close = 2130839561;
        public static final int reader_fast_jump = 2130839562;
        public static final int reader_font_selector = 2130839563;
        public static final int reader_full_screen_normal = 2130839564;
        public static final int reader_full_screen_pressed = 2130839565;
        public static final int reader_full_screen_selector = 2130839566;
        public static final int reader_gradient = 2130839567;
        public static final int reader_loading = 2130839568;
        public static final int reader_note_normal = 2130839569;
        public static final int reader_note_pressed = 2130839570;
        public static final int reader_note_selector = 2130839571;
        public static final int reader_orientation_horizontal = 2130839572;
        public static final int reader_orientation_vertical = 2130839573;
        public static final int reader_page_load_failed = 2130839574;
        public static final int reader_quiz_normal = 2130839575;
        public static final int reader_quiz_pressed = 2130839576;
        public static final int reader_quiz_selector = 2130839577;
        public static final int reader_rotate_screen = 2130839578;
        public static final int reader_round_red_shape = 2130839579;
        public static final int reader_seek_bar_selector = 2130839580;
        public static final int reader_seek_bar_thumb_normal = 2130839581;
        public static final int reader_seek_bar_thumb_pressed = 2130839582;
        public static final int reader_setting = 2130839583;
        public static final int reader_thumb_selector = 2130839584;
    }

    public static final class dimen {
        public static final int h0 = 2131296482;
        public static final int h1 = 2131296483;
        public static final int h2 = 2131296484;
        public static final int h3 = 2131296485;
        public static final int h4 = 2131296486;
        public static final int h5 = 2131296487;
        public static final int h6 = 2131296488;
        public static final int h7 = 2131296489;
        public static final int video_common_100dp = 2131296765;
        public static final int video_common_10dp = 2131296766;
        public static final int video_common_11dp = 2131296767;
        public static final int video_common_12dp = 2131296768;
        public static final int video_common_15dp = 2131296769;
        public static final int video_common_1dp = 2131296770;
        public static final int video_common_20dp = 2131296771;
        public static final int video_common_25dp = 2131296772;
        public static final int video_common_2dp = 2131296773;
        public static final int video_common_300dp = 2131296774;
        public static final int video_common_30dp = 2131296775;
        public static final int video_common_3dp = 2131296776;
        public static final int video_common_40dp = 2131296777;
        public static final int video_common_42dp = 2131296778;
        public static final int video_common_4dp = 2131296779;
        public static final int video_common_50dp = 2131296780;
        public static final int video_common_5dp = 2131296781;
        public static final int video_common_60dp = 2131296782;
        public static final int video_common_65dp = 2131296783;
        public static final int video_common_6dp = 2131296784;
        public static final int video_common_7dp = 2131296785;
        public static final int video_common_80dp = 2131296786;
        public static final int video_common_8dp = 2131296787;
    }

    public static final class color {
        public static final int black_171718 = 2131623989;
        public static final int gray_98_30p = 2131624285;
        public static final int gray_99 = 2131624286;
        public static final int orange = 2131624400;
        public static final int orange_30 = 2131624401;
        public static final int reader_page_loading_text = 2131624491;
        public static final int reader_seek_bar_background_centerColor = 2131624492;
        public static final int reader_seek_bar_background_endColor = 2131624493;
        public static final int reader_seek_bar_background_startColor = 2131624494;
        public static final int reader_seek_bar_progress_centerColor = 2131624495;
        public static final int reader_seek_bar_progress_endColor = 2131624496;
        public static final int reader_seek_bar_progress_startColor = 2131624497;
        public static final int reader_seek_bar_secondaryProgress_centerColor = 2131624498;
        public static final int reader_seek_bar_secondaryProgress_endColor = 2131624499;
        public static final int reader_seek_bar_secondaryProgress_startColor = 2131624500;
        public static final int red = 2131624501;
        public static final int transparent = 2131624576;
        public static final int transparent_10 = 2131624577;
        public static final int transparent_30 = 2131624578;
        public static final int transparent_50 = 2131624579;
        public static final int transparent_60 = 2131624580;
        public static final int transparent_70 = 2131624581;
        public static final int transparent_80 = 2131624582;
        public static final int transparent_white_10 = 2131624583;
        public static final int transparent_white_30 = 2131624584;
        public static final int transparent_white_50 = 2131624585;
        public static final int transparent_white_70 = 2131624586;
        public static final int transparent_white_80 = 2131624587;
        public static final int white = 2131624631;
        public static final int white_e9 = 2131624645;
    }
}
