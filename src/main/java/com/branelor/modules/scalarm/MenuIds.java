/*
 * Holds menu ids as int constants, one public static final field per named menu, for code
 * elsewhere to reference as MenuIds plus the field name. The values rise in the same order as the
 * alphabetical order of the names, and no two fields share a value. Every field except one gets a
 * literal value on its own line. scalarm_multi_deleting_menu is declared blank and assigned in the
 * static block, which changes how other code can use it.
 */
package com.branelor.modules.scalarm;

/**
 * Turns off all warnings that tools honoring this annotation would report for the class.
 */
@SuppressWarnings("all")
public final class MenuIds {
	/**
	 * A field with an inline literal like this one is a compile-time constant, so code reading it
	 * gets the number copied in when it is compiled and must be rebuilt to see a changed value.
	 */
	public static final int activity_main_drawer = 0x7f0e0000;
	public static final int app_main = 0x7f0e0001;
	public static final int app_main_login = 0x7f0e0002;
	public static final int barcode_list_menu = 0x7f0e0003;
	public static final int bonds_main = 0x7f0e0004;
	public static final int calendar = 0x7f0e0005;
	public static final int calendar_event = 0x7f0e0006;
	public static final int calendar_event_context = 0x7f0e0007;
	public static final int coupon_menu = 0x7f0e0008;
	public static final int covers_preview_menu = 0x7f0e0009;
	public static final int customize = 0x7f0e000a;
	public static final int draw_surface_menu = 0x7f0e000b;
	public static final int dropbox_menu = 0x7f0e000c;
	public static final int dynamic_list_menu = 0x7f0e000e;
	public static final int epub_reader = 0x7f0e000f;
	public static final int esignature_menu = 0x7f0e0010;
	public static final int fusioncharts_editor_menu = 0x7f0e0011;
	public static final int gcm_topics = 0x7f0e0012;
	public static final int goal_tracker_category_menu = 0x7f0e0013;
	public static final int goal_tracker_context_menu = 0x7f0e0014;
	public static final int goal_tracker_details_menu = 0x7f0e0015;
	public static final int golf_scorecard_menu = 0x7f0e0016;
	public static final int home = 0x7f0e0017;
	public static final int imagelist_context = 0x7f0e0018;
	public static final int imagelist_menu = 0x7f0e0019;
	public static final int login_register_register_menu = 0x7f0e001a;
	public static final int loyalty_menu_getstamp = 0x7f0e001b;
	public static final int messenger = 0x7f0e001c;
	public static final int messenger_conversation = 0x7f0e001d;
	public static final int mosaic_image_menu = 0x7f0e001f;
	public static final int mosaic_menu = 0x7f0e0020;
	public static final int nearby_locations_menu = 0x7f0e0021;
	public static final int order_paypal_menu = 0x7f0e0022;
	public static final int people_directory_menu = 0x7f0e0023;
	public static final int photouploadcontextmenu = 0x7f0e0024;
	public static final int podcast_downloaded_action_menu = 0x7f0e0025;
	public static final int podcast_downloading_action_menu = 0x7f0e0026;
	public static final int podcast_item_info_menu = 0x7f0e0027;
	public static final int podcast_menu = 0x7f0e0028;
	public static final int pollpage_menu = 0x7f0e0029;
	public static final int pollpage_results_menu = 0x7f0e002a;
	public static final int previewer_activity = 0x7f0e002b;
	public static final int previewer_app_view = 0x7f0e002c;
	public static final int previewer_appmart_apps = 0x7f0e002d;
	public static final int previewer_apps = 0x7f0e002e;
	public static final int previewer_send_announcement = 0x7f0e002f;
	public static final int previewer_templates = 0x7f0e0030;
	public static final int previewer_templates_details = 0x7f0e0031;
	public static final int product_order_cart_menu = 0x7f0e0032;
	public static final int product_order_info_menu = 0x7f0e0033;
	public static final int rate = 0x7f0e0034;
	public static final int rateandreview = 0x7f0e0035;
	/**
	 * Declared blank and set in the static block, so unlike the other fields it is not a
	 * compile-time constant. It cannot serve as a switch case label, and classes that read it load
	 * the value from this class at run time instead of having it copied in when they are compiled.
	 */
	public static final int scalarm_multi_deleting_menu;
	public static final int scan_document_menu = 0x7f0e0037;
	public static final int scnavigation_drawer = 0x7f0e0038;
	public static final int scoreboard_menu = 0x7f0e0039;
	public static final int send = 0x7f0e003a;
	public static final int signature_stamp_menu = 0x7f0e003b;
	public static final int videolist_menu = 0x7f0e003c;
	public static final int voicerecord_ftp_upload_menu = 0x7f0e003d;
	public static final int voicerecord_list_context_menu = 0x7f0e003e;
	public static final int voicerecord_list_menu = 0x7f0e003f;
	public static final int voicerecord_picker_menu = 0x7f0e0040;

	static {
		// Set to 0x7f0e0036, which keeps it between rateandreview and scan_document_menu in the
		// rising sequence. The static block runs once when the class is initialized, before any
		// code can read the field.
		scalarm_multi_deleting_menu = 0x7f0e0036;
	}
}
