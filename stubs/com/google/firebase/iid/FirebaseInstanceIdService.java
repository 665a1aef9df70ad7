/*
 * Stand-in for the push service's FirebaseInstanceIdService: a plain Service; the app overrides
 * onTokenRefresh, which is called when this install's token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
