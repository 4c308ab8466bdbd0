/*
 * Stand-in for the app platform's FragmentInfo: the class name of a page's fragment and the Bundle
 * the platform hands it as arguments.
 */
package com.branelor;

import android.os.Bundle;

public class FragmentInfo {
    private final String className;
    private final Bundle data;

    public FragmentInfo(String className, Bundle data) {
        this.className = className;
        this.data = data;
    }

    public String getClassName() {
        return className;
    }

    public Bundle getData() {
        return data;
    }
}
