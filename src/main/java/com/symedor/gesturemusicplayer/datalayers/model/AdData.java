package com.symedor.gesturemusicplayer.datalayers.model;

import java.util.List;

/**
 * One ad category of the ad server's answer.
 */
public class AdData {
    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
