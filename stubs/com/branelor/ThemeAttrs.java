/*
 * Stand-in for the app platform's theme attribute ids.
 */
package com.branelor;

public final class ThemeAttrs {
    public static final int colorControlNormal = androidx.appcompat.R.attr.colorControlNormal;
}
