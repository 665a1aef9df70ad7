/*
 * Shows the app's standard notification when its broadcast arrives, or defers it. If the
 * application is not ready yet, it registers one ConnectionReceiver on the application context for
 * connectivity and Wi-Fi changes, and that receiver shows the notification later. The
 * connectionReceiver field tracks this pending listener, so a second early broadcast does not
 * register another one, and a later broadcast that finds the app ready removes it.
 */
package com.symedor.gesturemusicplayer.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Non-null only while a deferred ConnectionReceiver registered by this instance is pending.
     */
    public ConnectionReceiver connectionReceiver;
    String channelId = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (((BaseApplication) context.getApplicationContext()).isAppReady()) {
            channelId = context.getPackageName().concat("ANDROID");

            Intent openAppIntent = MediaUtils.createIntent(context);
            String title = context.getResources().getString(R.string.app_name);
            String desc = context.getResources().getString(R.string.notification_description);

            MediaUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getNotificationId(), title, desc, openAppIntent);
            // Once a notification is shown, any pending connectivity listener is no longer needed;
            // it leaves the application context it was registered on.
            if (connectionReceiver != null) {
                context.getApplicationContext().unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }

        } else if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

            context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
        }
    }

}
