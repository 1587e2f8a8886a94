/*
 * Takes a file path from the starting intent's "filepath" extra, shows the file's name without
 * ".mp3" and, when the set button is pressed, makes that file the default ringtone. The click
 * handler passes the shown title to setRingtone. setRingtone inserts a MediaStore audio row,
 * copies the file's bytes into it and points the system ringtone at the new row's URI.
 */
package com.valsaro.RomanticRingtone.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.RomanticRingtone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the chosen ringtone's name and makes its file the phone's default ringtone.
 */
public class stelber_Set_RingToneActivity extends Activity
{
    File file;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ringtone);
        // The extra is required: a missing "filepath" gives null here, and new File(null) throws
        // NullPointerException before the screen is built.
        this.file = new File(getIntent().getStringExtra("filepath"));
        // replace drops every ".mp3" in the name, not only a trailing one, so "Love Bells.mp3"
        // shows as "Love Bells".
        final String title = this.file.getName().replace(".mp3", "");
        ((TextView) findViewById(R.id.name)).setText(title);
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setRingtone(title);
            }
        });
    }

    void setRingtone(String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        // The row is inserted first so the copy below has a destination; IS_RINGTONE marks it as a
        // ringtone entry.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try {
            InputStream in = new FileInputStream(this.file);
            OutputStream out = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[4096];
            // Only the count actually read is written, so the last partial chunk is copied
            // exactly: a 10000-byte file goes as 4096, 4096 and 1808 bytes.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // This runs only after both streams are closed, so the row already holds the whole
            // file when it becomes the default.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this, title + " is set as ringtone", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Ringtone not set: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
