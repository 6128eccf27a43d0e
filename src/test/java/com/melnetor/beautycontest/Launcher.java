/*
 * The one test method launches the app, waits, then prints the screen. It reads the launcher
 * activity from the package manager and builds it with Robolectric. It then pumps the main looper
 * on a fixed schedule so that posted work can update the views. Last, it hands the window's decor
 * view to print, which walks the tree depth first.
 */
package com.melnetor.beautycontest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (not a test: surefire runs it only when named, see README):
 * launches the manifest's launcher activity against the contest server already running on this
 * machine, lets it load, and prints the texts and lists that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so that any permission check the activity makes
        // during setup already succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the whole view tree
        // exists before the loop below.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The loop runs 100 rounds of a 20 ms sleep plus a main looper idle. That gives other
        // threads about two seconds to post their results, and anything posted later is not
        // printed.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE both return here, so a hidden group's whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to the else branch and prints nothing, because
        // a TextView is not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Matched by class-name suffix, so any class named ...RecyclerView counts.
            // getChildCount gives only the rows attached at that moment, not the adapter's item
            // count.
            boolean list = group.getClass().getSimpleName().endsWith("RecyclerView");
            if (list) {
                System.out.println(indent + "[list of " + group.getChildCount() + "]");
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                // List rows get "  - " added to their indent, and the prefix stacks for a list
                // inside a list.
                print(group.getChildAt(i), list ? indent + "  - " : indent);
            }
        }
    }
}
