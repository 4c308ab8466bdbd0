/*
 * Static helpers that color form widgets from the view's own context. applyTint sets an edit
 * text's background tint, cursor, handles and highlight. tintCheckBox and tintRadioButton tint the
 * button dark gray when unchecked and scalarm blue when checked. tintSwitch tints the thumb and
 * track from WidgetTints. No state is kept between calls, and colors are resolved once at the time
 * of the call.
 */
package com.branelor.modules.scalarm.alarm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.branelor.ThemeAttrs;
import com.branelor.modules.scalarm.ColorIds;
import com.branelor.util.ColorUtils;
import com.branelor.util.CursorUtils;
import com.branelor.util.ThemeColors;
import com.branelor.widget.WidgetTints;

import androidx.core.view.ViewCompat;

public class TintUtils {

    /**
     * When verbose is true, each step is logged under the tag given in log.
     */
    public static void applyTint(int tintColor, EditText editText, boolean verbose, String log) {
        ColorStateList colorStateList = TintUtils.createTintStateList(editText.getContext(),
                tintColor);
        if (verbose) {
            Log.i(log, "Setting tint " + ColorUtils.toDebugString(colorStateList)
                    + " for edit text " + editText);
        }
        ViewCompat.setBackgroundTintList(editText, colorStateList);
        if (verbose) {
            Log.i(log, "Setting tint " + Integer.toHexString(tintColor) + " for edit text " +
                    "cursor and handles " + editText);
        }
        CursorUtils.setCursorTint(editText, tintColor);
        CursorUtils.setHandleTint(editText, tintColor);

        // Derives the selection highlight from the tint through ColorUtils.withAlpha with 0.4f.
        int highLightColor = ColorUtils.withAlpha(tintColor, 0.4f);
        if (verbose) {
            Log.i(log, "Setting highlight color " + Integer.toHexString(highLightColor) +
                    " for edit text " + editText);
        }
        editText.setHighlightColor(highLightColor);
        // ORing in the flag keeps the ime options that were already set, such as the action.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    /**
     * State lists match the first entry that fits, so pressed and focused come first and get the
     * tint, then an enabled view gets the normal control color, and any other the disabled one.
     */
    private static ColorStateList createTintStateList(Context context, int tintColor){
        return new ColorStateList(
                new int[][]{
                        ColorUtils.STATE_PRESSED,
                        ColorUtils.STATE_FOCUSED,
                        ColorUtils.STATE_ENABLED,
                        new int[0]
                },
                new int[]{
                        tintColor,
                        tintColor,
                        ThemeColors.getThemeColor(context,
                                ThemeAttrs.colorControlNormal),
                        ThemeColors.getThemeColorDisabled(context,
                                ThemeAttrs.colorControlNormal)
                }
        );
    }

    /**
     * The unchecked and checked entries exclude each other, so their order in the list does not
     * change which color applies.
     */
    public static void tintCheckBox(AppCompatCheckBox checkBox) {
        Context context = checkBox.getContext();
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] { android.R.attr.state_checked},
        };

        int[] colors = new int[] {
                Color.DKGRAY,
                context.getResources().getColor(ColorIds.scalarm_blue),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        CompoundButtonCompat.setButtonTintList(checkBox, myList);
    }

    /**
     * Uses the same states and colors as tintCheckBox.
     */
    public static void tintRadioButton(AppCompatRadioButton radioButton) {
        Context context = radioButton.getContext();
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] { android.R.attr.state_checked},
        };

        int[] colors = new int[] {
                Color.DKGRAY,
                context.getResources().getColor(ColorIds.scalarm_blue),
        };

        ColorStateList myList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(radioButton, myList);
    }

    /**
     * The thumb and track tints come from WidgetTints, based on scalarm blue; verbose logs both
     * under the tag given in log.
     */
    public static void tintSwitch(SwitchCompat switchButton, boolean verbose, String log) {
        Context context = switchButton.getContext();
        int tintColor = context.getResources().getColor(ColorIds.scalarm_blue);

        ColorStateList thumb = WidgetTints.getThumbTint(context, tintColor);
        ColorStateList track = WidgetTints.getTrackTint(context, tintColor);

        if (verbose) {
            Log.i(log, "Setting tint for thumb: " + ColorUtils.toDebugString(thumb) +
                    ", track: " + ColorUtils.toDebugString(track) + " for SwitchCompat " + switchButton);
        }

        // Thumb
        Drawable thumbDrawable = switchButton.getThumbDrawable();
        // DrawableCompat.wrap can return a new wrapper drawable, so the wrapped result is set back
        // on the switch for the tint to take effect.
        Drawable wrappedThumbDrawable = DrawableCompat.wrap(thumbDrawable);
        DrawableCompat.setTintList(wrappedThumbDrawable, thumb);
        switchButton.setThumbDrawable(wrappedThumbDrawable);

        // Track
        Drawable trackDrawable = switchButton.getTrackDrawable();
        // The track needs the same wrap and set-back as the thumb.
        Drawable wrappedTrackDrawable = DrawableCompat.wrap(trackDrawable);
        DrawableCompat.setTintList(wrappedTrackDrawable, track);
        switchButton.setTrackDrawable(wrappedTrackDrawable);
    }
}
