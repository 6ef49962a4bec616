package com.nd.paysdk;

/**
 * @hide
 */
public final class R {
    public static final class style{
        public static final int nd_pay_dialog_close = 2131362383;
        public static final int nd_pay_dialog_default = 2131362384;
        public static final int nd_pay_dialog_title = 2131362385;
        public static final int nd_pay_layout_dialog = 2131362386;
        public static final int nd_pay_progress_bar = 2131362387;
    }

    public static final class string{
        public static final int nd_dialog_tip = 2131231652;
        public static final int nd_error_pay_params_invalid = 2131231653;
        public static final int nd_error_sdk_init_failed = 2131231654;
        public static final int nd_pay_cancel = 2131231655;
        public static final int nd_pay_cancel_pay_tips = 2131231656;
        public static final int nd_pay_charge_data_invalid = 2131231657;
        public static final int nd_pay_network_disabled = 2131231658;
        public static final int nd_pay_not_install_wx = 2131231659;
        public static final int nd_pay_not_support_payment = 2131231660;
        public static final int nd_pay_ok = 2131231661;
        public static final int nd_pay_result_cancel = 2131231662;
        public static final int nd_pay_result_failed = 2131231663;
        public static final int nd_pay_result_success = 2131231664;
        public static final int nd_pay_webview_reload = 2131231665;
        public static final int nd_pay_wxpay_auth_denied = 2131231666;
        public static final int nd_pay_wxpay_cancel = 2131231667;
        public static final int nd_pay_wxpay_comm_error = 2131231668;
        public static final int nd_pay_wxpay_sent_failed = 2131231669;
        public static final int nd_pay_wxpay_unsupport = 2131231670;
        public static final int nd_union_pay_plugin_tips = 2131231671;
    }

    public static final class layout{
        public static final int nd_pay_web_dialog = 2130969039;
        public static final int nd_web_dialog = 2130969040;
    }

    public static final class id{
        public static final int nd_pay_btn_webview_reload = 2131690912;
        public static final int nd_pay_dialog_close = 2131690907;
        public static final int nd_pay_dialog_loading = 2131690909;
        public static final int nd_pay_dialog_title = 2131690906;
        public static final int nd_pay_layout_webview_error = 2131690910;
        public static final int nd_pay_tv_webview_error = 2131690911;
        public static final int nd_pay_webview = 2131690908;
    }

    public static final class drawable{
        public static final int nd_icon_close_click = 2130839430;
        public static final int nd_icon_close_norma = 2130839431;
        public static final int nd_icon_close_normal = 2130839432;
        public static final int nd_pay_dialog_bg = 2130839433;
        public static final int nd_pay_dialog_close_selector = 2130839434;
        public static final int nd_pay_progress_large = 2130839435;
    }

    public static final class dimen{
        public static final int nd_pay_dialog_close_margin_bottom = 2131296557;
        public static final int nd_pay_dialog_close_margin_left = 2131296558;
        public static final int nd_pay_dialog_close_margin_right = 2131296559;
        public static final int nd_pay_dialog_close_margin_top = 2131296560;
        public static final int nd_pay_dialog_margin_bottom = 2131296561;
        public static final int nd_pay_dialog_margin_left = 2131296562;
        public static final int nd_pay_dialog_margin_right = 2131296563;
        public static final int nd_pay_dialog_margin_top = 2131296564;
        public static final int nd_pay_dialog_padding_bottom = 2131296565;
        public static final int nd_pay_dialog_padding_left = 2131296566;
        public static final int nd_pay_dialog_padding_right = 2131296567;
        public static final int nd_pay_dialog_padding_top = 2131296568;
        public static final int nd_pay_dialog_title = 2131296569;
        public static final int nd_pay_view_margin = 2131296570;
    }

    public static final class color{
        public static final int nd_pay_dialog_bg = 2131624389;
        public static final int nd_pay_dialog_title = 2131624390;
    }

}
