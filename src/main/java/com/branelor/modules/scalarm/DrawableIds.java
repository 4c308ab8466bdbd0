package com.branelor.modules.scalarm;

/**
 * The field name matches the resource name; rename both together.
 */
@SuppressWarnings("all")
public final class DrawableIds {
	/**
	 * Resource ids of the module's drawables, as the generated R gives them.
	 */
	public static final int scalarm_clock_white = R.drawable.scalarm_clock_white;
}
