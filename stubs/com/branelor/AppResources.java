/*
 * Stand-in for the app platform's resource ids: the app's icon.
 */
package com.branelor;

public final class AppResources {
    public static final int icon = android.R.drawable.sym_def_app_icon;
}
