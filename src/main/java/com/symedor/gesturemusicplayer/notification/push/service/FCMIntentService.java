/*
 * Turns incoming Firebase messages into local notifications. onMessageReceived reads the data map,
 * records the action and numeric id, and picks a notification id from the current time. It then
 * hands off to sendOtherNotification, which shows a notification through MediaUtils only when the
 * message carries a notification payload and the stored remove-ads preference is off. The fields
 * keep their values from one message to the next, so a message without a valid id leaves the
 * previous id in place.
 */
package com.symedor.gesturemusicplayer.notification.push.service;

import android.content.Intent;

import com.symedor.gesturemusicplayer.activities.SplashActivity;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    public long id;
    String action = "";
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        channelId = getPackageName().concat("PUSH");

        Map<String, String> params = remoteMessage.getData();
        action = params.get("action");
        try {
            // A missing or non-numeric "id" makes parseLong throw NumberFormatException, which is
            // caught, so id keeps its earlier value.
            id = Long.parseLong(params.get("id"));
        } catch (NumberFormatException np) {
            np.printStackTrace();
        }

        try {
            // Seconds since the epoch, wrapped below Integer.MAX_VALUE: 1,700,000,000,000 ms
            // becomes 1,700,000,000, so messages at least a second apart get distinct ids; the
            // fallback yields 10 to 9008.
            NOTIFICATION_ID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception ex) {
            ex.printStackTrace();
            NOTIFICATION_ID = new Random().nextInt(8999) + 10;
        }

        sendOtherNotification(params, remoteMessage);
    }

    private void sendOtherNotification(Map<String, String> params,
                                       RemoteMessage remoteMessage) {
        Intent intent = null;
        if (remoteMessage.getNotification() != null) {
            // The payload's body, not its title, is what gets shown as the notification title.
            String notificationTitle = remoteMessage.getNotification().getBody();
            boolean appReady = true;
            // Starts as true, so a failure reading the application flag still targets
            // SplashActivity.
            try {
                appReady = BaseApplication.appReady;
            } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError ex) {
                ex.printStackTrace();
            }
            String desc = params.get("description");
            if (appReady) {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }
            if (intent == null) {
                intent = new Intent();
            }

            AppPref appPref = AppPref.getInstance(this);
            boolean removeAds = appPref.getValue("REMOVE_ADS_KEY", false);
            if (!removeAds)
                MediaUtils.showNotification(this, channelId, NOTIFICATION_ID, notificationTitle, desc, intent);
        }
    }
}
