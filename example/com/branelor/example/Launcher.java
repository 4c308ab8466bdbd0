/*
 * Starts the example host under Robolectric (Android's host here), prints what the alarm page
 * shows, its texts and buttons one line each, and exits.
 */
package com.branelor.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Puts the alarm page on screen and prints its visible texts and buttons, one line each, in layout
 * order.
 */
public class Launcher {

    public static void main(String[] args) {
        // Page runs through JUnitCore so that its RobolectricTestRunner can supply the Android
        // classes that HostActivity and the page need.
        Result result = JUnitCore.runClasses(Page.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The process exits with 0 only when the test passed and with 1 otherwise; any failure
        // traces have already gone to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Page {
        @Test
        public void show() {
            // setup() takes the activity through create, start and resume, so HostActivity's
            // commitNow has already attached the page fragment.
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            print(host.findViewById(android.R.id.content));
        }

        private static void print(View view) {
            // A hidden or gone view is skipped along with all of its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // These checks run from the narrowest class to the widest, since a Button is also a
            // TextView; a floating button with no title prints as "+".
            if (view instanceof FloatingActionButton) {
                String title = ((FloatingActionButton) view).getTitle();
                System.out.println("button: " + (title != null ? title : "+"));
            } else if (view instanceof ImageButton) {
                System.out.println("button: " + view.getContentDescription());
            } else if (view instanceof Button) {
                System.out.println("button: " + ((Button) view).getText());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("text: " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
