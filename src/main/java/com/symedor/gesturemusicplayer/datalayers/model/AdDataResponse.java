package com.symedor.gesturemusicplayer.datalayers.model;

import java.util.List;

/**
 * The ad server's answer for this app: the ad categories, the change status that can suspend
 * the app, and the ad network's privacy page.
 */
public class AdDataResponse {
    private List<AdData> data;
    private ChangeStatus changeStatus;
    private String privacyUrl;

    public List<AdData> getData() {
        return data;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
