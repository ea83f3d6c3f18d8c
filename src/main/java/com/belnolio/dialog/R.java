package com.belnolio.dialog;

public final class R {

	public static final class anim {
		public static final int loading_anim = 2130968583;
	}

	public static final class attr {
		public static final int bottomBright = 2130771987;
		public static final int bottomDark = 2130771983;
		public static final int bottomMedium = 2130771988;
		public static final int centerBright = 2130771986;
		public static final int centerDark = 2130771982;
		public static final int centerMedium = 2130771989;
		public static final int fullBright = 2130771984;
		public static final int fullDark = 2130771980;
		public static final int topBright = 2130771985;
		public static final int topDark = 2130771981;
	}

	public static final class color {
		public static final int alertex_dlg_btn_text_color_disable = 2131165193;
		public static final int alertex_dlg_btn_text_color_normal = 2131165191;
		public static final int alertex_dlg_btn_text_color_pressed = 2131165192;
		public static final int alertex_dlg_checkbox_text_color = 2131165189;
		public static final int alertex_dlg_content_text_color = 2131165188;
		public static final int alertex_dlg_edit_text_color = 2131165190;
		public static final int alertex_dlg_title_text_color = 2131165187;
		public static final int black = 2131165185;
		public static final int gray = 2131165195;
		public static final int gray_btn_bg = 2131165196;
		public static final int gray_btn_pressed = 2131165197;
		public static final int red = 2131165194;
		public static final int transparent = 2131165186;
		public static final int white = 2131165184;
		public static final int white_bg = 2131165198;
	}

	public static final class dimen {
		public static final int accessibility_touch_slop = 2131230823;
		public static final int action_bar_default_height = 2131230774;
		public static final int action_bar_icon_vertical_padding = 2131230775;
		public static final int action_bar_stacked_max_height = 2131230799;
		public static final int action_bar_stacked_tab_max_width = 2131230800;
		public static final int action_bar_subtitle_bottom_margin = 2131230779;
		public static final int action_bar_subtitle_text_size = 2131230777;
		public static final int action_bar_subtitle_top_margin = 2131230778;
		public static final int action_bar_title_text_size = 2131230776;
		public static final int action_button_min_width = 2131230798;
		public static final int activity_chooser_popup_min_width = 2131230787;
		public static final int alert_dialog_button_bar_height = 2131230773;
		public static final int alert_dialog_title_height = 2131230772;
		public static final int app_icon_size = 2131230722;
		public static final int default_app_widget_padding_bottom = 2131230797;
		public static final int default_app_widget_padding_left = 2131230794;
		public static final int default_app_widget_padding_right = 2131230796;
		public static final int default_app_widget_padding_top = 2131230795;
		public static final int default_gap = 2131230788;
		public static final int dialog_fixed_height_major = 2131230760;
		public static final int dialog_fixed_height_minor = 2131230761;
		public static final int dialog_fixed_width_major = 2131230758;
		public static final int dialog_fixed_width_minor = 2131230759;
		public static final int dialog_min_width_major = 2131230757;
		public static final int dialog_min_width_minor = 2131230767;
		public static final int dropdownitem_icon_width = 2131230791;
		public static final int dropdownitem_text_padding_left = 2131230789;
		public static final int dropdownitem_text_padding_right = 2131230790;
		public static final int face_unlock_height = 2131230786;
		public static final int fastscroll_overlay_size = 2131230733;
		public static final int fastscroll_thumb_height = 2131230735;
		public static final int fastscroll_thumb_width = 2131230734;
		public static final int glowpadview_glow_radius = 2131230744;
		public static final int glowpadview_inner_radius = 2131230746;
		public static final int glowpadview_snap_margin = 2131230745;
		public static final int glowpadview_target_placement_radius = 2131230743;
		public static final int keyguard_avatar_frame_shadow_radius = 2131230829;
		public static final int keyguard_avatar_frame_stroke_width = 2131230828;
		public static final int keyguard_avatar_name_size = 2131230831;
		public static final int keyguard_avatar_size = 2131230830;
		public static final int keyguard_lockscreen_clock_font_size = 2131230780;
		public static final int keyguard_lockscreen_outerring_diameter = 2131230742;
		public static final int keyguard_lockscreen_pin_margin_left = 2131230785;
		public static final int keyguard_lockscreen_status_line_clockfont_bottom_margin = 2131230784;
		public static final int keyguard_lockscreen_status_line_clockfont_top_margin = 2131230783;
		public static final int keyguard_lockscreen_status_line_font_right_margin = 2131230782;
		public static final int keyguard_lockscreen_status_line_font_size = 2131230781;
		public static final int keyguard_muliuser_selector_margin = 2131230827;
		public static final int keyguard_security_height = 2131230825;
		public static final int keyguard_security_view_margin = 2131230826;
		public static final int keyguard_security_width = 2131230824;
		public static final int kg_clock_top_margin = 2131230812;
		public static final int kg_edge_swipe_region_size = 2131230832;
		public static final int kg_key_horizontal_gap = 2131230813;
		public static final int kg_key_vertical_gap = 2131230814;
		public static final int kg_pin_key_height = 2131230815;
		public static final int kg_runway_lights_height = 2131230817;
		public static final int kg_runway_lights_top_margin = 2131230822;
		public static final int kg_runway_lights_vertical_padding = 2131230818;
		public static final int kg_secure_padding_height = 2131230816;
		public static final int kg_security_panel_height = 2131230804;
		public static final int kg_security_view_height = 2131230805;
		public static final int kg_small_widget_height = 2131230834;
		public static final int kg_squashed_layout_threshold = 2131230833;
		public static final int kg_status_clock_font_size = 2131230808;
		public static final int kg_status_date_font_size = 2131230809;
		public static final int kg_status_line_font_right_margin = 2131230811;
		public static final int kg_status_line_font_size = 2131230810;
		public static final int kg_widget_pager_bottom_padding = 2131230821;
		public static final int kg_widget_pager_horizontal_padding = 2131230819;
		public static final int kg_widget_pager_top_padding = 2131230820;
		public static final int kg_widget_view_height = 2131230807;
		public static final int kg_widget_view_width = 2131230806;
		public static final int min_xlarge_screen_width = 2131230736;
		public static final int navigation_bar_height = 2131230725;
		public static final int navigation_bar_height_landscape = 2131230726;
		public static final int navigation_bar_width = 2131230727;
		public static final int notification_large_icon_height = 2131230769;
		public static final int notification_large_icon_width = 2131230768;
		public static final int notification_subtext_size = 2131230803;
		public static final int notification_text_size = 2131230801;
		public static final int notification_title_text_size = 2131230802;
		public static final int password_keyboard_horizontalGap = 2131230740;
		public static final int password_keyboard_key_height_alpha = 2131230737;
		public static final int password_keyboard_key_height_numeric = 2131230738;
		public static final int password_keyboard_spacebar_vertical_correction = 2131230739;
		public static final int password_keyboard_verticalGap = 2131230741;
		public static final int preference_breadcrumb_paddingLeft = 2131230754;
		public static final int preference_breadcrumb_paddingRight = 2131230755;
		public static final int preference_child_padding_side = 2131230766;
		public static final int preference_fragment_padding_bottom = 2131230752;
		public static final int preference_fragment_padding_side = 2131230753;
		public static final int preference_icon_minWidth = 2131230756;
		public static final int preference_item_padding_inner = 2131230765;
		public static final int preference_item_padding_side = 2131230764;
		public static final int preference_screen_bottom_margin = 2131230750;
		public static final int preference_screen_header_padding_side = 2131230763;
		public static final int preference_screen_header_vertical_padding = 2131230762;
		public static final int preference_screen_side_margin = 2131230747;
		public static final int preference_screen_side_margin_negative = 2131230748;
		public static final int preference_screen_top_margin = 2131230749;
		public static final int preference_widget_width = 2131230751;
		public static final int search_view_preferred_width = 2131230771;
		public static final int search_view_text_min_width = 2131230770;
		public static final int status_bar_content_number_size = 2131230729;
		public static final int status_bar_edge_ignore = 2131230732;
		public static final int status_bar_height = 2131230724;
		public static final int status_bar_icon_size = 2131230728;
		public static final int system_bar_height = 2131230730;
		public static final int system_bar_icon_size = 2131230731;
		public static final int textview_error_popup_default_width = 2131230792;
		public static final int thumbnail_height = 2131230721;
		public static final int thumbnail_width = 2131230720;
		public static final int toast_y_offset = 2131230723;
		public static final int volume_panel_top = 2131230793;
	}

	public static final class drawable {
		public static final int belnolio_alertex_dlg_bg_bottom_btn = 2130837684;
		public static final int belnolio_alertex_dlg_bg_bottom_dark = 2130837685;
		public static final int belnolio_alertex_dlg_bg_center_dark = 2130837686;
		public static final int belnolio_alertex_dlg_bg_full_dark = 2130837687;
		public static final int belnolio_alertex_dlg_bg_top_dark = 2130837688;
		public static final int belnolio_alertex_dlg_btn_area_bg = 2130837689;
		public static final int belnolio_alertex_dlg_btn_center_drawable = 2130837690;
		public static final int belnolio_alertex_dlg_btn_left_drawable = 2130837691;
		public static final int belnolio_alertex_dlg_btn_middledivider = 2130837692;
		public static final int belnolio_alertex_dlg_btn_right_bdrawable = 2130837693;
		public static final int belnolio_alertex_dlg_btn_singlebtn_drawable = 2130837694;
		public static final int belnolio_alertex_dlg_btn_text_color = 2130837695;
		public static final int belnolio_alertex_dlg_btn_updivider = 2130837696;
		public static final int belnolio_alertex_dlg_btncenter_press = 2130837697;
		public static final int belnolio_alertex_dlg_btnleft_press = 2130837698;
		public static final int belnolio_alertex_dlg_btnright_press = 2130837699;
		public static final int belnolio_alertex_dlg_btnsingle_press = 2130837700;
		public static final int belnolio_alertex_dlg_select_divider = 2130837701;
		public static final int belnolio_alertex_dlg_select_item_drawable = 2130837702;
		public static final int belnolio_alertex_dlg_textinput_bg_drawable = 2130837703;
		public static final int belnolio_alertex_dlg_textinput_bg_drawable_normal = 2130837704;
		public static final int belnolio_alertex_dlg_textinput_drawable = 2130837705;
		public static final int belnolio_alertex_dlg_textinput_drawable2 = 2130837706;
		public static final int belnolio_alertex_dlg_title_icon_def = 2130837707;
		public static final int belnolio_btn_check_off_holo_dark = 2130837708;
		public static final int belnolio_btn_check_off_holo_light = 2130837709;
		public static final int belnolio_btn_check_on_holo_dark = 2130837710;
		public static final int belnolio_btn_check_on_holo_light = 2130837711;
		public static final int belnolio_btn_radio_off_holo_dark = 2130837712;
		public static final int belnolio_btn_radio_off_holo_light = 2130837713;
		public static final int belnolio_btn_radio_on_holo_dark = 2130837714;
		public static final int belnolio_btn_radio_on_holo_light = 2130837715;
		public static final int huz_btn_check = 2130837716;
		public static final int huz_btn_check_buttonless_off = 2130837717;
		public static final int huz_btn_check_buttonless_on = 2130837718;
		public static final int huz_btn_check_label_background = 2130837719;
		public static final int huz_btn_check_off = 2130837720;
		public static final int huz_btn_check_off_disable = 2130837721;
		public static final int huz_btn_check_off_disable_focused = 2130837722;
		public static final int huz_btn_check_off_pressed = 2130837723;
		public static final int huz_btn_check_off_selected = 2130837724;
		public static final int huz_btn_check_on = 2130837725;
		public static final int huz_btn_check_on_disable = 2130837726;
		public static final int huz_btn_check_on_disable_focused = 2130837727;
		public static final int huz_btn_check_on_pressed = 2130837728;
		public static final int huz_btn_check_on_selected = 2130837729;
		public static final int ic_dialog_alert = 2130837758;
		public static final int ic_dialog_dialer = 2130837759;
		public static final int ic_dialog_email = 2130837760;
		public static final int ic_dialog_info = 2130837761;
		public static final int ic_dialog_map = 2130837762;
		public static final int ic_dialog_time = 2130837763;
		public static final int ic_dialog_usb = 2130837764;
		public static final int loading_01 = 2130837803;
		public static final int loading_02 = 2130837804;
		public static final int loading_03 = 2130837805;
		public static final int loading_04 = 2130837806;
		public static final int loading_05 = 2130837807;
		public static final int loading_06 = 2130837808;
		public static final int loading_07 = 2130837809;
		public static final int loading_08 = 2130837810;
		public static final int loading_09 = 2130837811;
		public static final int loading_10 = 2130837812;
		public static final int loading_11 = 2130837813;
		public static final int loading_12 = 2130837814;
	}

	public static final class id {
		public static final int alertTitle;
		public static final int body = 2131427564;
		public static final int btnUpDivider;
		public static final int btn_middle_divider;
		public static final int btn_middle_divider2;
		public static final int buttonPanel;
		public static final int contentPanel;
		public static final int custom;
		public static final int customFrameLoadImg = 2131427566;
		public static final int customFrameMsg = 2131427567;
		public static final int customLoadingImg;
		public static final int customPanel;
		public static final int icon;
		public static final int leftSpacer = 2131427580;
		public static final int mButtonNegative;
		public static final int mButtonNeutral;
		public static final int mButtonPositive;
		public static final int message;
		public static final int my_select_dialog_listview = 2131427590;
		public static final int parentPanel = 2131427563;
		public static final int progress;
		public static final int progress_number;
		public static final int progress_percent;
		public static final int rightSpacer = 2131427586;
		public static final int scrollView;
		public static final int titleDivider;
		public static final int title_template;
		public static final int topPanel;

		static {
			alertTitle = 2131427571;
			btnUpDivider = 2131427578;
			btn_middle_divider = 2131427582;
			btn_middle_divider2 = 2131427584;
			buttonPanel = 2131427579;
			contentPanel = 2131427573;
			custom = 2131427577;
			customLoadingImg = 2131427589;
			customPanel = 2131427576;
			icon = 2131427570;
			mButtonNegative = 2131427585;
			mButtonNeutral = 2131427583;
			mButtonPositive = 2131427581;
			message = 2131427575;
			progress = 2131427565;
			progress_number = 2131427588;
			progress_percent = 2131427587;
			scrollView = 2131427574;
			titleDivider = 2131427572;
			title_template = 2131427569;
			topPanel = 2131427568;
		}
	}

	public static final class integer {
		public static final int max_action_buttons = 2131296256;
		public static final int preference_fragment_scrollbarStyle = 2131296260;
		public static final int preference_screen_header_scrollbarStyle = 2131296259;
		public static final int preferences_left_pane_weight = 2131296257;
		public static final int preferences_right_pane_weight = 2131296258;
	}

	public static final class layout {
		public static final int belnolio_alertex_dialog_custom_frame_layout = 2130903092;
		public static final int belnolio_alertex_dialog_layout;
		public static final int belnolio_alertex_dialog_progress_horizontal;
		public static final int belnolio_alertex_dialog_progress_spinner;
		public static final int belnolio_alertex_dlg_select;
		public static final int belnolio_alertex_dlg_select_item;
		public static final int belnolio_alertex_dlg_select_multichoice;
		public static final int belnolio_alertex_dlg_select_singlechoice;
		public static final int progress_dialog_spinner_original = 2130903127;

		static {
			belnolio_alertex_dialog_layout = 2130903093;
			belnolio_alertex_dialog_progress_horizontal = 2130903094;
			belnolio_alertex_dialog_progress_spinner = 2130903095;
			belnolio_alertex_dlg_select = 2130903096;
			belnolio_alertex_dlg_select_item = 2130903097;
			belnolio_alertex_dlg_select_multichoice = 2130903098;
			belnolio_alertex_dlg_select_singlechoice = 2130903099;
		}
	}

	public static final class string {
		public static final int app_name = 2131034112;
	}

	public static final class style {
		public static final int Belnolio_Theme_Dialog_Alert = 2131099651;
		public static final int alertDialogStyle = 2131099650;
	}

	public static final class styleable {
		public static final int[] BelnolioAlertDialog = {2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
		public static final int BelnolioAlertDialog_bottomBright = 7;
		public static final int BelnolioAlertDialog_bottomDark = 3;
		public static final int BelnolioAlertDialog_bottomMedium = 8;
		public static final int BelnolioAlertDialog_centerBright = 6;
		public static final int BelnolioAlertDialog_centerDark = 2;
		public static final int BelnolioAlertDialog_centerMedium = 9;
		public static final int BelnolioAlertDialog_fullBright = 4;
		public static final int BelnolioAlertDialog_fullDark = 0;
		public static final int BelnolioAlertDialog_topBright = 5;
		public static final int BelnolioAlertDialog_topDark = 1;
	}
}
