/*
 * Stand-in for the app platform's colour helpers.
 */
package com.branelor.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class ColorUtils {
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};

    /** The colour with its alpha replaced by the given fraction (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static String toDebugString(ColorStateList colorStateList) {
        return colorStateList == null ? "null" : colorStateList.toString();
    }
}
