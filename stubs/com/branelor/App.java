/*
 * Stand-in for the app platform's Application class. It sets up AppManager and the app's
 * description when the process starts, so that receivers can run without any screen. The app's
 * name and version come from its manifest; its template from the meta-data "templateId" (0 when
 * absent).
 */
package com.branelor;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class App extends Application {
    public static AppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appInfo = new AppInfo(info.metaData == null ? 0 : info.metaData.getInt("templateId"));
            AppManager.setUp(getPackageName(), info.loadLabel(getPackageManager()).toString(), version);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
