package com.valsaro.RomanticRingtone.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valsaro.RomanticRingtone.R;
import com.valsaro.RomanticRingtone.stelber_RingtoneListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does and prints the screen it reaches with its rows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherOpensTheRingtoneList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity list = start(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stelber_RingtoneListActivity.class, list.getClass());
        assertEquals(true, splash.isFinishing());

        ListView rows = (ListView) list.findViewById(R.id.view_list);
        String[] labels = new String[rows.getChildCount()];
        System.out.println("Screen: " + list.getClass().getSimpleName() + " (" + list.getTitle() + ")");
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString();
            System.out.println("  row " + (i + 1) + ": " + labels[i]);
        }
        assertArrayEquals(new String[]{"Love Bells", "Moonlight Harp", "Sweet Heart"}, labels);
    }
}
