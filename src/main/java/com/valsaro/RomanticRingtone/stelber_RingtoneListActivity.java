/*
 * Lists the ringtones bundled in the "Ringtone" assets folder, lets the user preview each one and
 * opens another screen to set the chosen one, while showing ads. onCreate reads the asset names
 * into filename and filepath, binds them to the list and starts Loadtask. Loadtask copies every
 * asset into ringtoneFolderPath off the UI thread, then fills itemList with the copied files'
 * absolute paths. Previews play straight from the assets through one shared MediaPlayer, while a
 * title tap passes a copied file's path on, so it depends on the copy having finished. A native ad
 * is requested only when a network connection is active.
 */
package com.valsaro.RomanticRingtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.valsaro.RomanticRingtone.Activity.stelber_Set_RingToneActivity;
import com.valsaro.RomanticRingtone.Activity.stelber_Splash_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class stelber_RingtoneListActivity extends Activity implements NativeAdListener
{
    AdChoicesView adChoicesView;
    @Nullable
    private LinearLayout adChoicesContainer;
    CardView adView;
    /**
     * Asset names in list order; the adapter's backing array and the names onPostExecute turns
     * into copied-file paths, so onCreate fills it before the adapter is set. It stays null if the
     * assets folder lists as null.
     */
    String[] filename;
    /**
     * Same names as filename; Play indexes it by row to open the asset directly.
     */
    String[] filepath;
    public ArrayList<String> itemList = new ArrayList();
    ListView mlistView;
    /**
     * One player shared by every row: starting a preview or opening a title stops whatever was
     * playing, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    @Nullable
    private NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    /**
     * Row index of the last play tap, taken from the list view rather than from the adapter's
     * position.
     */
    int rowid;
    /**
     * Copies land in this folder under the external storage root; itemList entries, and so the
     * path handed to the set-ringtone screen, point into it.
     */
    String ringtoneFolderPath = Environment.getExternalStorageDirectory() + "/Ringtones & Sounds";

    /**
     * Runs folder creation and copying on a background thread, with a spinner shown on the UI
     * thread until onPostExecute; the string passed to execute is not read.
     */
    private class Loadtask extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progDailog;

        private Loadtask() {
        }

        protected void onPreExecute() {
            this.progDailog = new ProgressDialog(stelber_RingtoneListActivity.this);
            this.progDailog.setMessage("Loading Data...");
            this.progDailog.setIndeterminate(false);
            this.progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progDailog.setCancelable(true);
            this.progDailog.show();
        }

        protected Void doInBackground(String... params) {
            // The folder has to exist before copyAssets opens output files in it; otherwise each
            // FileOutputStream fails and the error is only logged.
            stelber_RingtoneListActivity.this.createRingtoneFolder();
            stelber_RingtoneListActivity.this.copyAssets();
            return null;
        }

        protected void onPostExecute(Void result) {
            // itemList holds each asset's copied file in the rows' order, so a row's index
            // selects its own file.
            stelber_RingtoneListActivity.this.itemList.clear();
            // Asks the media scanner to index the external storage root so the system can pick up
            // the copied files; the callback only logs the result.
            MediaScannerConnection.scanFile(stelber_RingtoneListActivity.this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new ScanFile());
            for (String name : stelber_RingtoneListActivity.this.filename) {
                stelber_RingtoneListActivity.this.itemList.add(new File(stelber_RingtoneListActivity.this.ringtoneFolderPath, name).getAbsolutePath());
            }
            // The dialog is cancelable, so the user may already have closed it.
            if (this.progDailog.isShowing()) {
                this.progDailog.dismiss();
            }
        }

        class ScanFile implements MediaScannerConnection.OnScanCompletedListener {
            ScanFile() {
            }

            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        }
    }

    /**
     * Builds one row per asset name: the title opens the set screen, the play icon previews the
     * asset and the stop icon halts playback.
     */
    public class ListAdapter extends BaseAdapter
    {
        private Context context;
        private String[] objlist;

        public ListAdapter(Context ctx, String[] meunArraylist) {
            this.context = ctx;
            this.objlist = meunArraylist;
        }

        public int getCount() {
            // One row per entry of the array given to the constructor, which is filename.
            return this.objlist.length;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        @SuppressLint(value={"ViewHolder", "InflateParams"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets its own listeners bound to its own position; "layout_inflater" is the standard
            // layout inflater service name.
            LayoutInflater inflator = (LayoutInflater) this.context.getSystemService("layout_inflater");
            View resview = inflator.inflate(R.layout.list_item, null);
            TextView tv = (TextView) resview.findViewById(R.id.text);
            final ImageView play = (ImageView) resview.findViewById(R.id.play);
            ImageView stop = (ImageView) resview.findViewById(R.id.stop);
            stop.setOnClickListener(new Stop());
            // Shows the name with every ".mp3" removed, e.g. love.mp3 becomes love.
            tv.setText(this.objlist[position].replace(".mp3", ""));
            tv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint(value={"WrongConstant"})
                public void onClick(View v) {
                    // itemList is empty until the background copy finishes, so a tap before then
                    // opens nothing.
                    if (position >= stelber_RingtoneListActivity.this.itemList.size()) {
                        return;
                    }
                    if (stelber_RingtoneListActivity.this.mediaPlayer.isPlaying()) {
                        stelber_RingtoneListActivity.this.mediaPlayer.stop();
                    }
                    Log.d("itemList.get(position)", "......" + stelber_RingtoneListActivity.this.itemList.get(position));
                    Intent callset = new Intent(stelber_RingtoneListActivity.this, stelber_Set_RingToneActivity.class);
                    // The row index selects from itemList.
                    callset.putExtra("filepath", stelber_RingtoneListActivity.this.itemList.get(position));
                    // With CLEAR_TOP, if the set screen is already in the task, the activities
                    // above it are closed and this intent goes to it.
                    callset.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    stelber_RingtoneListActivity.this.startActivity(callset);
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getPositionForView maps the tapped icon back to its row index, which Play
                    // uses to pick from filepath.
                    stelber_RingtoneListActivity.this.rowid = stelber_RingtoneListActivity.this.mlistView.getPositionForView(v);
                    stelber_RingtoneListActivity.this.Play(stelber_RingtoneListActivity.this.rowid, play);
                }
            });
            return resview;
        }

        class Stop implements View.OnClickListener {
            Stop() {
            }

            public void onClick(View v) {
                // Any exception from the player is swallowed so a stop tap does not crash the
                // list.
                try {
                    if (stelber_RingtoneListActivity.this.mediaPlayer.isPlaying()) {
                        stelber_RingtoneListActivity.this.mediaPlayer.stop();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ads are set up only with an active connection; the ringtone list is built either way.
        if (isOnline()) {
            setNative();
            try {
                // Shows an ad the splash screen loaded earlier and kept in a static field, and
                // only if it has finished loading; any failure is printed and ignored.
                if (stelber_Splash_Activity.facebookAd2 != null && stelber_Splash_Activity.facebookAd2.isAdLoaded()) {
                    stelber_Splash_Activity.facebookAd2.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // copyAssets lists this folder again, and row indexes into filepath and itemList rely
            // on both listings giving the same names in the same order.
            String[] assets = getAssets().list("Ringtone");
            if (assets != null) {
                this.filename = new String[assets.length];
                this.filepath = new String[assets.length];
                for (int i = 0; i < assets.length; i++) {
                    this.filename[i] = assets[i];
                    this.filepath[i] = assets[i];
                    Log.d("filename", "..........." + this.filename[i]);
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Copying starts before the adapter is set, but itemList stays empty until onPostExecute
        // runs on the UI thread, which the title-tap guard relies on.
        new Loadtask().execute(new String[]{"fh"});
        this.mlistView = (ListView) findViewById(R.id.view_list);
        this.mlistView.setAdapter(new ListAdapter(this, this.filename));
    }

    /**
     * Copies each file in the Ringtone assets folder to ringtoneFolderPath under the same name,
     * overwriting any file already there; an error on one file is logged and the loop goes on to
     * the next.
     */
    private void copyAssets() {
        String[] files = null;
        AssetManager assetManager = getAssets();
        try {
            files = assetManager.list("Ringtone");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String filename : files) {
            try (InputStream in = assetManager.open("Ringtone/" + filename);
                 OutputStream out = new FileOutputStream(new File(this.ringtoneFolderPath, filename))) {
                // Both streams are closed even when opening or copying fails, and an error in one
                // file does not stop the loop.
                try {
                    copyFile(in, out);
                    out.flush();
                } catch (Exception e2) {
                    Log.e("tag", e2.getMessage());
                }
            } catch (Exception e22) {
                Log.e("tag", e22.getMessage());
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of at most 3024 bytes and writes only as many bytes as each read
        // returned; a 7000-byte asset needs at least three reads, 3024, 3024 and 952 if every read
        // fills the buffer.
        byte[] buffer = new byte[3024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Creates the folder and any missing parents; if the path exists as a plain file it is not a
     * directory, so mkdirs is tried and fails, which is only printed.
     */
    public void createRingtoneFolder() {
        File dir = new File(this.ringtoneFolderPath);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Previews an asset straight from the package by row index, whether or not the background copy
     * has finished.
     */
    protected void Play(int rowid, ImageView play) {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        // reset puts the player back in its idle state, which setDataSource requires whether or
        // not something played before.
        this.mediaPlayer.reset();
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("Ringtone/" + this.filepath[rowid]);
            // The offset and length are needed because the asset sits inside the package file
            // rather than as a standalone file.
            this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            this.mediaPlayer.prepare();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        this.mediaPlayer.start();
    }

    /**
     * Pauses rather than stops, so the playback position is kept while the screen is hidden.
     */
    public void onPause() {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        super.onPause();
    }

    protected void onDestroy() {
        // After release the shared player cannot be used again, so nothing may touch it after this
        // point.
        this.mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * True only when an active network exists and reports itself connected; "connectivity" is the
     * connectivity service name.
     */
    private boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Inflates the ad card into its container up front so onAdLoaded has views to fill, then
     * requests the ad with the unit id from resources and this activity as listener.
     */
    void setNative() {
        this.nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        this.adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, this.nativeAdContainer, false);
        this.nativeAdContainer.addView(this.adView);
        // The ad container starts hidden (GONE) and is shown by onAdLoaded only when an ad
        // arrives, so a failed load leaves no empty box.
        if (isOnline()) {
            findViewById(R.id.ivNative).setVisibility(View.GONE);
            this.nativeAdContainer.setVisibility(View.GONE);
            this.nativeAd = new NativeAd(this, getString(R.string.fb_native1));
            this.nativeAd.setAdListener(this);
            this.nativeAd.loadAd();
        }
    }

    public void onMediaDownloaded(Ad ad) {
    }

    /**
     * Load errors are not acted on, so the ad views stay hidden as setNative left them.
     */
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
        // Acts only for this activity's own ad and only once the card exists; unregisterView drops
        // any earlier binding before inflateAd registers the views again.
        if (this.nativeAd != null && this.nativeAd == ad && this.adView != null) {
            this.nativeAd.unregisterView();
            this.adChoicesContainer = (LinearLayout) this.adView.findViewById(R.id.ad_choices_container);
            this.adChoicesView = new AdChoicesView(getApplicationContext(), this.nativeAd, true);
            // Index 0 places the AdChoices control first in its container.
            this.adChoicesContainer.addView(this.adChoicesView, 0);
            // VISIBLE reverses the GONE set in setNative.
            findViewById(R.id.ivNative).setVisibility(View.VISIBLE);
            this.nativeAdContainer.setVisibility(View.VISIBLE);
            inflateAd(this.nativeAd, this.adView, getApplicationContext());
            this.nativeAd.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the event to the ad's
                    // own click handling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        switch (view.getId()) {
                            case R.id.native_ad_call_to_action:
                                Log.d("", "Call to action button clicked");
                                break;
                            case R.id.native_ad_media:
                                Log.d("", "Main image clicked");
                                break;
                            default:
                                Log.d("", "Other ad component clicked");
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Fills the card's texts from the ad, registers the icon, media and call-to-action as the
     * clickable views, and tags each component with its role; being static, it works only on its
     * arguments.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        // Every media view event is only logged.
        nativeAdMedia.setListener(new MediaViewListener() {
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("", "MediaViewEvent: Volume " + volume);
            }

            public void onPause(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Paused");
            }

            public void onPlay(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Play");
            }

            public void onFullscreenBackground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenBackground");
            }

            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenForeground");
            }

            public void onExitFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: ExitFullscreen");
            }

            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: EnterFullscreen");
            }

            public void onComplete(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // The whole card is registered as the ad view, with nativeAdMedia as its media and
        // nativeAdIcon as its icon.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Clicks and impressions are not acted on by this screen.
     */
    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
