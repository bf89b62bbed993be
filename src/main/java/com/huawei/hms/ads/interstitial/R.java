package com.huawei.hms.ads.interstitial;

/**
 * The interstitial view defines resource IDs. The IDs uniquely identify resources in an application.Use these IDs to find a specified view or other application resource.
 */
public final class R {

    private R() {

    }

    /**
     * Interstitial ad ID resource defined by the interstitial ad view.
     *
     */
    public static final class id {

        /**
         * Interstitial video view ID.
         *
         */
        public static final int hiad_id_video_texture_view = 2131165364;

        private id() {

        }
    }

    /**
     * Interstitial ad style resources defined by the interstitial ad view.
     *
     */
    public static final class attr {

        /**
         * ID for setting the slot ID.
         *
         */
        public static final int hiad_adId = 2130837730;

        /**
         * ID for setting the size of banner ads.
         *
         */
        public static final int hiad_bannerSize = 2130837731;

        /**
         * ID for setting the rounded corner of ads.
         *
         */
        public static final int hiad_roundCorner = 2130837736;

        private attr() {

        }
    }

    /**
     * Resources of the declare-styleable type defined by the interstitial ad view.
     *
     */
    public static final class styleable {

        /**
         * ID of the element array in the {@code PPSBannerView} style.
         *
         */
        public static final int[] PPSBannerView = { 2130837730, 2130837731 };

        /**
         * Index value of the {@code hiad_adId} attribute in the {@code PPSBannerView} style.
         *
         */
        public static final int PPSBannerView_hiad_adId = 0;

        /**
         * Index value of the {@code hiad_bannerSize} attribute in the {@code PPSBannerView} style.
         *
         */
        public static final int PPSBannerView_hiad_bannerSize = 1;

        /**
         * The value of {@code PPSRoundCornerLayout} is an element array in the style.
         *
         */
        public static final int[] PPSRoundCornerLayout = { 2130837736 };

        /**
         * The value of {@code PPSRoundCornerLayout_hiad_roundCorner} is the index of the hiad_roundCorner attribute in the PPSRoundCornerLayout style.
         *
         */
        public static final int PPSRoundCornerLayout_hiad_roundCorner = 0;

        private styleable() {

        }
    }

    /**
     * String resource defined by the interstitial ad view.
     *
     */
    public static final class string {

        public static final int hiad_ad_label = 2131558581;

        public static final int hiad_ad_label_new = 2131558582;

        public static final int hiad_app_installed = 2131558583;

        public static final int hiad_app_permission = 2131558584;

        public static final int hiad_choices_ad_closed = 2131558585;

        public static final int hiad_choices_ad_no_interest = 2131558586;

        public static final int hiad_choices_hide = 2131558587;

        public static final int hiad_choices_whythisad = 2131558588;

        /**
         * Prompt for data consumption generated when you click to play a video on a non-WLAN network.
         */
        public static final int hiad_consume_data_to_play_video = 2131558589;

        /**
         * ID of the resource content for the data consumption prompt window.
         */
        public static final int hiad_consume_data_to_play_video_no_data_size = 2131558590;

        public static final int hiad_continue_download = 2131558591;

        public static final int hiad_continue_download_new = 2131558592;

        public static final int hiad_continue_to_play = 2131558593;

        public static final int hiad_copy_link = 2131558594;

        public static final int hiad_data_size_prompt = 2131558595;

        public static final int hiad_default_app_name = 2131558596;

        /**
         * Default value of the skip button's text on the splash screen.
         */
        public static final int hiad_default_skip_text = 2131558597;

        /**
         * Default time of the skip button's text on the splash screen.
         */
        public static final int hiad_default_skip_text_time = 2131558598;

        public static final int hiad_detail = 2131558599;

        public static final int hiad_detail_download_now = 2131558600;

        /**
         * Button text for the dialog box.
         */
        public static final int hiad_dialog_accept = 2131558601;

        /**
         * Permission prompt text.
         */
        public static final int hiad_dialog_allow = 2131558602;

        /**
         * Button text for the dialog box.
         */
        public static final int hiad_dialog_cancel = 2131558603;

        public static final int hiad_dialog_close = 2131558604;

        public static final int hiad_dialog_continue = 2131558605;

        /**
         * Button text for the dialog box.
         */
        public static final int hiad_dialog_dismiss = 2131558606;

        public static final int hiad_dialog_install_desc = 2131558607;

        public static final int hiad_dialog_install_source = 2131558608;

        /**
         * Button text for the dialog box.
         */
        public static final int hiad_dialog_ok = 2131558609;

        public static final int hiad_dialog_open = 2131558610;

        /**
         * Button text for the dialog box.
         */
        public static final int hiad_dialog_reject = 2131558611;

        public static final int hiad_dialog_title = 2131558612;

        public static final int hiad_dialog_title_tip = 2131558613;

        public static final int hiad_download_app_via_mobile_data = 2131558614;

        public static final int hiad_download_download = 2131558615;

        public static final int hiad_download_download_with_size = 2131558616;

        public static final int hiad_download_failed_toast_content = 2131558617;

        public static final int hiad_download_file_corrupted = 2131558618;

        public static final int hiad_download_file_not_exist = 2131558619;

        public static final int hiad_download_install = 2131558620;

        public static final int hiad_download_installing = 2131558621;

        public static final int hiad_download_no_space = 2131558622;

        public static final int hiad_download_open = 2131558623;

        public static final int hiad_download_resume = 2131558624;

        public static final int hiad_download_retry_toast_content = 2131558625;

        public static final int hiad_download_use_mobile_network = 2131558626;

        public static final int hiad_download_use_mobile_network_zh = 2131558627;

        public static final int hiad_install_completed = 2131558628;

        public static final int hiad_landing_page_open_app = 2131558629;

        public static final int hiad_link_already_copied = 2131558630;

        public static final int hiad_mobile_download_prompt = 2131558631;

        public static final int hiad_network_error = 2131558632;

        public static final int hiad_network_no_available = 2131558633;

        public static final int hiad_no_more_remind = 2131558634;

        public static final int hiad_non_wifi_download_prompt = 2131558635;

        public static final int hiad_non_wifi_download_prompt_zh = 2131558636;

        public static final int hiad_open_in_browser = 2131558637;

        public static final int hiad_page_load_failed = 2131558638;

        public static final int hiad_permission_dialog_title = 2131558639;

        public static final int hiad_prepare_download = 2131558640;

        public static final int hiad_prepare_download_title = 2131558641;

        public static final int hiad_prepare_download_zh = 2131558642;

        public static final int hiad_privacy_policy = 2131558643;

        public static final int hiad_refresh = 2131558644;

        public static final int hiad_reminder_app_over_size = 2131558645;

        /**
         * Button text for the reward close dialog in the reward advertisement.
         */
        public static final int hiad_reward_close_dialog_close = 2131558646;

        /**
         * Button text for the reward close dialog in the reward advertisement.
         */
        public static final int hiad_reward_close_dialog_continue = 2131558647;

        /**
         * Prompt for the reward close dialog in reward advertisement.
         */
        public static final int hiad_reward_close_dialog_message = 2131558648;

        public static final int hiad_whether_download = 2131558649;

        public static final int hiad_wifi_loaded_already = 2131558650;

        public static final int hiad_wifi_loaded_already_zh = 2131558651;

        private string() {

        }
    }

    /**
     * Plural string resources in the interstitial ad view.
     *
     */
    public static final class plurals {

        public static final int hiad_dismiss_dilaog = 2131427328;

        public static final int hiad_no_prompt_in_days = 2131427329;

        public static final int hiad_reward_countdown = 2131427330;

        private plurals() {

        }
    }

    /**
     * Layout IDs in the interstitial ad view.
     *
     */
    public static final class layout {

        public static final int hiad_view_video = 2131296342;

        private layout() {

        }
    }

    /**
     * Resource drawable ID in the interstitial ad view.
     *
     */
    public static final class drawable {

        public static final int hiad_choices_whythisad_info = 2131099913;

        public static final int hiad_choices_whythisad_x = 2131099914;

        private drawable() {

        }
    }

    /**
     * Dimensions in the interstitial ad view.
     *
     */
    public static final class dimen {

        public static final int hiad_10_dp = 2131034283;

        public static final int hiad_12_dp = 2131034284;

        public static final int hiad_14_dp = 2131034285;

        public static final int hiad_16_dp = 2131034286;

        public static final int hiad_17_dp = 2131034287;

        public static final int hiad_1_dp = 2131034289;

        public static final int hiad_20_dp = 2131034290;

        public static final int hiad_22_dp = 2131034291;

        public static final int hiad_24_dp = 2131034292;

        public static final int hiad_2_dp = 2131034293;

        public static final int hiad_32_dp = 2131034294;

        public static final int hiad_36_dp = 2131034295;

        public static final int hiad_3_dp = 2131034296;

        public static final int hiad_40_dp = 2131034297;

        public static final int hiad_48_dp = 2131034298;

        public static final int hiad_4_dp = 2131034299;

        public static final int hiad_54_dp = 2131034300;

        public static final int hiad_56_dp = 2131034301;

        public static final int hiad_66_dp = 2131034303;

        public static final int hiad_6_dp = 2131034304;

        public static final int hiad_72_dp = 2131034305;

        public static final int hiad_7_dp = 2131034306;

        public static final int hiad_8_dp = 2131034307;

        public static final int hiad_ad_label_margin_bottom = 2131034308;

        public static final int hiad_ad_label_margin_start = 2131034309;

        public static final int hiad_ad_label_text_size = 2131034310;

        public static final int hiad_alert_msg_margin_b = 2131034311;

        public static final int hiad_app_detail_height = 2131034312;

        public static final int hiad_app_detail_padding = 2131034313;

        public static final int hiad_app_download_height = 2131034314;

        public static final int hiad_app_download_padding = 2131034315;

        public static final int hiad_app_download_width = 2131034316;

        public static final int hiad_app_icon_size = 2131034317;

        public static final int hiad_app_permission_width = 2131034318;

        public static final int hiad_download_bar_height = 2131034319;

        public static final int hiad_download_bar_item_icon_size = 2131034320;

        public static final int hiad_download_bar_item_min_text = 2131034321;

        public static final int hiad_download_bar_item_text = 2131034322;

        public static final int hiad_download_button_radius = 2131034323;

        public static final int hiad_download_button_stroke_processing_width = 2131034324;

        public static final int hiad_download_button_stroke_width = 2131034325;

        public static final int hiad_emui_master_body_1 = 2131034327;

        public static final int hiad_emui_master_body_2 = 2131034328;

        public static final int hiad_emui_master_caption_1 = 2131034329;

        public static final int hiad_emui_master_caption_2 = 2131034330;

        public static final int hiad_emui_master_display_1 = 2131034331;

        public static final int hiad_emui_master_display_2 = 2131034332;

        public static final int hiad_emui_master_display_3 = 2131034333;

        public static final int hiad_emui_master_display_4 = 2131034334;

        public static final int hiad_emui_master_display_5 = 2131034335;

        public static final int hiad_emui_master_subtitle = 2131034336;

        public static final int hiad_emui_master_title_1 = 2131034337;

        public static final int hiad_emui_master_title_2 = 2131034338;

        public static final int hiad_extand_download_button_radius = 2131034339;

        public static final int hiad_linespacing_l = 2131034340;

        public static final int hiad_linespacing_m = 2131034341;

        public static final int hiad_linespacing_s = 2131034342;

        public static final int hiad_margin_l = 2131034343;

        public static final int hiad_margin_m = 2131034344;

        public static final int hiad_margin_s = 2131034345;

        public static final int hiad_margin_xl = 2131034346;

        public static final int hiad_margin_xs = 2131034347;

        public static final int hiad_native_video_play_btn_h = 2131034351;

        public static final int hiad_native_video_play_btn_w = 2131034352;

        public static final int hiad_non_wifi_alert_msg_text_margin_side = 2131034353;

        public static final int hiad_non_wifi_alert_msg_text_size = 2131034354;

        public static final int hiad_non_wifi_play_button_h = 2131034355;

        public static final int hiad_non_wifi_play_button_w = 2131034356;

        public static final int hiad_padding_l = 2131034357;

        public static final int hiad_padding_m = 2131034358;

        public static final int hiad_padding_s = 2131034359;

        public static final int hiad_padding_xl = 2131034360;

        public static final int hiad_padding_xs = 2131034361;

        public static final int hiad_page_margin_side = 2131034362;

        public static final int hiad_radius_l = 2131034363;

        public static final int hiad_radius_m = 2131034364;

        public static final int hiad_radius_s = 2131034365;

        public static final int hiad_reward_button_height = 2131034366;

        public static final int hiad_text_12_sp = 2131034367;

        public static final int hiad_text_13_sp = 2131034368;

        public static final int hiad_text_14_sp = 2131034369;

        public static final int hiad_text_15_sp = 2131034370;

        public static final int hiad_text_16_sp = 2131034371;

        public static final int hiad_text_18_sp = 2131034372;

        public static final int hiad_text_9_sp = 2131034373;

        public static final int hiad_video_buffering_w = 2131034374;

        public static final int hiad_video_play_time_marge_l = 2131034375;

        public static final int hiad_video_progressbar_h = 2131034376;

        public static final int hiad_video_sound_toggle_h = 2131034377;

        public static final int hiad_video_sound_toggle_w = 2131034378;

        public static final int hiad_video_time_margin_b = 2131034379;

        public static final int hiad_video_total_time_marge_r = 2131034380;

        public static final int hiad_wifi_preload_label_v_m = 2131034381;

        private dimen() {

        }
    }

    /**
     * Color resources in the interstitial ad view.
     *
     */
    public static final class color {

        public static final int emui_color_bg = 2130968661;

        public static final int hiad_0_percent_black = 2130968671;

        public static final int hiad_10_percent_black = 2130968672;

        public static final int hiad_10_percent_white = 2130968673;

        public static final int hiad_15_percent_white = 2130968674;

        public static final int hiad_20_percent_black = 2130968675;

        public static final int hiad_25_percent_white = 2130968676;

        public static final int hiad_30_percent_black = 2130968677;

        public static final int hiad_30_percent_white = 2130968678;

        public static final int hiad_40_percent_white = 2130968679;

        public static final int hiad_50_percent_black = 2130968680;

        public static final int hiad_50_percent_white = 2130968681;

        public static final int hiad_60_percent_black = 2130968682;

        public static final int hiad_70_percent_black = 2130968683;

        public static final int hiad_80_percent_black = 2130968684;

        public static final int hiad_80_percent_white = 2130968685;

        public static final int hiad_activie_app_desc_color = 2130968686;

        public static final int hiad_app_down_installing_bg = 2130968687;

        public static final int hiad_app_down_installing_stroke = 2130968688;

        public static final int hiad_app_down_installing_text = 2130968689;

        public static final int hiad_app_down_processing_backgroud = 2130968690;

        public static final int hiad_app_down_processing_progress = 2130968691;

        public static final int hiad_app_down_processing_text = 2130968692;

        public static final int hiad_app_text_color = 2130968693;

        public static final int hiad_continue_play_btn_text = 2130968696;

        public static final int hiad_dialog_gray_10 = 2130968697;

        public static final int hiad_down_normal_bg = 2130968698;

        public static final int hiad_down_normal_bg_press = 2130968699;

        public static final int hiad_down_normal_stroke = 2130968700;

        public static final int hiad_down_normal_text = 2130968701;

        public static final int hiad_emui_8_btn_color = 2130968704;

        public static final int hiad_emui_9_btn_color = 2130968705;

        public static final int hiad_emui_accent = 2130968706;

        public static final int hiad_emui_black = 2130968707;

        public static final int hiad_emui_color_1 = 2130968708;

        public static final int hiad_emui_color_10 = 2130968709;

        public static final int hiad_emui_color_11 = 2130968710;

        public static final int hiad_emui_color_2 = 2130968711;

        public static final int hiad_emui_color_3 = 2130968712;

        public static final int hiad_emui_color_4 = 2130968713;

        public static final int hiad_emui_color_5 = 2130968714;

        public static final int hiad_emui_color_6 = 2130968715;

        public static final int hiad_emui_color_7 = 2130968716;

        public static final int hiad_emui_color_8 = 2130968717;

        public static final int hiad_emui_color_9 = 2130968718;

        public static final int hiad_emui_color_gray_1 = 2130968719;

        public static final int hiad_emui_color_gray_10 = 2130968720;

        public static final int hiad_emui_color_gray_2 = 2130968721;

        public static final int hiad_emui_color_gray_3 = 2130968722;

        public static final int hiad_emui_color_gray_4 = 2130968723;

        public static final int hiad_emui_color_gray_5 = 2130968724;

        public static final int hiad_emui_color_gray_6 = 2130968725;

        public static final int hiad_emui_color_gray_7 = 2130968726;

        public static final int hiad_emui_color_gray_8 = 2130968727;

        public static final int hiad_emui_color_gray_9 = 2130968728;

        public static final int hiad_emui_functional_blue = 2130968729;

        public static final int hiad_emui_functional_green = 2130968730;

        public static final int hiad_emui_functional_red = 2130968731;

        public static final int hiad_emui_primary = 2130968732;

        public static final int hiad_emui_white = 2130968733;

        public static final int hiad_landing_app_down_normal_bg = 2130968734;

        public static final int hiad_landing_app_down_normal_bg_pressed = 2130968735;

        public static final int hiad_open_btn_normal_bg = 2130968736;

        public static final int hiad_open_btn_pressed_bg = 2130968737;

        public static final int hiad_seekbar_thumb_edge_color = 2130968738;

        public static final int hiad_text_color_ad_hiden = 2130968739;

        public static final int hiad_text_shadow_color = 2130968740;

        public static final int hiad_transparent = 2130968741;

        public static final int hiad_video_buffer_progress_end = 2130968742;

        public static final int hiad_video_buffer_progress_start = 2130968743;

        public static final int hiad_video_progress_bg = 2130968744;

        public static final int hiad_video_progress_blue = 2130968745;

        public static final int hiad_video_progress_buffer = 2130968746;

        public static final int hiad_video_time_txt = 2130968747;

        public static final int hiad_whythisad_btn_fb_bg_normal_color = 2130968748;

        public static final int hiad_whythisad_btn_fb_bg_special_color = 2130968749;

        public static final int hiad_whythisad_btn_fb_text_color = 2130968750;

        public static final int hiad_whythisad_btn_hide_text_color = 2130968751;

        public static final int hiad_whythisad_btn_why_text_color = 2130968752;

        public static final int hiad_whythisad_normal_bg = 2130968753;

        public static final int hiad_whythisad_normal_bg_pressed = 2130968754;

        public static final int hiad_whythisad_root_bg = 2130968755;

        private color() {

        }
    }
}
