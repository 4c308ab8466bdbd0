/*
 * The example host: does with the alarm module's page what the app platform does with a module
 * page. It asks ModuleDelegate for the page (PAGE_ID, "1" when not given), creates the fragment
 * named there with its Bundle as arguments, and shows it.
 */
package com.branelor.example;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.branelor.BaseActivity;
import com.branelor.FragmentInfo;
import com.branelor.PageInfo;
import com.branelor.modules.scalarm.ModuleDelegate;

public class HostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the fragment manager restores the page itself,
        // and adding it again would show two copies.
        if (savedInstanceState == null) {
            String pageId = getIntent().hasExtra("PAGE_ID") ? getIntent().getStringExtra("PAGE_ID") : "1";
            FragmentInfo info = new ModuleDelegate().getPageFragmentInfo(this, new PageInfo(pageId));
            Fragment page = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), info.getClassName());
            page.setArguments(info.getData());
            // commitNow, so the page is in the view tree before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
    }
}
