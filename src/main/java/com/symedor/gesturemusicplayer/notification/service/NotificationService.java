/*
 * Each start schedules one repeating daily wake-up alarm whose broadcast reaches
 * NotificationReceiver, then stops at once; binding is refused.
 */
package com.symedor.gesturemusicplayer.notification.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symedor.gesturemusicplayer.notification.receiver.NotificationReceiver;

/**
 * Started by MainActivity: arranges the daily reminder, a broadcast to NotificationReceiver, and
 * stops. Arranging it again replaces the earlier alarm.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same request code 0 and intent match any earlier PendingIntent, so the alarm below
        // overwrites the old one.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // The first reminder comes one day after this start; inexact timing lets the system
            // batch it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
