/*
 * Tests the path from a tapped row label to the set-as-ringtone screen, and what pressing set
 * does. tapRow clicks a row's text and returns the intent it started. The tests check the extra
 * that intent carries, that no tap works before the background copy ends, and that after set the
 * default ringtone's stored bytes equal the copied file.
 */
package com.valsaro.RomanticRingtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

import com.valsaro.RomanticRingtone.Activity.stelber_Set_RingToneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class SetRingToneActivityTest
{
    /**
     * getNextStartedActivity returns null when the click started nothing.
     */
    static Intent tapRow(stelber_RingtoneListActivity list, int position) {
        RingtoneListActivityTest.row(list, position, R.id.text).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void tappingALabelOpensTheSetScreenWithThatRowsCopiedFile() throws Exception {
        stelber_RingtoneListActivity list = RingtoneListActivityTest.openList().get();
        // Rows 0 and 2 are tried so the path is shown to follow the tapped row rather than a fixed
        // one.
        for (int position : new int[]{0, 2}) {
            Intent intent = tapRow(list, position);
            assertEquals(stelber_Set_RingToneActivity.class.getName(), intent.getComponent().getClassName());
            File file = new File(intent.getStringExtra("filepath"));
            assertEquals(list.itemList.get(position), file.getPath());
            assertEquals(RingtoneListActivityTest.NAMES[position] + ".mp3", file.getName());
            assertEquals("Ringtones & Sounds", file.getParentFile().getName());
        }
    }

    @Test
    public void tappingALabelBeforeTheCopyEndsOpensNothing() throws Exception {
        CountDownLatch copying = new CountDownLatch(1);
        // This task blocks the serial executor on the latch, so the list's copy is queued behind
        // it and cannot finish until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Void>(() -> { copying.await(); return null; }));
        stelber_RingtoneListActivity list = Robolectric.buildActivity(stelber_RingtoneListActivity.class).setup().get();
        // A tap while the copy is pending must start no screen.
        assertNull(tapRow(list, 0));
        copying.countDown();
        RingtoneListActivityTest.awaitCopy();
        // Once the copy is done, the same tap carries row 0's copied path.
        assertEquals(list.itemList.get(0), tapRow(list, 0).getStringExtra("filepath"));
    }

    @Test
    public void setAsRingtoneMakesTheFileTheDefaultRingtone() throws Exception {
        Intent intent = tapRow(RingtoneListActivityTest.openList().get(), 1);
        stelber_Set_RingToneActivity screen = Robolectric.buildActivity(stelber_Set_RingToneActivity.class, intent).setup().get();
        assertEquals("Moonlight Harp", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        screen.findViewById(R.id.set).performClick();
        // The default ringtone is read back through the content resolver, as a system player would
        // read it.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE);
        InputStream in = screen.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            stored.write(b);
        }
        // The stored bytes must equal the copied file byte for byte, showing the whole file went
        // into the MediaStore row.
        assertArrayEquals(Files.readAllBytes(new File(intent.getStringExtra("filepath")).toPath()), stored.toByteArray());
        assertEquals("Moonlight Harp is set as ringtone", ShadowToast.getTextOfLatestToast());
    }
}
