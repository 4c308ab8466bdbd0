/*
 * Stand-in for the app platform's theme colour look-ups.
 */
package com.branelor.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeColors {

    /** The colour the context's theme gives the attribute. */
    public static int getThemeColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** The same colour at the theme's disabled alpha. */
    public static int getThemeColorDisabled(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        try {
            return ColorUtils.withAlpha(getThemeColor(context, attr), array.getFloat(0, 0.5f));
        } finally {
            array.recycle();
        }
    }
}
