package com.branelor.modules.scalarm;

/**
 * Field names match the layout resource names, so renaming a layout means renaming its field.
 */
@SuppressWarnings("all")
public final class ScalarmLayouts {
	/**
	 * Resource ids of the module's layouts, as the generated R gives them.
	 */
	public static final int scalarm_activity_manage_alarm = R.layout.scalarm_activity_manage_alarm;
	public static final int scalarm_activity_pop_up = R.layout.scalarm_activity_pop_up;
	public static final int scalarm_alarm_list_item = R.layout.scalarm_alarm_list_item;
	public static final int scalarm_fragment_start_page = R.layout.scalarm_fragment_start_page;
}
