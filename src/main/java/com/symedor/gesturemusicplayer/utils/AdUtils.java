/*
 * Stand-in for the ad network: no ads are fetched or shown. A banner or native ad slot stays
 * visible (empty) while ads are on and goes once ads are removed; interstitials have nothing to
 * show.
 */
package com.symedor.gesturemusicplayer.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;

public class AdUtils {

    public static void loadBanner(ViewGroup adContainer, Activity activity) {
        showSlot(adContainer, activity);
    }

    public static void loadNativeAd(ViewGroup adContainer, boolean isLarge, Activity activity) {
        showSlot(adContainer, activity);
    }

    public static void loadInterstitial(Activity activity) {
    }

    public static void showInterstitial(Activity activity) {
    }

    private static void showSlot(ViewGroup adContainer, Activity activity) {
        boolean adFree = AppPref.getInstance(activity).getValue("REMOVE_ADS_KEY", false);
        adContainer.setVisibility(adFree ? View.GONE : View.VISIBLE);
    }
}
