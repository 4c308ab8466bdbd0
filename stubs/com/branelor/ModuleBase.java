/*
 * Stand-in for the app platform's ModuleBase (the platform is not to be had): the platform asks a
 * module's delegate for the fragment that shows one of its pages.
 */
package com.branelor;

import android.content.Context;

public abstract class ModuleBase {

    public abstract FragmentInfo getPageFragmentInfo(Context context, PageInfo pageInfo);
}
