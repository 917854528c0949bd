package cn.ixritia.mmi.mbox_zhongguosw;

public final class R {
	public static final class anim {
		public static final int fade = 0x7f040000;

		public static final int grow_from_topright_to_bottomleft = 0x7f040001;

		public static final int layout_grid_inverse_fade = 0x7f040002;

		public static final int layout_random_fade = 0x7f040003;

		public static final int shrink_from_bottomleft_to_topright = 0x7f040004;

		public static final int welcome_anim = 0x7f040005;
	}

	public static final class array {
		public static final int sel_num = 0x7f060000;
	}

	public static final class attr {
		public static final int border_inside_color = 0x7f010003;

		public static final int border_outside_color = 0x7f010004;

		public static final int border_thickness = 0x7f010002;

		public static final int roundHeight = 0x7f010001;

		public static final int roundWidth = 0x7f010000;
	}

	public static final class color {
		public static final int TextColorBlack = 0x7f07001e;

		public static final int TextColorGray = 0x7f070020;

		public static final int TextColorWhite = 0x7f07001f;

		public static final int ToastBgColor = 0x7f070021;

		public static final int bgColor = 0x7f070026;

		public static final int btnColor = 0x7f070022;

		public static final int button_text = 0x7f07002d;

		public static final int color_black = 0x7f070006;

		public static final int color_blue = 0x7f070018;

		public static final int color_fengexian = 0x7f07001c;

		public static final int color_goods_price = 0x7f070004;

		public static final int color_progress_bar = 0x7f070000;

		public static final int color_red = 0x7f070017;

		public static final int color_regist_input_error = 0x7f070016;

		public static final int color_tab_normal = 0x7f070008;

		public static final int color_tab_selected = 0x7f070007;

		public static final int color_tag_name = 0x7f070009;

		public static final int color_text_gray = 0x7f070005;

		public static final int color_text_title = 0x7f070002;

		public static final int color_transparent = 0x7f070001;

		public static final int color_white = 0x7f070003;

		public static final int company_product_list_down_color = 0x7f07000a;

		public static final int dialog_tiltle_blue = 0x7f07002c;

		public static final int downLoadBackFocus = 0x7f07002a;

		public static final int downLoadBackNomal = 0x7f070029;

		public static final int downLoadBackPressed = 0x7f07002b;

		public static final int downLoadTextNomal = 0x7f070027;

		public static final int downLoadTextPressed = 0x7f070028;

		public static final int h_oval_color_0 = 0x7f070010;

		public static final int h_oval_color_1 = 0x7f070011;

		public static final int h_oval_color_2 = 0x7f070012;

		public static final int h_oval_color_3 = 0x7f070013;

		public static final int oval_color_0 = 0x7f07000d;

		public static final int oval_color_1 = 0x7f07000e;

		public static final int oval_color_2 = 0x7f07000f;

		public static final int product_price_color = 0x7f07001b;

		public static final int product_view_page_color = 0x7f07001a;

		public static final int random_color_0 = 0x7f07000b;

		public static final int random_color_1 = 0x7f07000c;

		public static final int reserve_text_color = 0x7f070019;

		public static final int secondbtntextColor = 0x7f070024;

		public static final int tabao_text_color = 0x7f07001d;

		public static final int textColorforCheckBox = 0x7f070025;

		public static final int textColorforItemTitle = 0x7f070023;

		public static final int text_vote_dark = 0x7f070014;

		public static final int text_vote_light = 0x7f070015;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;

		public static final int activity_vertical_margin = 0x7f080001;

		public static final int list_padding = 0x7f080003;

		public static final int message_list_padding = 0x7f080004;

		public static final int slidingmenu_offset = 0x7f080002;
	}

	public static final class drawable {
		public static final int address_add_btn_default = 0x7f020000;

		public static final int address_add_btn_press = 0x7f020001;

		public static final int address_add_line = 0x7f020002;

		public static final int address_add_point = 0x7f020003;

		public static final int address_add_pressed = 0x7f020004;

		public static final int address_add_pressed_default = 0x7f020005;

		public static final int address_add_selector = 0x7f020006;

		public static final int address_error_notice_bg = 0x7f020007;

		public static final int address_item_sel = 0x7f020008;

		public static final int back_down = 0x7f020009;

		public static final int back_selector = 0x7f02000a;

		public static final int back_up = 0x7f02000b;

		public static final int background = 0x7f02000c;

		public static final int banner_div_bg = 0x7f02000d;

		public static final int bg2_for_images_listview = 0x7f02000e;

		public static final int buy_now_down = 0x7f02000f;

		public static final int buy_now_up = 0x7f020010;

		public static final int call_bg_1 = 0x7f020011;

		public static final int call_bg_2 = 0x7f020012;

		public static final int cancel_order_dialog = 0x7f020013;

		public static final int cancel_order_title = 0x7f020014;

		public static final int cannot_handle_page = 0x7f020015;

		public static final int cart_del_button_selector = 0x7f020016;

		public static final int cart_nothing = 0x7f020017;

		public static final int checkbox_selector = 0x7f020018;

		public static final int choice_bg_normal = 0x7f020019;

		public static final int choice_bg_pressed = 0x7f02001a;

		public static final int click_tip_right = 0x7f02001b;

		public static final int click_tip_up = 0x7f02001c;

		public static final int color_white_drawable = 0x7f02012c;

		public static final int corners_reck = 0x7f02001d;

		public static final int corners_round = 0x7f02001e;

		public static final int count_add_bg = 0x7f02001f;

		public static final int count_bg = 0x7f020020;

		public static final int coupon_price = 0x7f020021;

		public static final int cover2 = 0x7f020022;

		public static final int dialog_bg_click = 0x7f020023;

		public static final int dialog_bg_normal = 0x7f020024;

		public static final int dialog_button_colorlist = 0x7f020025;

		public static final int dialog_button_submit = 0x7f020026;

		public static final int dialog_cut_line = 0x7f020027;

		public static final int dialog_split_h = 0x7f020028;

		public static final int dialog_split_v = 0x7f020029;

		public static final int dialog_title_bg = 0x7f02002a;

		public static final int dot = 0x7f02002b;

		public static final int dot_sel = 0x7f02002c;

		public static final int download = 0x7f02002d;

		public static final int empty_photo = 0x7f02002e;

		public static final int exit_login_button_selector = 0x7f02002f;

		public static final int find_success = 0x7f020030;

		public static final int gallery_progress = 0x7f020031;

		public static final int goods_order_info_selected_down = 0x7f020032;

		public static final int goods_order_info_selected_up = 0x7f020033;

		public static final int goods_share_down = 0x7f020034;

		public static final int goods_share_up = 0x7f020035;

		public static final int h_oval_color_0 = 0x7f020036;

		public static final int h_oval_color_1 = 0x7f020037;

		public static final int h_oval_color_2 = 0x7f020038;

		public static final int h_oval_color_3 = 0x7f020039;

		public static final int ic_launcher = 0x7f02003a;

		public static final int ic_right_address = 0x7f02003b;

		public static final int ic_right_email = 0x7f02003c;

		public static final int ic_right_mobile = 0x7f02003d;

		public static final int ic_right_tel = 0x7f02003e;

		public static final int ic_right_wap = 0x7f02003f;

		public static final int ic_right_web = 0x7f020040;

		public static final int icon = 0x7f020041;

		public static final int icon_address = 0x7f020042;

		public static final int icon_email = 0x7f020043;

		public static final int icon_order = 0x7f020044;

		public static final int icon_password = 0x7f020045;

		public static final int image_set_detail_break_line = 0x7f020046;

		public static final int img_page = 0x7f020047;

		public static final int img_upload_selector = 0x7f020048;

		public static final int info = 0x7f020049;

		public static final int info_icon = 0x7f02004a;

		public static final int jiantou = 0x7f02004b;

		public static final int jiesuan_count_add_normal = 0x7f02004c;

		public static final int jiesuan_count_add_sel = 0x7f02004d;

		public static final int jiesuan_inable_button = 0x7f02004e;

		public static final int l_circle = 0x7f02004f;

		public static final int layout_bg = 0x7f020050;

		public static final int left_menu_default_icon = 0x7f020051;

		public static final int left_menu_down = 0x7f020052;

		public static final int left_menu_layout_bg = 0x7f020053;

		public static final int left_menu_layout_title_bg = 0x7f020054;

		public static final int left_menu_selector = 0x7f020055;

		public static final int left_menu_up = 0x7f020056;

		public static final int left_sjx = 0x7f020057;

		public static final int list_background = 0x7f020058;

		public static final int list_pressed_gray = 0x7f020059;

		public static final int list_selector_grey = 0x7f02005a;

		public static final int list_separator = 0x7f02005b;

		public static final int list_separator_2 = 0x7f02005c;

		public static final int main_page_bg = 0x7f02005d;

		public static final int modify_success = 0x7f02005e;

		public static final int module_order_submit_break_line = 0x7f02005f;

		public static final int my_reserve_icon = 0x7f020060;

		public static final int new_share_for_imageset = 0x7f020061;

		public static final int news_back_selector = 0x7f020062;

		public static final int news_detial_change_text_size_menu_bg = 0x7f020063;

		public static final int news_next_selector = 0x7f020064;

		public static final int news_pre_selector = 0x7f020065;

		public static final int news_share_tip_up = 0x7f020066;

		public static final int news_store_tip_down = 0x7f020067;

		public static final int news_text_size_0_down = 0x7f020068;

		public static final int news_text_size_0_selector = 0x7f020069;

		public static final int news_text_size_0_up = 0x7f02006a;

		public static final int news_text_size_1_down = 0x7f02006b;

		public static final int news_text_size_1_selector = 0x7f02006c;

		public static final int news_text_size_1_up = 0x7f02006d;

		public static final int news_text_size_2_down = 0x7f02006e;

		public static final int news_text_size_2_selector = 0x7f02006f;

		public static final int news_text_size_2_up = 0x7f020070;

		public static final int news_text_size_3_down = 0x7f020071;

		public static final int news_text_size_3_selector = 0x7f020072;

		public static final int news_text_size_3_up = 0x7f020073;

		public static final int news_text_size_tip_down = 0x7f020074;

		public static final int news_text_size_tip_selector = 0x7f020075;

		public static final int news_text_size_tip_up = 0x7f020076;

		public static final int next_news_down = 0x7f020077;

		public static final int next_news_up = 0x7f020078;

		public static final int nodata_bg = 0x7f020079;

		public static final int not_selected_send_time = 0x7f02007a;

		public static final int order_page_modify_address = 0x7f02007b;

		public static final int order_tab_selected = 0x7f02007c;

		public static final int order_type_tab_bg = 0x7f02007d;

		public static final int oval__out = 0x7f02007e;

		public static final int oval_color_0 = 0x7f02007f;

		public static final int oval_color_1 = 0x7f020080;

		public static final int oval_color_2 = 0x7f020081;

		public static final int oval_out_down = 0x7f020082;

		public static final int popup_bg = 0x7f020083;

		public static final int pre_news_down = 0x7f020084;

		public static final int pre_news_up = 0x7f020085;

		public static final int product_back_down = 0x7f020086;

		public static final int product_back_selector = 0x7f020087;

		public static final int product_back_up = 0x7f020088;

		public static final int product_buy_now_selector = 0x7f020089;

		public static final int product_shopping_car_selector = 0x7f02008a;

		public static final int product_store_selector = 0x7f02008b;

		public static final int query_icon = 0x7f02008c;

		public static final int red_round_btn_bg_down = 0x7f02008d;

		public static final int red_round_btn_bg_up = 0x7f02008e;

		public static final int refresh = 0x7f02008f;

		public static final int refresh_button = 0x7f020090;

		public static final int refresh_push = 0x7f020091;

		public static final int regist_button_down = 0x7f020092;

		public static final int regist_button_selector = 0x7f020093;

		public static final int regist_button_up = 0x7f020094;

		public static final int regist_input_bg = 0x7f020095;

		public static final int reserve_choice_selector = 0x7f020096;

		public static final int resver_error = 0x7f020097;

		public static final int resver_success = 0x7f020098;

		public static final int right_sjx = 0x7f020099;

		public static final int round_input = 0x7f02009a;

		public static final int rss_refresh_dark = 0x7f02009b;

		public static final int rss_refresh_red = 0x7f02009c;

		public static final int rss_sort_bg = 0x7f02009d;

		public static final int rss_sort_first = 0x7f02009e;

		public static final int rss_sort_first_dark = 0x7f02009f;

		public static final int rss_sort_first_red = 0x7f0200a0;

		public static final int rss_sort_fouth = 0x7f0200a1;

		public static final int rss_sort_fouth_dark = 0x7f0200a2;

		public static final int rss_sort_fouth_red = 0x7f0200a3;

		public static final int rss_sort_pull = 0x7f0200a4;

		public static final int rss_sort_refresh = 0x7f0200a5;

		public static final int rss_sort_second = 0x7f0200a6;

		public static final int rss_sort_second_dark = 0x7f0200a7;

		public static final int rss_sort_second_red = 0x7f0200a8;

		public static final int selected_send_time = 0x7f0200a9;

		public static final int server_normal = 0x7f0200aa;

		public static final int server_sel = 0x7f0200ab;

		public static final int setting_icon = 0x7f0200ac;

		public static final int shadow = 0x7f0200ad;

		public static final int shadow_left = 0x7f0200ae;

		public static final int shadow_left_1 = 0x7f0200af;

		public static final int shadow_right = 0x7f0200b0;

		public static final int shadow_right_1 = 0x7f0200b1;

		public static final int shop_bg = 0x7f0200b2;

		public static final int shop_icon = 0x7f0200b3;

		public static final int shoping_car_down = 0x7f0200b4;

		public static final int shoping_car_up = 0x7f0200b5;

		public static final int short_news_shade_bg = 0x7f0200b6;

		public static final int show_address_add_selector = 0x7f0200b7;

		public static final int show_left_pane_down = 0x7f0200b8;

		public static final int show_left_pane_selector = 0x7f0200b9;

		public static final int show_left_pane_up = 0x7f0200ba;

		public static final int show_left_panel_down = 0x7f0200bb;

		public static final int show_left_panel_selector = 0x7f0200bc;

		public static final int show_left_panel_up = 0x7f0200bd;

		public static final int show_right_pane_down = 0x7f0200be;

		public static final int show_right_pane_selector = 0x7f0200bf;

		public static final int show_right_pane_up = 0x7f0200c0;

		public static final int show_right_panel_down = 0x7f0200c1;

		public static final int show_right_panel_selector = 0x7f0200c2;

		public static final int show_right_panel_up = 0x7f0200c3;

		public static final int sjx_left_big = 0x7f0200c4;

		public static final int sjx_right_big = 0x7f0200c5;

		public static final int skip_guide_down = 0x7f0200c6;

		public static final int skip_guide_selector = 0x7f0200c7;

		public static final int skip_guide_up = 0x7f0200c8;

		public static final int state_ok = 0x7f0200c9;

		public static final int store_down = 0x7f0200ca;

		public static final int store_icon = 0x7f0200cb;

		public static final int store_up = 0x7f0200cc;

		public static final int t2_tab_about_us_icon = 0x7f0200cd;

		public static final int t2_tab_bg = 0x7f0200ce;

		public static final int t2_tab_first_page_icon = 0x7f0200cf;

		public static final int t2_tab_more_icon = 0x7f0200d0;

		public static final int t2_tab_nearfood_icon = 0x7f0200d1;

		public static final int t2_tab_store_icon = 0x7f0200d2;

		public static final int t3_default_bg = 0x7f0200d3;

		public static final int t3_item_arrow = 0x7f0200d4;

		public static final int t3_item_normal = 0x7f0200d5;

		public static final int t3_item_reverse_selector = 0x7f0200d6;

		public static final int t3_item_selected = 0x7f0200d7;

		public static final int t3_item_selector = 0x7f0200d8;

		public static final int t4_default_bg = 0x7f0200d9;

		public static final int t6_item_selector = 0x7f0200da;

		public static final int tab_bg = 0x7f0200db;

		public static final int taobao_attr_bg_default = 0x7f0200dc;

		public static final int taobao_attr_bg_sel = 0x7f0200dd;

		public static final int taobao_attrs_buy_now_selector = 0x7f0200de;

		public static final int taobao_attrs_join_cart_selector = 0x7f0200df;

		public static final int taobao_bg = 0x7f0200e0;

		public static final int taobao_buy_now_attr_click = 0x7f0200e1;

		public static final int taobao_buy_now_attr_nomarl = 0x7f0200e2;

		public static final int taobao_buy_now_click = 0x7f0200e3;

		public static final int taobao_buy_now_default = 0x7f0200e4;

		public static final int taobao_buy_now_selector = 0x7f0200e5;

		public static final int taobao_circle_bg = 0x7f0200e6;

		public static final int taobao_join_cart_attr_click = 0x7f0200e7;

		public static final int taobao_join_cart_attr_nomarl = 0x7f0200e8;

		public static final int taobao_join_cart_click = 0x7f0200e9;

		public static final int taobao_join_cart_default = 0x7f0200ea;

		public static final int taobao_join_cart_selector = 0x7f0200eb;

		public static final int taobao_line = 0x7f0200ec;

		public static final int taobao_price_down = 0x7f0200ed;

		public static final int taobao_price_up = 0x7f0200ee;

		public static final int taobao_product_share_selector = 0x7f0200ef;

		public static final int taobao_search = 0x7f0200f0;

		public static final int taobao_search_all = 0x7f0200f1;

		public static final int taobao_search_all_click = 0x7f0200f2;

		public static final int taobao_search_bg = 0x7f0200f3;

		public static final int taobao_search_center = 0x7f0200f4;

		public static final int taobao_search_center_click = 0x7f0200f5;

		public static final int taobao_search_click = 0x7f0200f6;

		public static final int taobao_search_left = 0x7f0200f7;

		public static final int taobao_search_left_click = 0x7f0200f8;

		public static final int taobao_search_price = 0x7f0200f9;

		public static final int taobao_search_price_click = 0x7f0200fa;

		public static final int taobao_search_right = 0x7f0200fb;

		public static final int taobao_search_right_click = 0x7f0200fc;

		public static final int taobao_sel_attrs_click = 0x7f0200fd;

		public static final int taobao_sel_attrs_default = 0x7f0200fe;

		public static final int taobao_sel_attrs_selector = 0x7f0200ff;

		public static final int taobao_shadow = 0x7f020100;

		public static final int taobao_share = 0x7f020101;

		public static final int taobao_share_default = 0x7f020102;

		public static final int taobao_share_sel = 0x7f020103;

		public static final int taobao_spilte = 0x7f020104;

		public static final int taobao_split_line = 0x7f020105;

		public static final int taobao_type_bg = 0x7f020106;

		public static final int taobao_type_child_bg = 0x7f020107;

		public static final int taobao_type_okay = 0x7f020108;

		public static final int taobao_type_open = 0x7f020109;

		public static final int tel_bg_red_1 = 0x7f02010a;

		public static final int tel_bg_red_2 = 0x7f02010b;

		public static final int tel_bg_white_1 = 0x7f02010c;

		public static final int tel_bg_white_2 = 0x7f02010d;

		public static final int tel_icon_black = 0x7f02010e;

		public static final int tel_icon_white = 0x7f02010f;

		public static final int telphone_btn_selector_style1 = 0x7f020110;

		public static final int telphone_btn_selector_style2 = 0x7f020111;

		public static final int title = 0x7f020112;

		public static final int title_background = 0x7f020113;

		public static final int title_bar_bg = 0x7f020114;

		public static final int title_bg = 0x7f020115;

		public static final int title_btn_right = 0x7f020116;

		public static final int title_right_icon = 0x7f020117;

		public static final int title_separator = 0x7f020118;

		public static final int touxiang = 0x7f020119;

		public static final int tranparent_back = 0x7f02011a;

		public static final int transprant_arrow = 0x7f02011b;

		public static final int type_detial_tab_down = 0x7f02011c;

		public static final int type_detial_tab_up = 0x7f02011d;

		public static final int up_img_bg = 0x7f02011e;

		public static final int upload_bg_normal = 0x7f02011f;

		public static final int upload_bg_pressed = 0x7f020120;

		public static final int user_icon = 0x7f020121;

		public static final int vertial_break_line = 0x7f020122;

		public static final int viewpager_progress = 0x7f020123;

		public static final int voice_icon = 0x7f020124;

		public static final int wetchat_get_more = 0x7f020125;

		public static final int wetchat_message_dilog = 0x7f020126;

		public static final int wetchat_notice_bg = 0x7f020127;

		public static final int wetchat_send_msg_bg = 0x7f020128;

		public static final int wheel_bg = 0x7f020129;

		public static final int wheel_val = 0x7f02012a;

		public static final int x = 0x7f02012b;

		public static final int t5_item_bg_0 = 0x7f02012d;

		public static final int t5_item_bg_1 = 0x7f02012e;

		public static final int t5_item_bg_2 = 0x7f02012f;

		public static final int t6_item_bg_0 = 0x7f020130;

		public static final int t6_item_bg_1 = 0x7f020131;

		public static final int t6_item_bg_2 = 0x7f020132;
	}

	public static final class id {
		public static final int AlipayTitle = 0x7f0b0009;

		public static final int a_img = 0x7f0b00df;

		public static final int abput_us = 0x7f0b006a;

		public static final int add = 0x7f0b01e8;

		public static final int add_address_btn = 0x7f0b01ec;

		public static final int add_btm_id = 0x7f0b0000;

		public static final int add_del_btn = 0x7f0b0004;

		public static final int add_id_hold = 0x7f0b0180;

		public static final int add_line = 0x7f0b01db;

		public static final int add_main_relative = 0x7f0b017f;

		public static final int add_sel_box = 0x7f0b0005;

		public static final int add_sel_notice = 0x7f0b0002;

		public static final int add_sub_btn = 0x7f0b00aa;

		public static final int add_sub_btn_1 = 0x7f0b00e4;

		public static final int add_to_shopping_car_btn = 0x7f0b01a0;

		public static final int address_add_first_line = 0x7f0b0183;

		public static final int address_add_five_line = 0x7f0b0001;

		public static final int address_add_four_line = 0x7f0b018f;

		public static final int address_add_second_line = 0x7f0b0187;

		public static final int address_add_six_line = 0x7f0b0003;

		public static final int address_add_three_line = 0x7f0b018b;

		public static final int address_id = 0x7f0b01da;

		public static final int address_item_id = 0x7f0b0006;

		public static final int address_layout = 0x7f0b003b;

		public static final int address_list = 0x7f0b0194;

		public static final int address_text = 0x7f0b00dc;

		public static final int all = 0x7f0b0025;

		public static final int all_1 = 0x7f0b002b;

		public static final int all_price = 0x7f0b004a;

		public static final int all_tx = 0x7f0b0026;

		public static final int all_tx_1 = 0x7f0b002c;

		public static final int arrow_layout = 0x7f0b011a;

		public static final int attr_sel = 0x7f0b01aa;

		public static final int attr_sel_info = 0x7f0b01d0;

		public static final int attr_sel_price = 0x7f0b01cf;

		public static final int attrs_bottom = 0x7f0b01d1;

		public static final int back = 0x7f0b0075;

		public static final int back_btn = 0x7f0b019e;

		public static final int beizhu_edt = 0x7f0b00c1;

		public static final int beizhu_notice = 0x7f0b00d5;

		public static final int bmapsView = 0x7f0b0150;

		public static final int bottom_layout = 0x7f0b001a;

		public static final int break_line = 0x7f0b0073;

		public static final int break_line_title = 0x7f0b008a;

		public static final int btn_layout = 0x7f0b01a9;

		public static final int btn_refresh = 0x7f0b000a;

		public static final int buy_now = 0x7f0b01d3;

		public static final int buy_rightNow = 0x7f0b01ac;

		public static final int cancel = 0x7f0b0017;

		public static final int cancel_order = 0x7f0b015d;

		public static final int canceled = 0x7f0b00e7;

		public static final int cart_item_attr = 0x7f0b01e6;

		public static final int cartlistView = 0x7f0b0019;

		public static final int category_items = 0x7f0b01c1;

		public static final int center_img = 0x7f0b0103;

		public static final int center_layout = 0x7f0b0102;

		public static final int center_textview = 0x7f0b0104;

		public static final int choice_shop_btn = 0x7f0b00d4;

		public static final int choice_time_btn = 0x7f0b00ce;

		public static final int close = 0x7f0b0164;

		public static final int complex_list = 0x7f0b00a9;

		public static final int complex_type_0_style_0 = 0x7f0b008b;

		public static final int complex_type_1_style_0 = 0x7f0b008c;

		public static final int complex_type_1_style_1 = 0x7f0b008d;

		public static final int complex_type_1_style_2 = 0x7f0b008e;

		public static final int complex_type_2_style_0 = 0x7f0b008f;

		public static final int complex_type_3_style_0 = 0x7f0b0090;

		public static final int complex_type_3_style_1 = 0x7f0b0091;

		public static final int complex_type_4_style_0 = 0x7f0b0092;

		public static final int complex_type_5_style_0 = 0x7f0b0093;

		public static final int complex_type_5_style_1 = 0x7f0b0094;

		public static final int complex_type_6_style_0 = 0x7f0b0095;

		public static final int complex_type_7_style_0 = 0x7f0b0096;

		public static final int complex_type_8_style_0 = 0x7f0b0097;

		public static final int complex_type_9_style_0 = 0x7f0b0098;

		public static final int container = 0x7f0b0013;

		public static final int content_frame = 0x7f0b005b;

		public static final int corver_with_left = 0x7f0b0143;

		public static final int corver_with_right = 0x7f0b0146;

		public static final int count = 0x7f0b01e9;

		public static final int cutome_list = 0x7f0b0070;

		public static final int day = 0x7f0b00ee;

		public static final int del = 0x7f0b01eb;

		public static final int detail_layout = 0x7f0b0020;

		public static final int dialog_button_group = 0x7f0b000f;

		public static final int dialog_content_view = 0x7f0b000e;

		public static final int dialog_divider = 0x7f0b000c;

		public static final int dialog_message = 0x7f0b000d;

		public static final int dialog_split_v = 0x7f0b0011;

		public static final int dialog_title = 0x7f0b000b;

		public static final int done = 0x7f0b00e8;

		public static final int dots_layout = 0x7f0b01a4;

		public static final int dots_layout_big = 0x7f0b01b0;

		public static final int download = 0x7f0b0076;

		public static final int email = 0x7f0b014b;

		public static final int email_error = 0x7f0b0168;

		public static final int email_ok = 0x7f0b01ca;

		public static final int email_tip = 0x7f0b014a;

		public static final int end_time = 0x7f0b01a8;

		public static final int error_info = 0x7f0b00d6;

		public static final int exit_login = 0x7f0b019b;

		public static final int expand_statue = 0x7f0b01d5;

		public static final int find = 0x7f0b014c;

		public static final int find_ok = 0x7f0b014e;

		public static final int find_old_password = 0x7f0b016c;

		public static final int find_page = 0x7f0b0149;

		public static final int find_result = 0x7f0b014d;

		public static final int first = 0x7f0b001f;

		public static final int first_layout = 0x7f0b01df;

		public static final int first_line = 0x7f0b00b7;

		public static final int first_price_value = 0x7f0b01b4;

		public static final int fragment_content = 0x7f0b004f;

		public static final int gallery_container = 0x7f0b01a1;

		public static final int gridview = 0x7f0b01d9;

		public static final int guide_img = 0x7f0b0151;

		public static final int h_layout_1 = 0x7f0b0124;

		public static final int h_layout_2 = 0x7f0b0127;

		public static final int icon = 0x7f0b005a;

		public static final int icon_layout = 0x7f0b00fc;

		public static final int image_layout = 0x7f0b0116;

		public static final int img_address_pic = 0x7f0b00bc;

		public static final int img_big_layout = 0x7f0b01ad;

		public static final int img_icon = 0x7f0b01e0;

		public static final int img_icon_1 = 0x7f0b01e3;

		public static final int img_layout = 0x7f0b00fa;

		public static final int img_rect_corver_left = 0x7f0b0145;

		public static final int img_rect_corver_right = 0x7f0b0148;

		public static final int img_rect_left = 0x7f0b0144;

		public static final int img_rect_right = 0x7f0b0147;

		public static final int img_tel_pic = 0x7f0b00bf;

		public static final int info = 0x7f0b006c;

		public static final int info_content = 0x7f0b0074;

		public static final int info_layout = 0x7f0b015a;

		public static final int info_list = 0x7f0b019f;

		public static final int item = 0x7f0b0155;

		public static final int item_1_text = 0x7f0b013b;

		public static final int item_2_text = 0x7f0b013d;

		public static final int item_3_text = 0x7f0b0140;

		public static final int item_4_text = 0x7f0b0142;

		public static final int item_container = 0x7f0b006f;

		public static final int item_content = 0x7f0b0052;

		public static final int item_icon = 0x7f0b0057;

		public static final int item_icon_bg_layout = 0x7f0b01b1;

		public static final int item_icon_detail = 0x7f0b0041;

		public static final int item_id = 0x7f0b0050;

		public static final int item_layout = 0x7f0b0063;

		public static final int item_text = 0x7f0b0064;

		public static final int item_title = 0x7f0b0051;

		public static final int item_value = 0x7f0b0015;

		public static final int items = 0x7f0b0056;

		public static final int join_cart = 0x7f0b01d2;

		public static final int last_img_line = 0x7f0b0193;

		public static final int layout = 0x7f0b01c5;

		public static final int left_button = 0x7f0b0010;

		public static final int left_icon_layout = 0x7f0b010b;

		public static final int left_icon_layout_1 = 0x7f0b010c;

		public static final int left_img = 0x7f0b0100;

		public static final int left_img_layout = 0x7f0b0109;

		public static final int left_layout = 0x7f0b00ff;

		public static final int left_name_layout = 0x7f0b0108;

		public static final int left_pic_layout = 0x7f0b010a;

		public static final int left_textview = 0x7f0b0101;

		public static final int line_sel_box = 0x7f0b0035;

		public static final int line_sel_box_title = 0x7f0b004b;

		public static final int linearLayout1 = 0x7f0b01d8;

		public static final int linear_about = 0x7f0b0071;

		public static final int link_detial = 0x7f0b0166;

		public static final int list_layout = 0x7f0b00a7;

		public static final int list_separator_4 = 0x7f0b004d;

		public static final int listview = 0x7f0b0079;

		public static final int login = 0x7f0b016d;

		public static final int mainView = 0x7f0b0007;

		public static final int main_container = 0x7f0b0072;

		public static final int main_info = 0x7f0b01dc;

		public static final int main_layout = 0x7f0b00e9;

		public static final int make_sure_new_password = 0x7f0b0177;

		public static final int makesure_backe_btn = 0x7f0b00c3;

		public static final int makesure_sub_btn = 0x7f0b00dd;

		public static final int mark_detial = 0x7f0b0040;

		public static final int mark_info = 0x7f0b0163;

		public static final int mark_layout = 0x7f0b003f;

		public static final int mark_title = 0x7f0b0162;

		public static final int max_layout = 0x7f0b01b8;

		public static final int mbox_t_complex_type_10_include_for_style_left = 0x7f0b0099;

		public static final int mbox_t_complex_type_10_include_for_style_right = 0x7f0b009a;

		public static final int mbox_t_complex_type_12_include_for_style_left = 0x7f0b009b;

		public static final int mbox_t_complex_type_12_include_for_style_right = 0x7f0b009c;

		public static final int mbox_t_complex_type_13_include_for_style = 0x7f0b009d;

		public static final int mbox_t_complex_type_14_include_for_style = 0x7f0b009e;

		public static final int mbox_t_complex_type_15_include_for_style_bookmark = 0x7f0b009f;

		public static final int mbox_t_complex_type_16_call_1 = 0x7f0b00a0;

		public static final int mbox_t_complex_type_16_call_2 = 0x7f0b00a1;

		public static final int mbox_t_complex_type_17_14 = 0x7f0b00a2;

		public static final int mbox_t_complex_type_17_15 = 0x7f0b00a3;

		public static final int mbox_t_complex_type_17_16 = 0x7f0b00a4;

		public static final int mbox_t_complex_type_17_17 = 0x7f0b00a5;

		public static final int menu_frame = 0x7f0b0058;

		public static final int min = 0x7f0b01ea;

		public static final int mobile_edit = 0x7f0b018c;

		public static final int mobile_edt = 0x7f0b00c8;

		public static final int mobile_notice = 0x7f0b018e;

		public static final int mobile_text = 0x7f0b00ae;

		public static final int mobile_title = 0x7f0b018d;

		public static final int modify_ok_page = 0x7f0b0179;

		public static final int modify_page = 0x7f0b0174;

		public static final int modify_password_layout = 0x7f0b019a;

		public static final int month = 0x7f0b00ed;

		public static final int msg = 0x7f0b004e;

		public static final int myWebView = 0x7f0b0117;

		public static final int my_circle_layout = 0x7f0b010e;

		public static final int my_circle_view = 0x7f0b00fd;

		public static final int my_frame_small = 0x7f0b01a2;

		public static final int my_notice = 0x7f0b00db;

		public static final int my_notice_line = 0x7f0b00da;

		public static final int my_order_layout = 0x7f0b0197;

		public static final int my_relative = 0x7f0b00fe;

		public static final int my_reserve_layout = 0x7f0b0198;

		public static final int my_scroll_view = 0x7f0b01b9;

		public static final int my_shop_notice = 0x7f0b00ba;

		public static final int name = 0x7f0b0059;

		public static final int name_edit = 0x7f0b0188;

		public static final int name_edt = 0x7f0b00c7;

		public static final int name_error = 0x7f0b01c9;

		public static final int name_layout = 0x7f0b00f8;

		public static final int name_notice = 0x7f0b018a;

		public static final int name_ok = 0x7f0b01c8;

		public static final int name_text = 0x7f0b00ad;

		public static final int name_title = 0x7f0b0189;

		public static final int new_password = 0x7f0b0176;

		public static final int news_detial = 0x7f0b00e3;

		public static final int nickname = 0x7f0b0196;

		public static final int nickname_text = 0x7f0b0195;

		public static final int no_content = 0x7f0b001b;

		public static final int no_data = 0x7f0b01bc;

		public static final int nodata_view = 0x7f0b00a8;

		public static final int now_price_item = 0x7f0b01b3;

		public static final int now_price_value = 0x7f0b01b5;

		public static final int num_notice = 0x7f0b00b0;

		public static final int num_notice_line = 0x7f0b00af;

		public static final int num_text = 0x7f0b00b1;

		public static final int num_text_notice = 0x7f0b00d8;

		public static final int num_text_notice_line = 0x7f0b00d7;

		public static final int old_password = 0x7f0b0175;

		public static final int old_price = 0x7f0b01a7;

		public static final int one_line = 0x7f0b00b6;

		public static final int order_address_layout = 0x7f0b0199;

		public static final int order_address_split = 0x7f0b003e;

		public static final int order_freight_info = 0x7f0b015f;

		public static final int order_goods_count = 0x7f0b017b;

		public static final int order_id = 0x7f0b00f5;

		public static final int order_index = 0x7f0b017a;

		public static final int order_info = 0x7f0b015b;

		public static final int order_info_break_line = 0x7f0b0160;

		public static final int order_pager = 0x7f0b00ea;

		public static final int order_price = 0x7f0b0030;

		public static final int order_state = 0x7f0b015c;

		public static final int order_total_money = 0x7f0b017c;

		public static final int order_total_split_line = 0x7f0b003a;

		public static final int order_type = 0x7f0b017d;

		public static final int p_count = 0x7f0b0046;

		public static final int p_name = 0x7f0b01e7;

		public static final int p_price = 0x7f0b0047;

		public static final int p_yunfei = 0x7f0b0049;

		public static final int pager_layout = 0x7f0b0152;

		public static final int parent_layout = 0x7f0b01b7;

		public static final int password = 0x7f0b0169;

		public static final int password_error = 0x7f0b016b;

		public static final int password_ok = 0x7f0b016a;

		public static final int pay = 0x7f0b0165;

		public static final int pay_order = 0x7f0b015e;

		public static final int phone_info = 0x7f0b01de;

		public static final int pic_layout = 0x7f0b00fb;

		public static final int price = 0x7f0b0027;

		public static final int price_1 = 0x7f0b002d;

		public static final int price_layout = 0x7f0b01a6;

		public static final int price_old = 0x7f0b01e1;

		public static final int price_old_1 = 0x7f0b01e5;

		public static final int price_tx = 0x7f0b0028;

		public static final int price_tx_1 = 0x7f0b002e;

		public static final int product_attrs = 0x7f0b0171;

		public static final int product_detail_1 = 0x7f0b0045;

		public static final int product_detail_2 = 0x7f0b0048;

		public static final int product_detial_info = 0x7f0b0172;

		public static final int product_img = 0x7f0b016f;

		public static final int product_layout = 0x7f0b0044;

		public static final int product_name = 0x7f0b0170;

		public static final int product_split_line = 0x7f0b0173;

		public static final int progress_layout = 0x7f0b0078;

		public static final int property_layout = 0x7f0b01a5;

		public static final int provice_city_edit = 0x7f0b0181;

		public static final int provice_city_title = 0x7f0b0182;

		public static final int query = 0x7f0b0068;

		public static final int r_one = 0x7f0b00bb;

		public static final int r_two = 0x7f0b00be;

		public static final int receiver_info = 0x7f0b003d;

		public static final int receiver_title = 0x7f0b0161;

		public static final int reserve_detail_1 = 0x7f0b00c6;

		public static final int reserve_id = 0x7f0b00e0;

		public static final int reserve_name = 0x7f0b00ac;

		public static final int reserve_pic_1 = 0x7f0b00c5;

		public static final int reserve_state = 0x7f0b00e2;

		public static final int reserve_time = 0x7f0b00e1;

		public static final int result_bar = 0x7f0b01c6;

		public static final int result_num = 0x7f0b01c7;

		public static final int right_button = 0x7f0b0012;

		public static final int right_icon_layout = 0x7f0b0112;

		public static final int right_icon_layout_1 = 0x7f0b0113;

		public static final int right_img = 0x7f0b0106;

		public static final int right_img_layout = 0x7f0b0110;

		public static final int right_layout = 0x7f0b0105;

		public static final int right_menu_layout = 0x7f0b0067;

		public static final int right_name_layout = 0x7f0b010f;

		public static final int right_pic_layout = 0x7f0b0111;

		public static final int right_textview = 0x7f0b0107;

		public static final int road_edit = 0x7f0b0184;

		public static final int road_info = 0x7f0b01dd;

		public static final int road_notice = 0x7f0b0186;

		public static final int road_title = 0x7f0b0185;

		public static final int rss_back = 0x7f0b007f;

		public static final int rss_detail_layout = 0x7f0b007d;

		public static final int rss_detail_webview = 0x7f0b0081;

		public static final int rss_layout = 0x7f0b007b;

		public static final int rss_pull_img = 0x7f0b0088;

		public static final int rss_share = 0x7f0b0080;

		public static final int rss_share_layout = 0x7f0b007e;

		public static final int rss_sort_first = 0x7f0b0082;

		public static final int rss_sort_fouth = 0x7f0b0084;

		public static final int rss_sort_refresh = 0x7f0b0085;

		public static final int rss_sort_second = 0x7f0b0083;

		public static final int rss_webview = 0x7f0b007c;

		public static final int s_id = 0x7f0b00ab;

		public static final int scroll = 0x7f0b017e;

		public static final int scroll_attrs_layout = 0x7f0b01cd;

		public static final int scroll_layout = 0x7f0b0053;

		public static final int scroll_view = 0x7f0b005d;

		public static final int search = 0x7f0b0023;

		public static final int search_1 = 0x7f0b0029;

		public static final int search_cancle = 0x7f0b01c4;

		public static final int search_ed = 0x7f0b01c3;

		public static final int search_layout = 0x7f0b01c2;

		public static final int search_tx = 0x7f0b0024;

		public static final int search_tx_1 = 0x7f0b002a;

		public static final int second_layout = 0x7f0b01e2;

		public static final int sel_am = 0x7f0b00f0;

		public static final int sel_layout = 0x7f0b0033;

		public static final int sel_notice = 0x7f0b0034;

		public static final int sel_num = 0x7f0b00ca;

		public static final int sel_num_notice = 0x7f0b00c9;

		public static final int sel_pay_type_layout = 0x7f0b0031;

		public static final int sel_pm = 0x7f0b00f2;

		public static final int sel_result = 0x7f0b01ce;

		public static final int sel_store_line = 0x7f0b00d2;

		public static final int sel_store_notice = 0x7f0b00d1;

		public static final int sel_text = 0x7f0b00eb;

		public static final int sel_text_1 = 0x7f0b00ef;

		public static final int sel_text_2 = 0x7f0b00f1;

		public static final int sel_time_line = 0x7f0b00cc;

		public static final int sel_time_notice = 0x7f0b00cb;

		public static final int sel_time_notice_line = 0x7f0b00d9;

		public static final int sel_zhifubao_type_layout = 0x7f0b0037;

		public static final int select_address = 0x7f0b003c;

		public static final int send_address = 0x7f0b0043;

		public static final int send_name = 0x7f0b0042;

		public static final int send_to_email = 0x7f0b014f;

		public static final int send_type = 0x7f0b0032;

		public static final int serives = 0x7f0b00d0;

		public static final int serives_notices = 0x7f0b00cf;

		public static final int service_notice = 0x7f0b00b8;

		public static final int service_notice_line = 0x7f0b00b5;

		public static final int setting = 0x7f0b006d;

		public static final int share = 0x7f0b0077;

		public static final int shop_address = 0x7f0b00f3;

		public static final int shop_bar = 0x7f0b01ba;

		public static final int shop_edt = 0x7f0b00d3;

		public static final int shop_icon = 0x7f0b0021;

		public static final int shop_list = 0x7f0b00f4;

		public static final int shop_name = 0x7f0b0022;

		public static final int shop_notice = 0x7f0b00b9;

		public static final int shop_pic = 0x7f0b00de;

		public static final int show_left = 0x7f0b0086;

		public static final int show_right = 0x7f0b0089;

		public static final int show_right_layout = 0x7f0b01c0;

		public static final int size_0 = 0x7f0b0156;

		public static final int size_1 = 0x7f0b0157;

		public static final int size_2 = 0x7f0b0158;

		public static final int size_3 = 0x7f0b0159;

		public static final int store = 0x7f0b006b;

		public static final int style_text_left = 0x7f0b00f6;

		public static final int submit = 0x7f0b01cb;

		public static final int submit_order = 0x7f0b002f;

		public static final int summary = 0x7f0b0154;

		public static final int sure = 0x7f0b0016;

		public static final int t2_fragment_content = 0x7f0b005c;

		public static final int t3_scrollview_container = 0x7f0b0062;

		public static final int t6_item_bg = 0x7f0b006e;

		public static final int t_9_h_layout_1 = 0x7f0b0139;

		public static final int t_9_h_layout_2 = 0x7f0b013e;

		public static final int tab_container = 0x7f0b005e;

		public static final int tab_home_layout = 0x7f0b00e5;

		public static final int tag_layout = 0x7f0b00a6;

		public static final int taobao_search_layout = 0x7f0b01bb;

		public static final int taobao_search_layout_1 = 0x7f0b01bd;

		public static final int td_1 = 0x7f0b0065;

		public static final int td_2 = 0x7f0b0066;

		public static final int tel_icon_layout = 0x7f0b0114;

		public static final int telphone_layout = 0x7f0b0115;

		public static final int text_icon_layout = 0x7f0b00f9;

		public static final int text_id = 0x7f0b01d4;

		public static final int text_layout = 0x7f0b00f7;

		public static final int text_notuse = 0x7f0b00c4;

		public static final int text_title = 0x7f0b0087;

		public static final int text_view_layout = 0x7f0b010d;

		public static final int time_edt = 0x7f0b00cd;

		public static final int time_notice = 0x7f0b00b3;

		public static final int time_notice_line = 0x7f0b00b2;

		public static final int time_text = 0x7f0b00b4;

		public static final int timp_tip = 0x7f0b01b6;

		public static final int tip_icon = 0x7f0b01b2;

		public static final int tip_text = 0x7f0b0138;

		public static final int title = 0x7f0b019d;

		public static final int title_1 = 0x7f0b01e4;

		public static final int title_bar = 0x7f0b0018;

		public static final int title_bar_layout = 0x7f0b019c;

		public static final int title_left = 0x7f0b005f;

		public static final int title_right = 0x7f0b0061;

		public static final int title_text = 0x7f0b0060;

		public static final int to_cart = 0x7f0b01ab;

		public static final int to_login = 0x7f0b01cc;

		public static final int to_modify = 0x7f0b0178;

		public static final int to_order = 0x7f0b001e;

		public static final int to_regist = 0x7f0b016e;

		public static final int total_goods_type_count = 0x7f0b001c;

		public static final int total_money = 0x7f0b001d;

		public static final int touming_id = 0x7f0b01bf;

		public static final int tv_address = 0x7f0b00bd;

		public static final int tv_status = 0x7f0b00c2;

		public static final int tv_telphone = 0x7f0b00c0;

		public static final int type_1_image = 0x7f0b0119;

		public static final int type_1_layout = 0x7f0b0118;

		public static final int type_1_summary = 0x7f0b011c;

		public static final int type_1_title = 0x7f0b011b;

		public static final int type_2_image = 0x7f0b011e;

		public static final int type_2_layout = 0x7f0b011d;

		public static final int type_3_image = 0x7f0b0120;

		public static final int type_3_layout = 0x7f0b011f;

		public static final int type_3_summary = 0x7f0b0122;

		public static final int type_3_title = 0x7f0b0121;

		public static final int type_4_item_1 = 0x7f0b0125;

		public static final int type_4_item_2 = 0x7f0b0126;

		public static final int type_4_item_3 = 0x7f0b0128;

		public static final int type_4_item_4 = 0x7f0b0129;

		public static final int type_4_layout = 0x7f0b0123;

		public static final int type_5_item_1 = 0x7f0b012c;

		public static final int type_5_item_1_layout = 0x7f0b012b;

		public static final int type_5_item_1_text = 0x7f0b012d;

		public static final int type_5_item_2 = 0x7f0b012f;

		public static final int type_5_item_2_layout = 0x7f0b012e;

		public static final int type_5_item_2_text = 0x7f0b0130;

		public static final int type_5_layout = 0x7f0b012a;

		public static final int type_6_image = 0x7f0b0131;

		public static final int type_7_layout = 0x7f0b0133;

		public static final int type_7_summary = 0x7f0b0135;

		public static final int type_7_title = 0x7f0b0134;

		public static final int type_8 = 0x7f0b0137;

		public static final int type_8_layout = 0x7f0b0136;

		public static final int type_9_item_1 = 0x7f0b013a;

		public static final int type_9_item_2 = 0x7f0b013c;

		public static final int type_9_item_3 = 0x7f0b013f;

		public static final int type_9_item_4 = 0x7f0b0141;

		public static final int undone = 0x7f0b00e6;

		public static final int unline_sel_box = 0x7f0b0036;

		public static final int unline_sel_box_title = 0x7f0b004c;

		public static final int unvisiable_layout = 0x7f0b01be;

		public static final int video_webview = 0x7f0b0014;

		public static final int view_pager = 0x7f0b0054;

		public static final int view_pager_index = 0x7f0b0132;

		public static final int view_stub = 0x7f0b007a;

		public static final int viewpage_big_relative = 0x7f0b01ae;

		public static final int viewpager = 0x7f0b01a3;

		public static final int viewpager_big = 0x7f0b01af;

		public static final int viewpager_progress = 0x7f0b0055;

		public static final int voice = 0x7f0b0069;

		public static final int webView = 0x7f0b0008;

		public static final int website_list = 0x7f0b0167;

		public static final int website_type2_item_bottom_layout = 0x7f0b0153;

		public static final int welcome_bg = 0x7f0b01d6;

		public static final int welcome_text = 0x7f0b01d7;

		public static final int year = 0x7f0b00ec;

		public static final int zhifubao_app_sel = 0x7f0b0038;

		public static final int zhifubao_wap_sel = 0x7f0b0039;

		public static final int zipcode_edit = 0x7f0b0190;

		public static final int zipcode_notice = 0x7f0b0192;

		public static final int zipcode_title = 0x7f0b0191;
	}

	public static final class layout {
		public static final int address_edit_bottmo = 0x7f030000;

		public static final int address_item = 0x7f030001;

		public static final int alipay = 0x7f030002;

		public static final int alipay_title = 0x7f030003;

		public static final int dialog_alert = 0x7f030004;

		public static final int full_screen_video_main = 0x7f030005;

		public static final int goods_attr_item = 0x7f030006;

		public static final int layout_dialog_simple_common = 0x7f030007;

		public static final int layout_search_result_shopping_cart = 0x7f030008;

		public static final int m_t_product_shop_title_new = 0x7f030009;

		public static final int m_t_product_title_new = 0x7f03000a;

		public static final int m_t_product_title_new_1 = 0x7f03000b;

		public static final int mbox_can_not_handle_layout = 0x7f03000c;

		public static final int mbox_cart_makesure_order_layout = 0x7f03000d;

		public static final int mbox_cart_makesure_order_layout1 = 0x7f03000e;

		public static final int mbox_detial_main_layout = 0x7f03000f;

		public static final int mbox_shop_company_item = 0x7f030010;

		public static final int mbox_shop_info = 0x7f030011;

		public static final int mbox_shop_item = 0x7f030012;

		public static final int mbox_t1_left_menu_layout = 0x7f030013;

		public static final int mbox_t1_leftmenu_list = 0x7f030014;

		public static final int mbox_t1_leftmenu_list_item = 0x7f030015;

		public static final int mbox_t1_main_content_layout = 0x7f030016;

		public static final int mbox_t1_main_layout = 0x7f030017;

		public static final int mbox_t2_first_fragmet_layout = 0x7f030018;

		public static final int mbox_t2_main_layout = 0x7f030019;

		public static final int mbox_t2_title_include_layout = 0x7f03001a;

		public static final int mbox_t3_main_layout = 0x7f03001b;

		public static final int mbox_t4_gridview_item_layout = 0x7f03001c;

		public static final int mbox_t4_main_item_layout = 0x7f03001d;

		public static final int mbox_t4_main_layout = 0x7f03001e;

		public static final int mbox_t6_gridview_item_layout = 0x7f03001f;

		public static final int mbox_t__custom_type_list = 0x7f030020;

		public static final int mbox_t_about = 0x7f030021;

		public static final int mbox_t_about_item = 0x7f030022;

		public static final int mbox_t_comm_images_detial_gallery_style = 0x7f030023;

		public static final int mbox_t_comm_imagset_listview_style = 0x7f030024;

		public static final int mbox_t_comm_rss = 0x7f030025;

		public static final int mbox_t_comm_rss_detail = 0x7f030026;

		public static final int mbox_t_comm_rss_sort = 0x7f030027;

		public static final int mbox_t_comm_two_btn_rss_title_bar = 0x7f030028;

		public static final int mbox_t_comm_two_btn_title_bar = 0x7f030029;

		public static final int mbox_t_complex_break_line_layout = 0x7f03002a;

		public static final int mbox_t_complex_item = 0x7f03002b;

		public static final int mbox_t_complex_layout = 0x7f03002c;

		public static final int mbox_t_complex_reserve_detail = 0x7f03002d;

		public static final int mbox_t_complex_reserve_form = 0x7f03002e;

		public static final int mbox_t_complex_reserve_form_makesure = 0x7f03002f;

		public static final int mbox_t_complex_reserve_item = 0x7f030030;

		public static final int mbox_t_complex_reserve_layout = 0x7f030031;

		public static final int mbox_t_complex_reserve_list = 0x7f030032;

		public static final int mbox_t_complex_reserve_sel_time = 0x7f030033;

		public static final int mbox_t_complex_reserve_shop_item = 0x7f030034;

		public static final int mbox_t_complex_reserve_shops = 0x7f030035;

		public static final int mbox_t_complex_reserve_sub_error = 0x7f030036;

		public static final int mbox_t_complex_reserve_sub_success = 0x7f030037;

		public static final int mbox_t_complex_type_10_11_include_for_style_left = 0x7f030038;

		public static final int mbox_t_complex_type_10_11_include_for_style_right = 0x7f030039;

		public static final int mbox_t_complex_type_12_include_for_style_left = 0x7f03003a;

		public static final int mbox_t_complex_type_12_include_for_style_right = 0x7f03003b;

		public static final int mbox_t_complex_type_13_include_for_style = 0x7f03003c;

		public static final int mbox_t_complex_type_13_include_for_style_1 = 0x7f03003d;

		public static final int mbox_t_complex_type_13_include_for_style_2 = 0x7f03003e;

		public static final int mbox_t_complex_type_14_include_for_style = 0x7f03003f;

		public static final int mbox_t_complex_type_15_bookmark_item = 0x7f030040;

		public static final int mbox_t_complex_type_15_circle_item = 0x7f030041;

		public static final int mbox_t_complex_type_15_include_for_style = 0x7f030042;

		public static final int mbox_t_complex_type_15_include_for_style_bookmark = 0x7f030043;

		public static final int mbox_t_complex_type_16_call_1 = 0x7f030044;

		public static final int mbox_t_complex_type_16_call_2 = 0x7f030045;

		public static final int mbox_t_complex_type_17_14 = 0x7f030046;

		public static final int mbox_t_complex_type_17_15 = 0x7f030047;

		public static final int mbox_t_complex_type_17_16 = 0x7f030048;

		public static final int mbox_t_complex_type_1_include_for_style_angle = 0x7f030049;

		public static final int mbox_t_complex_type_1_include_for_style_default = 0x7f03004a;

		public static final int mbox_t_complex_type_1_include_for_style_round = 0x7f03004b;

		public static final int mbox_t_complex_type_2_include_for_style_angle = 0x7f03004c;

		public static final int mbox_t_complex_type_3_include_for_style_2_3 = 0x7f03004d;

		public static final int mbox_t_complex_type_3_include_for_style_default = 0x7f03004e;

		public static final int mbox_t_complex_type_3_include_for_style_group = 0x7f03004f;

		public static final int mbox_t_complex_type_4_include_for_style_default = 0x7f030050;

		public static final int mbox_t_complex_type_5_include_for_style_default = 0x7f030051;

		public static final int mbox_t_complex_type_5_include_for_style_round = 0x7f030052;

		public static final int mbox_t_complex_type_6_include_for_style_default = 0x7f030053;

		public static final int mbox_t_complex_type_7_include_for_style_default = 0x7f030054;

		public static final int mbox_t_complex_type_8_include_for_style_default = 0x7f030055;

		public static final int mbox_t_complex_type_9_include_for_style_default = 0x7f030056;

		public static final int mbox_t_complex_type_rect = 0x7f030057;

		public static final int mbox_t_custom_detial = 0x7f030058;

		public static final int mbox_t_findpassword_layout = 0x7f030059;

		public static final int mbox_t_fragment_map = 0x7f03005a;

		public static final int mbox_t_guide_item = 0x7f03005b;

		public static final int mbox_t_images_gallery_style = 0x7f03005c;

		public static final int mbox_t_layout_custome_list_type_item_0 = 0x7f03005d;

		public static final int mbox_t_layout_image_set_detial_item = 0x7f03005e;

		public static final int mbox_t_layout_news_detial_change_text_size_menu = 0x7f03005f;

		public static final int mbox_t_layout_order_detial = 0x7f030060;

		public static final int mbox_t_layout_website_list_type_item_0 = 0x7f030061;

		public static final int mbox_t_link_detial = 0x7f030062;

		public static final int mbox_t_link_list_layout = 0x7f030063;

		public static final int mbox_t_login_layout = 0x7f030064;

		public static final int mbox_t_makesure_order_layout = 0x7f030065;

		public static final int mbox_t_modify_password_layout = 0x7f030066;

		public static final int mbox_t_nuknow_layout = 0x7f030067;

		public static final int mbox_t_order_item = 0x7f030068;

		public static final int mbox_t_order_list = 0x7f030069;

		public static final int mbox_t_persional_center_address_add = 0x7f03006a;

		public static final int mbox_t_persional_center_address_add_1 = 0x7f03006b;

		public static final int mbox_t_persional_center_address_layout = 0x7f03006c;

		public static final int mbox_t_persional_center_layout = 0x7f03006d;

		public static final int mbox_t_product_attr_layout = 0x7f03006e;

		public static final int mbox_t_product_image_item = 0x7f03006f;

		public static final int mbox_t_product_info_layout = 0x7f030070;

		public static final int mbox_t_product_list_item = 0x7f030071;

		public static final int mbox_t_product_list_layout = 0x7f030072;

		public static final int mbox_t_product_search_list_layout = 0x7f030073;

		public static final int mbox_t_regist_layout = 0x7f030074;

		public static final int mbox_taobao_attrs_sel = 0x7f030075;

		public static final int mbox_taobao_layout_search_title = 0x7f030076;

		public static final int mbox_taobao_layout_title = 0x7f030077;

		public static final int mbox_taobao_layout_title_1 = 0x7f030078;

		public static final int mbox_taobao_type_child_item = 0x7f030079;

		public static final int mbox_taobao_type_parent_item = 0x7f03007a;

		public static final int mbox_welcome_layout = 0x7f03007b;

		public static final int mobox_cart_item = 0x7f03007c;

		public static final int module_order_info_selected_item_layout = 0x7f03007d;

		public static final int module_select_goods_info_layout = 0x7f03007e;

		public static final int person_address = 0x7f03007f;

		public static final int pubu_item = 0x7f030080;

		public static final int shopping_cart_item = 0x7f030081;

		public static final int shopping_cart_title = 0x7f030082;

		public static final int spinner_dropdown_item = 0x7f030083;

		public static final int spinner_item = 0x7f030084;

		public static final int title_address_bar = 0x7f030085;

		public static final int title_bar = 0x7f030086;

		public static final int two_btn_title_bar = 0x7f030087;

		public static final int view_pager_multi_fragment_demo = 0x7f030088;
	}

	public static final class raw {
		public static final int bg_location_info = 0x7f050000;

		public static final int overlay_location = 0x7f050001;
	}

	public static final class string {
		public static final int about = 0x7f09000e;

		public static final int action_settings = 0x7f090001;

		public static final int address = 0x7f090008;

		public static final int app_name = 0x7f090000;

		public static final int border_bottom = 0x7f090020;

		public static final int border_top = 0x7f09001f;

		public static final int buy_right_now = 0x7f090004;

		public static final int cancel = 0x7f090014;

		public static final int cancel_install_alipay = 0x7f09001b;

		public static final int cancel_install_msp = 0x7f09001a;

		public static final int choose_email_client = 0x7f090005;

		public static final int confirm_title = 0x7f090012;

		public static final int content_description_icon = 0x7f090015;

		public static final int download = 0x7f090018;

		public static final int download_fail = 0x7f090019;

		public static final int edite = 0x7f090011;

		public static final int email = 0x7f09000b;

		public static final int ensure = 0x7f090013;

		public static final int finish = 0x7f090010;

		public static final int image_url = 0x7f090021;

		public static final int install_alipay = 0x7f09001e;

		public static final int install_msp = 0x7f09001d;

		public static final int mobilephone = 0x7f09000a;

		public static final int processing = 0x7f090017;

		public static final int redo = 0x7f09001c;

		public static final int refresh = 0x7f090016;

		public static final int sel_notice = 0x7f09000d;

		public static final int share = 0x7f090003;

		public static final int shopping_car_to_order = 0x7f09000f;

		public static final int short_news = 0x7f090002;

		public static final int tab_nukonw = 0x7f09000c;

		public static final int telephone = 0x7f090009;

		public static final int wapsite = 0x7f090007;

		public static final int website = 0x7f090006;
	}

	public static final class style {
		public static final int AlertDialog = 0x7f0a0008;

		public static final int AppBaseTheme = 0x7f0a0000;

		public static final int AppTheme = 0x7f0a0001;

		public static final int DialogTheme = 0x7f0a0007;

		public static final int PopDownMenu_Right = 0x7f0a0006;

		public static final int cart_text_title = 0x7f0a0005;

		public static final int text_title = 0x7f0a0004;

		public static final int wrap_content = 0x7f0a0002;

		public static final int wrap_height = 0x7f0a0003;
	}

	public static final class styleable {
		public static final int[] RoundAngleImageView = { 0x7f010000, 0x7f010001 };

		public static final int RoundAngleImageView_roundHeight = 1;

		public static final int RoundAngleImageView_roundWidth = 0;

		public static final int[] roundedimageview = { 0x7f010002, 0x7f010003,
				0x7f010004 };

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int roundedimageview_border_thickness = 0;
	}
}
