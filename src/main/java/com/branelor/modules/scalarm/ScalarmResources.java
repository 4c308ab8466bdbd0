/*
 * Copies each of the module's string resource ids from the generated R.string into a public
 * constant of the same name. A field holds only the id, and the text is looked up from resources
 * at run time, so it follows the device's language. Code outside the module can refer to the texts
 * by these names.
 */
package com.branelor.modules.scalarm;

/**
 * The annotation turns off all compiler warnings for this class.
 */
@SuppressWarnings("all")
public final class ScalarmResources {
	/**
	 * Resource ids of the module's strings, as the generated R gives them.
	 */
	public static final int scalarm_alarm_chanel = R.string.scalarm_alarm_chanel;
	public static final int scalarm_alarm_off = R.string.scalarm_alarm_off;
	public static final int scalarm_alarm_on = R.string.scalarm_alarm_on;
	public static final int scalarm_deletion_alert_dialog_message = R.string.scalarm_deletion_alert_dialog_message;
	public static final int scalarm_deletion_alert_dialog_title = R.string.scalarm_deletion_alert_dialog_title;
	public static final int scalarm_notification_title = R.string.scalarm_notification_title;
	public static final int scalarm_off = R.string.scalarm_off;
	public static final int scalarm_repeat_daily = R.string.scalarm_repeat_daily;
	public static final int scalarm_repeat_monday_to_friday = R.string.scalarm_repeat_monday_to_friday;
	public static final int scalarm_repeat_today = R.string.scalarm_repeat_today;
	public static final int scalarm_repeat_tomorrow = R.string.scalarm_repeat_tomorrow;
	public static final int scalarm_select_ringtone = R.string.scalarm_select_ringtone;
	public static final int scalarm_selected = R.string.scalarm_selected;
	public static final int scalarm_time_remains = R.string.scalarm_time_remains;
	public static final int scalarm_toast_alarm_is_not_saved = R.string.scalarm_toast_alarm_is_not_saved;
	public static final int scalarm_toast_functionality_only_for_repeat_once = R.string.scalarm_toast_functionality_only_for_repeat_once;
}
