package com.symedor.gesturemusicplayer.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symedor.gesturemusicplayer.utils.MediaUtils;

/**
 * The manifest's application class. It keeps the application context and a main-thread handler
 * for code that has no context of its own, and tells the notification receivers whether the app
 * is ready to show its notification.
 */
public class BaseApplication extends Application {

    public static Context appContext;
    public static Handler mainHandler;
    /**
     * Set once onCreate has run; the push service reads it to decide whether its notification
     * opens the app.
     */
    public static boolean appReady = false;
    private int notificationId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        appReady = true;
    }

    /**
     * Ready means started and online; while offline NotificationReceiver waits for connectivity
     * through ConnectionReceiver, which asks again.
     */
    public boolean isAppReady() {
        return appReady && MediaUtils.isNetworkAvailable(this);
    }

    /**
     * Each reminder gets the next id, so a new one does not replace one still showing.
     */
    public int getNotificationId() {
        return ++notificationId;
    }
}
