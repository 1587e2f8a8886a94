/*
 * Tests the ringtone list screen through its fields: mlistView, itemList, mediaPlayer and the
 * native ad views. openList starts the screen and waits until its background copy of the bundled
 * "Ringtone/" assets into "Ringtones & Sounds" on external storage has finished. row, labels,
 * assetBytes and text read the result. The interstitial tests depend on the static field that the
 * splash screen normally fills.
 */
package com.valsaro.RomanticRingtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.valsaro.RomanticRingtone.Activity.stelber_Splash_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListActivityTest
{
    /**
     * The expected labels in row order, which are the asset file names without ".mp3". Other tests
     * index this array by row position.
     */
    static final String[] NAMES = {"Love Bells", "Moonlight Harp", "Sweet Heart"};

    /**
     * The static ad field outlives a single test, so clearing it means no test shows an
     * interstitial left behind by an earlier one.
     */
    @Before
    public void noInterstitial() {
        stelber_Splash_Activity.facebookAd2 = null;
    }

    /** Opens the list as the app does and waits for the background copy to finish. */
    static ActivityController<stelber_RingtoneListActivity> openList() throws Exception {
        ActivityController<stelber_RingtoneListActivity> controller = Robolectric.buildActivity(stelber_RingtoneListActivity.class).setup();
        awaitCopy();
        return controller;
    }

    /** Waits for the background copies queued so far and runs what they post back. */
    static void awaitCopy() throws Exception {
        // This task goes onto AsyncTask's serial executor behind any copy already queued, so get()
        // returns only after those copies have run. The idle that follows then runs what they
        // posted back to the main thread.
        FutureTask<Void> copied = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(copied);
        copied.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(stelber_RingtoneListActivity activity, int position, int id) {
        // getChildAt indexes the laid-out row views, so a position matches an adapter position
        // only while the list is scrolled to its top.
        return activity.mlistView.getChildAt(position).findViewById(id);
    }

    static List<String> labels(stelber_RingtoneListActivity activity) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < activity.mlistView.getChildCount(); i++) {
            labels.add(((TextView) row(activity, i, R.id.text)).getText().toString());
        }
        return labels;
    }

    @Test
    public void listsOneRowPerAssetByName() throws Exception {
        stelber_RingtoneListActivity activity = openList().get();
        assertEquals(3, activity.mlistView.getAdapter().getCount());
        assertArrayEquals(NAMES, labels(activity).toArray());
    }

    @Test
    public void copiesAssetsIntoTheRingtoneFolder() throws Exception {
        stelber_RingtoneListActivity activity = openList().get();
        // The screen writes its copies into this folder under the external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), "Ringtones & Sounds");
        assertEquals(3, activity.itemList.size());
        for (int i = 0; i < NAMES.length; i++) {
            File copy = new File(folder, NAMES[i] + ".mp3");
            // itemList holds each copy's absolute path, in the same order as the rows.
            assertEquals(copy.getAbsolutePath(), activity.itemList.get(i));
            assertArrayEquals(assetBytes(activity, NAMES[i]), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void listsAndHandsOnPathsWhenTheFolderCannotBeMade() throws Exception {
        // A plain file is created where the folder should be, so the folder cannot be made. The
        // screen must still list every name and hand out the paths inside that folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "Ringtones & Sounds");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        stelber_RingtoneListActivity activity = openList().get();
        assertArrayEquals(NAMES, labels(activity).toArray());
        assertEquals(new File(folder, NAMES[0] + ".mp3").getAbsolutePath(), activity.itemList.get(0));
    }

    static byte[] assetBytes(Context context, String name) throws Exception {
        AssetFileDescriptor asset = context.getAssets().openFd("Ringtone/" + name + ".mp3");
        // The descriptor's length is the asset's size, and readFully reads exactly that many bytes
        // or throws.
        byte[] bytes = new byte[(int) asset.getLength()];
        new java.io.DataInputStream(asset.createInputStream()).readFully(bytes);
        asset.close();
        return bytes;
    }

    @Test
    public void playsTheRowsAssetStopsAndPausesOnLeaving() throws Exception {
        // The key for each file-descriptor source is built from its offset alone. Every asset is
        // read through the package's descriptor at its own offset, so the source the screen opens
        // for an asset matches the one registered here.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        Context context = RuntimeEnvironment.getApplication();
        List<DataSource> sources = new ArrayList<DataSource>();
        for (String name : NAMES) {
            AssetFileDescriptor asset = context.getAssets().openFd("Ringtone/" + name + ".mp3");
            sources.add(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()));
            // Registers a 1000 ms duration with no preparation delay. The shadow player rejects a
            // source that has no registered media info.
            ShadowMediaPlayer.addMediaInfo(sources.get(sources.size() - 1), new ShadowMediaPlayer.MediaInfo(1000, 0));
            asset.close();
        }
        ActivityController<stelber_RingtoneListActivity> controller = openList();
        stelber_RingtoneListActivity activity = controller.get();
        // One player serves every row, so each check below reads the same shadow.
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);

        row(activity, 1, R.id.play).performClick();
        assertEquals(sources.get(1), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        row(activity, 1, R.id.stop).performClick();
        assertEquals(State.STOPPED, player.getState());

        // Playing row 2 after row 1 has been stopped switches the same player to row 2's source.
        row(activity, 2, R.id.play).performClick();
        assertEquals(sources.get(2), player.getDataSource());
        // Pausing the screen must pause playback that is still running.
        controller.pause();
        assertEquals(State.PAUSED, player.getState());
    }

    @Test
    public void showsTheNativeAdCardOnceLoaded() {
        // Only create runs here, and the stub posts its load result to the main looper. The card
        // is therefore still hidden until idle runs that post.
        ActivityController<stelber_RingtoneListActivity> controller = Robolectric.buildActivity(stelber_RingtoneListActivity.class).create();
        stelber_RingtoneListActivity activity = controller.get();
        assertEquals(View.GONE, activity.nativeAdContainer.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.nativeAdContainer.getVisibility());
        assertEquals("Sample Advertiser", text(activity, R.id.native_ad_title));
        assertEquals("Ad for placement " + activity.getString(R.string.fb_native1), text(activity, R.id.native_ad_body));
        assertEquals("Liked by your friends", text(activity, R.id.native_ad_social_context));
        assertEquals("Install Now", text(activity, R.id.native_ad_call_to_action));
        assertEquals("Sponsored", text(activity, R.id.native_ad_sponsored_label));
        // The AdChoices view must sit inside its own container within the ad card.
        assertTrue(activity.adChoicesView.getParent() == activity.adView.findViewById(R.id.ad_choices_container));
    }

    static String text(stelber_RingtoneListActivity activity, int id) {
        return ((TextView) activity.adView.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineHasNoAdCardAndStillLists() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline, so the screen adds no ad views to the container.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        stelber_RingtoneListActivity activity = openList().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
        assertArrayEquals(NAMES, labels(activity).toArray());
    }

    @Test
    public void showsTheInterstitialOnlyWhenLoaded() throws Exception {
        // The first two openings show nothing: the field is null the first time, and the ad is
        // created but not loaded the second time.
        Robolectric.buildActivity(stelber_RingtoneListActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        stelber_Splash_Activity.facebookAd2 = new InterstitialAd(RuntimeEnvironment.getApplication(), "id");
        Robolectric.buildActivity(stelber_RingtoneListActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        stelber_Splash_Activity.facebookAd2.loadAd();
        Robolectric.buildActivity(stelber_RingtoneListActivity.class).setup();
        // Logs add up within a test, so a count of one means only the opening after loadAd showed
        // the ad.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
