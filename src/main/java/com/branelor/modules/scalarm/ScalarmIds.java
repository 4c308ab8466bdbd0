/*
 * Gives each of the module's view ids a public constant that holds its value from the generated
 * R.id, so code outside the module can look up the page's, editor's and pop-up's views by these
 * names. The tests use these constants with findViewById to click and read the module's views.
 */
package com.branelor.modules.scalarm;

@SuppressWarnings("all")
public final class ScalarmIds {
	/**
	 * Resource ids of the module's views, as the generated R gives them.
	 */
	public static final int emptyView = R.id.emptyView;
	/**
	 * This is the add action of the list page's floating menu, and clicking it opens the editor
	 * for a new alarm.
	 */
	public static final int scalarm_action_add = R.id.scalarm_action_add;
	public static final int scalarm_back_button = R.id.scalarm_back_button;
	public static final int scalarm_btn_dismiss_pop_up_page = R.id.scalarm_btn_dismiss_pop_up_page;
	public static final int scalarm_btn_go_to_up_pop_up_page = R.id.scalarm_btn_go_to_up_pop_up_page;
	public static final int scalarm_btn_ok_pop_up_page = R.id.scalarm_btn_ok_pop_up_page;
	public static final int scalarm_et_label = R.id.scalarm_et_label;
	public static final int scalarm_ll_mask_delete_after = R.id.scalarm_ll_mask_delete_after;
	/**
	 * This is the editor row whose click shows the fragment tagged RepeatSettingsFragment.
	 */
	public static final int scalarm_ll_repeat_button = R.id.scalarm_ll_repeat_button;
	/**
	 * This is the editor row that opens the ringtone picker, or first asks for storage permission
	 * when it is not granted.
	 */
	public static final int scalarm_ll_ringtone_button = R.id.scalarm_ll_ringtone_button;
	public static final int scalarm_ll_start_page_logo = R.id.scalarm_ll_start_page_logo;
	public static final int scalarm_manage_alarm_delete_button = R.id.scalarm_manage_alarm_delete_button;
	public static final int scalarm_multiple_actions = R.id.scalarm_multiple_actions;
	/**
	 * This is the editor's OK button, which saves the alarm, schedules it and finishes the editor.
	 */
	public static final int scalarm_ok_button = R.id.scalarm_ok_button;
	/**
	 * When the pop-up is opened from a missed-alarm notification, this dismiss row is gone and
	 * only the OK row is visible.
	 */
	public static final int scalarm_rl_dismiss = R.id.scalarm_rl_dismiss;
	public static final int scalarm_rl_ok = R.id.scalarm_rl_ok;
	public static final int scalarm_rv_alarm_list = R.id.scalarm_rv_alarm_list;
	/**
	 * This is the on/off switch in each list row, and toggling it turns the alarm's schedule and
	 * its stored flag on or off together.
	 */
	public static final int scalarm_start_page_switch = R.id.scalarm_start_page_switch;
	public static final int scalarm_start_page_tv_am_pm = R.id.scalarm_start_page_tv_am_pm;
	public static final int scalarm_start_page_tv_label = R.id.scalarm_start_page_tv_label;
	public static final int scalarm_start_page_tv_remain_time = R.id.scalarm_start_page_tv_remain_time;
	public static final int scalarm_start_page_tv_time = R.id.scalarm_start_page_tv_time;
	public static final int scalarm_sw_delete_after = R.id.scalarm_sw_delete_after;
	public static final int scalarm_sw_vibrate_alarm_sounds = R.id.scalarm_sw_vibrate_alarm_sounds;
	public static final int scalarm_time_picker = R.id.scalarm_time_picker;
	public static final int scalarm_tv_am_pm_pop_up_page = R.id.scalarm_tv_am_pm_pop_up_page;
	public static final int scalarm_tv_label_pop_up_page = R.id.scalarm_tv_label_pop_up_page;
	public static final int scalarm_tv_setting_repeat = R.id.scalarm_tv_setting_repeat;
	public static final int scalarm_tv_setting_ringtone = R.id.scalarm_tv_setting_ringtone;
	public static final int scalarm_tv_show_time_pop_up_page = R.id.scalarm_tv_show_time_pop_up_page;
	public static final int scalarm_tv_time_remain = R.id.scalarm_tv_time_remain;
}
