/*
 * Stand-in for the app platform's AppManager: who owns the running app, its name and version, and
 * the look the platform gives the module's activities. The key parts are owner, name and version,
 * so that the key the receivers build equals the index ModuleDelegate hands the page.
 */
package com.branelor;

import android.app.Activity;

public class AppManager {
    private static AppManager instance;

    private final String appOwner;
    private final String appName;
    private final String appVersion;

    private AppManager(String appOwner, String appName, String appVersion) {
        this.appOwner = appOwner;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    static void setUp(String appOwner, String appName, String appVersion) {
        instance = new AppManager(appOwner, appName, appVersion);
    }

    public static AppManager getInstance() {
        return instance;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getKeyPrefix() {
        return appOwner;
    }

    public String getKeyMiddle() {
        return appName;
    }

    public String getKeySuffix() {
        return appVersion;
    }

    /** Called before an activity's super.onCreate. */
    public void prepareActivity(Activity activity) {
        applyTheme(activity);
    }

    public void applyTheme(Activity activity) {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
    }
}
