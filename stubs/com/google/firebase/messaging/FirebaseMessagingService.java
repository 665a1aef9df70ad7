/*
 * Stand-in for the push service's FirebaseMessagingService: a plain Service that lets the app's
 * push handler run; no push server is reached. A message is handed in by calling onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each push message; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
