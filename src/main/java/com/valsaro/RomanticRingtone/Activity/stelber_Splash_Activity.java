package com.valsaro.RomanticRingtone.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.valsaro.RomanticRingtone.R;
import com.valsaro.RomanticRingtone.stelber_RingtoneListActivity;

/**
 * The launcher: loads the interstitial that the ringtone list shows on opening, then opens the list.
 */
public class stelber_Splash_Activity extends Activity
{
    public static InterstitialAd facebookAd2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept static so the ringtone list can read this same ad; the list is opened without
        // waiting for the load to finish.
        facebookAd2 = new InterstitialAd(this, getString(R.string.fb_interstitial));
        facebookAd2.loadAd();
        startActivity(new Intent(this, stelber_RingtoneListActivity.class));
        // Finishing means Back from the list leaves the app instead of returning here.
        finish();
    }
}
