/*
 * Waits for a connectivity or Wi-Fi change after NotificationReceiver has deferred its
 * notification. Once the application reports it is ready, it shows the app-name notification and
 * unregisters itself.
 */
package com.symedor.gesturemusicplayer.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

public class ConnectionReceiver extends BroadcastReceiver {

    String channelId = null;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Returning here leaves the receiver registered, so the next connectivity broadcast tries
        // again.
        if (!((BaseApplication) context.getApplicationContext()).isAppReady())
            return;

        channelId = context.getPackageName().concat("ANDROID");

        Intent openAppIntent = MediaUtils.createIntent(context);
        String title = context.getResources().getString(R.string.app_name);
        String desc = context.getResources().getString(R.string.notification_description);

        MediaUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getNotificationId(), title, desc, openAppIntent);
        // Unregistering through the application context needs the receiver to have been registered
        // there, as NotificationReceiver does; otherwise Android throws IllegalArgumentException.
        context.getApplicationContext().unregisterReceiver(this);
    }
}
