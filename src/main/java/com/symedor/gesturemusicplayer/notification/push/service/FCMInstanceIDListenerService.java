/*
 * Logs the Firebase instance ID token at error level each time Firebase reports a token refresh,
 * and only prints any exception thrown while fetching it.
 */
package com.symedor.gesturemusicplayer.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        try {
            Log.e("FCM Token", FirebaseInstanceId.getInstance().getToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
