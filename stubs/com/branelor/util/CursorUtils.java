/*
 * Stand-in for the app platform's edit text helpers: tints the cursor and the selection handles.
 */
package com.branelor.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

/**
 * Tints the cursor and selection handles from API 29 on, mutating each drawable and setting it
 * back.
 */
public final class CursorUtils {

    public static void setCursorTint(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && editText.getTextCursorDrawable() != null) {
            Drawable cursor = editText.getTextCursorDrawable().mutate();
            cursor.setTint(color);
            editText.setTextCursorDrawable(cursor);
        }
    }

    public static void setHandleTint(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextSelectHandle(tinted(editText.getTextSelectHandle(), color));
            editText.setTextSelectHandleLeft(tinted(editText.getTextSelectHandleLeft(), color));
            editText.setTextSelectHandleRight(tinted(editText.getTextSelectHandleRight(), color));
        }
    }

    private static Drawable tinted(Drawable handle, int color) {
        Drawable copy = handle.mutate();
        copy.setTint(color);
        return copy;
    }
}
