/*
 * Starts the app as its manifest declares it, builds the launcher activity through its lifecycle,
 * then prints the visible text of its window and of each attached support fragment. It ends with
 * the intent of any activity the launcher started. Nothing is asserted: the output is for reading.
 */
package com.meituan.android.grocery.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not part of the test suite: `mvn test -Dtest=StartApp` starts the app from its manifest, opens the
 * launcher and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher intent filter. The run needs one, since the next
        // lines dereference its component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so views and any fragments
        // shown in onCreate exist by now.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        if (activity instanceof FragmentActivity) {
            // Every support fragment is printed under the "Dialog:" label, whether or not it is a
            // DialogFragment.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("Dialog: " + fragment.getClass().getSimpleName());
                // A showing dialog's views live in the dialog's own window, not in the activity's
                // decor view, so that window is walked. Otherwise the fragment's view is used; a
                // null view is skipped by print.
                View view = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        ? ((DialogFragment) fragment).getDialog().getWindow().getDecorView() : fragment.getView();
                print(view, "  ");
            }
        }
        // Takes the intent off the shadow's queue of started activities. It is null when the
        // launcher started nothing, for example while it still waits on a dialog.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opened: " + next);
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone hides its whole subtree, so its children are never
        // visited.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text prints. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so every line shares one indentation whatever
                // its depth.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
