/*
 * Stand-in for the app platform's base class of activities.
 */
package com.branelor;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
