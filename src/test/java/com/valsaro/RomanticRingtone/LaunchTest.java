/*
 * Drives the app's start under Robolectric. It asks the package manager for the launcher intent,
 * starts that screen, then starts the screen the splash asked for. It checks that this is the
 * ringtone list, that the splash is finishing, and that the list's row labels match the expected
 * names, printing each row along the way.
 */
package com.valsaro.RomanticRingtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Starts the app as Android does and prints the screen it reaches with its rows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    /**
     * Loads the intent's component class by name, so any screen an intent names can be started.
     * asSubclass throws ClassCastException if that class is not an Activity. setup runs the screen
     * through create, start and resume.
     */
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherOpensTheRingtoneList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity list = start(shadowOf(splash).getNextStartedActivity());
        // Runs the work posted to the main looper during startup before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stelber_RingtoneListActivity.class, list.getClass());
        assertEquals(true, splash.isFinishing());

        // Reuses the list test's row reader, so both tests read the labels the same way.
        List<String> labels = RingtoneListActivityTest.labels((stelber_RingtoneListActivity) list);
        System.out.println("Screen: " + list.getClass().getSimpleName() + " (" + list.getTitle() + ")");
        for (int i = 0; i < labels.size(); i++) {
            System.out.println("  row " + (i + 1) + ": " + labels.get(i));
        }
        assertArrayEquals(RingtoneListActivityTest.NAMES, labels.toArray());
    }
}
