package com.branelor.modules.scalarm;

/**
 * Field names match the colour resource names, so a renamed resource needs its field renamed too.
 */
@SuppressWarnings("all")
public final class ColorIds {
	/**
	 * Resource ids of the module's colours, as the generated R gives them.
	 */
	public static final int scalarm_blue = R.color.scalarm_blue;
	public static final int scalarm_default_items_color = R.color.scalarm_default_items_color;
	public static final int scalarm_fully_transparent = R.color.scalarm_fully_transparent;
	public static final int scalarm_long_press_item_color = R.color.scalarm_long_press_item_color;
}
