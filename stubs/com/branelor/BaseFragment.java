/*
 * Stand-in for the app platform's base class of page fragments.
 */
package com.branelor;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
