/*
 * Tells the host which fragment shows an alarm page. It hands AlarmListFragment a Bundle with a
 * per-page database file name, an index key shared by all pages of one app version, a preferences
 * file name tied to the package, and the page id.
 */
package com.branelor.modules.scalarm;

import android.content.Context;
import android.os.Bundle;

import com.branelor.AppManager;
import com.branelor.FragmentInfo;
import com.branelor.ModuleBase;
import com.branelor.PageInfo;
import com.branelor.modules.scalarm.ui.AlarmListFragment;

public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, PageInfo pageInfo) {
        AppManager appManager = AppManager.getInstance();
        // With owner "acme", name "clock", version "2" and page id "p7", this gives
        // "acme_clock_2_p7_Alarms.db", so each page of each app version gets its own file.
        String dataBaseName = appManager.getAppOwner() + "_" +
                appManager.getAppName() + "_" +
                appManager.getAppVersion() + "_" +
                pageInfo.getPageId() + "_Alarms.db";
        String dataBaseIndex = appManager.getAppOwner() + "_" +
                appManager.getAppName() + "_" +
                appManager.getAppVersion();
        String preferenceDbName = context.getPackageName() + "_alarm_database_list";

        Bundle data = new Bundle();
        data.putString("DATA_BASE_NAME", dataBaseName);
        data.putString("DATA_BASE_INDEX", dataBaseIndex);
        data.putString("PREFERENCE_DB_NAME", preferenceDbName);
        data.putString("PAGE_ID", pageInfo.getPageId());
        return new FragmentInfo(AlarmListFragment.class.getName(), data);
    }
}
