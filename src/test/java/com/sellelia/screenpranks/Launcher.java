/*
 * Reads the launcher activity's class name from the package manager's launch intent, builds that
 * activity through setup, prints its title and walks its decor view tree.
 */
package com.sellelia.screenpranks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the phone, opens the manifest's launcher activity through its
 * lifecycle and prints what its screen shows. Run with `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(activity.getTitle() + ": " + launcher.getSimpleName());
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // A text view prints its text and the walk stops there, so a Button shows its label but
        // not its size.
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getWidth() + "x" + view.getHeight() + ")");
        }
    }
}
