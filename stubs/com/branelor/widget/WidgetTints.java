/*
 * Stand-in for the app platform's switch tints: the tint colour when checked, grey otherwise,
 * and lighter where disabled.
 */
package com.branelor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.branelor.util.ColorUtils;

public final class WidgetTints {
    private static final int[][] STATES = {
            {-android.R.attr.state_enabled},
            {android.R.attr.state_checked},
            {}
    };

    public static ColorStateList getThumbTint(Context context, int tintColor) {
        return new ColorStateList(STATES, new int[]{Color.LTGRAY, tintColor, Color.GRAY});
    }

    public static ColorStateList getTrackTint(Context context, int tintColor) {
        return new ColorStateList(STATES, new int[]{ColorUtils.withAlpha(Color.LTGRAY, 0.3f),
                ColorUtils.withAlpha(tintColor, 0.5f), ColorUtils.withAlpha(Color.GRAY, 0.5f)});
    }
}
