/*
 * Keeps music playback running as a foreground service: it shows a custom notification with
 * playback buttons and hooks lock-screen media controls and audio focus up to the shared
 * PlaybackManager. onCreate subscribes to EventNotifier. Each onStartCommand registers the media
 * broadcast receiver and the RemoteControlClient on first use, then builds the notification. Later
 * notification-refresh events rebuild it, or stop the service once there is no current track. A
 * transient focus loss pauses playback and records "isAudioPaused" in AppPref so the next focus
 * gain can resume it, and onDestroy undoes the registrations made at start.
 */
package com.symedor.gesturemusicplayer.manager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.activities.SplashActivity;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;

public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, EventNotifier.EventListener
{

    /**
     * Evaluated once at class load; when false, no big content view is created and every
     * largeContentViews call is skipped, so that variable stays null.
     */
    private static boolean supportsBigNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    /**
     * Gates all RemoteControlClient setup in onStartCommand; when false, remoteClient stays null
     * and updateNotification skips metadata and the focus request.
     */
    private static boolean supportsRemoteControl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private AudioManager audioManager;
    private RemoteControlClient remoteClient;
    private PhoneStateListener phoneListener;

    /**
     * Holds the "isAudioPaused" flag that links a transient focus loss to the following focus
     * gain.
     */
    AppPref prefs;
    /**
     * Static so ignoreNextFocusChange() can set it without an instance; it swallows exactly one focus
     * change and then resets itself.
     */
    private static boolean ignoreFocusChange = false;

    /**
     * Non-null exactly when the receiver has been registered, which lets onStartCommand register
     * it once and onDestroy unregister it only if needed.
     */
    MediaButtonReceiver mediaButtonReceiver;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null makes this a started-only service: clients drive it through startService
        // and EventNotifier, never through a binding.
        return null;
    }

    @Override
    public void onCreate()
    {
        prefs = AppPref.getInstance(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both events are subscribed, but onEvent acts only on EVENT_NOTIFICATION_REFRESH;
        // progress events reach it and are ignored.
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_PROGRESS);
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_NOTIFICATION_REFRESH);
        super.onCreate();
    }

    // Resumes playback that was paused by a transient audio focus loss.
    private void resumeIfAutoPaused()
    {
        if (prefs.getValue("isAudioPaused", false))
        {
            // The flag is cleared before resuming, so a second focus gain without a new transient
            // loss does not restart playback.
            prefs.setValue("isAudioPaused", false);
            PlaybackManager.getInstance().play(PlaybackManager.getInstance().getCurrent());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // With no current track there is nothing to show, so the service stops itself on the
            // main thread instead of posting a notification.
            final TrackItem audioTrack = PlaybackManager.getInstance().getCurrent();
            if (audioTrack == null)
            {
                MediaTextUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        stopSelf();
                    }
                });
            }
            else
            {

                if (supportsRemoteControl)
                {
                    ComponentName remoteComponentName = new ComponentName(getApplicationContext(), MediaButtonReceiver.class.getName());
                    IntentFilter f = new IntentFilter();
                    // The six custom actions match the broadcasts sent by the notification buttons
                    // in bindButtonIntents; media-button and becoming-noisy broadcasts go to the
                    // same receiver.
                    f.addAction("gesturemusicplayer.next");
                    f.addAction("gesturemusicplayer.play");
                    f.addAction("gesturemusicplayer.previous");
                    f.addAction("gesturemusicplayer.close");
                    f.addAction("gesturemusicplayer.pause");
                    f.addAction("gesturemusicplayer.gesture");
                    f.addAction(Intent.ACTION_MEDIA_BUTTON);
                    f.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    // Registered on the first start command only, as onDestroy unregisters once.
                    if (mediaButtonReceiver == null)
                    {
                        mediaButtonReceiver = new MediaButtonReceiver();
                        registerReceiver(mediaButtonReceiver, f);
                    }
                    try
                    {
                        // The client is created and registered only once per service instance;
                        // later start commands only reset the transport flags on the existing
                        // client.
                        if (remoteClient == null)
                        {
                            audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                            mediaButtonIntent.setComponent(remoteComponentName);
                            // The media-button broadcast is addressed explicitly to
                            // MediaButtonReceiver through remoteComponentName, so hardware and
                            // lock-screen buttons reach that receiver class.
                            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                            remoteClient = new RemoteControlClient(mediaPendingIntent);
                            audioManager.registerRemoteControlClient(remoteClient);
                        }
                        remoteClient.setTransportControlFlags(
                                RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                                        RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                    }
                    catch (Exception e)
                    {
                        Log.e("tmessages", e.toString());
                    }
                }
                // Reached even if remote-control setup failed, because that inner block catches
                // its own exceptions, so the foreground notification is still posted.
                updateNotification(audioTrack);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a null intent on restart changes nothing.
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private void updateNotification(TrackItem audioTrack)
    {
        try
        {
            // The notification title and the remote-control title both take the track's getAlbum
            // value, while the artist line takes getArtist.
            String name = audioTrack.getAlbum();
            String artist = audioTrack.getArtist();
            TrackItem currentSong = PlaybackManager.getInstance().getCurrent();
            // The channel ID is built the same way on every call, so each update re-creates the
            // same channel rather than adding new ones.
            String NOTIFICATION_CHANNEL_ID = this.getPackageName().concat("ANDROIDGESTUREPLAYER");
            RemoteViews smallContentViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.player_small_notification);
            RemoteViews largeContentViews = null;
            if (supportsBigNotification)
            {
                largeContentViews = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.player_big_notification);
            }
            Intent intent = new Intent(BaseApplication.appContext, SplashActivity.class);
            intent.setAction("opengestureplayer");
            // Launching SplashActivity with this action and CLEAR_TASK means a tap on the
            // notification reopens the app through the splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.appContext, 0, intent, 0);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Low importance keeps the ongoing notification silent, with no sound or heads-up,
                // each time it is rebuilt.
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.gesture), importance);
                notificationChannel.enableLights(false);
                notificationChannel.setVibrationPattern(new long[]{0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l});
                notificationChannel.enableVibration(true);
                notificationChannel.setDescription(getString(R.string.gesture));
                notificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentIntent(pendingIntent).setContentTitle(name);
            builder.setCustomContentView(smallContentViews);
            if (supportsBigNotification)
            {
                builder.setCustomBigContentView(largeContentViews);
            }
            Bitmap bitmap = null;
            // Each call rebinds every button, so both layouts always carry fresh PendingIntents
            // even though the RemoteViews objects are newly built.
            bindButtonIntents(smallContentViews);
            if (supportsBigNotification)
            {
                bindButtonIntents(largeContentViews);
            }
            if (currentSong != null)
            {
                // loadCover may return null, for example when a track has no cover; the else
                // branch below then shows the placeholder drawable in both layouts.
                bitmap = currentSong.loadCover(BaseApplication.appContext);
            }
            if (bitmap != null)
            {
                smallContentViews.setImageViewBitmap(R.id.ivCurrentSongCoverImage, bitmap);
                if (supportsBigNotification)
                {
                    largeContentViews.setImageViewBitmap(R.id.ivCurrentSongCoverImage, bitmap);
                }
            }
            else
            {
                smallContentViews.setImageViewResource(R.id.ivCurrentSongCoverImage, R.drawable.drawable_empty_song);
                if (supportsBigNotification)
                {
                    largeContentViews.setImageViewResource(R.id.ivCurrentSongCoverImage, R.drawable.drawable_empty_song);
                }
            }
            // The loading spinner is hidden once the cover has been set, whether that is real art
            // or the placeholder.
            smallContentViews.setViewVisibility(R.id.pbForImageLoading, View.GONE);
            smallContentViews.setViewVisibility(R.id.ivNextSong, View.VISIBLE);
            smallContentViews.setViewVisibility(R.id.ivPreviousSong, View.VISIBLE);
            if (supportsBigNotification)
            {
                largeContentViews.setViewVisibility(R.id.ivNextSong, View.VISIBLE);
                largeContentViews.setViewVisibility(R.id.ivPreviousSong, View.VISIBLE);
                largeContentViews.setViewVisibility(R.id.pbForImageLoading, View.GONE);
            }

            // While playing, ivPlaySong is shown and ivPauseSong hidden, and the reverse while
            // stopped, so exactly one of the two buttons is visible at a time.
            if (PlaybackManager.getInstance().isPlaying())
            {
                smallContentViews.setViewVisibility(R.id.ivPauseSong, View.GONE);
                smallContentViews.setViewVisibility(R.id.ivPlaySong, View.VISIBLE);
                if (supportsBigNotification)
                {
                    largeContentViews.setViewVisibility(R.id.ivPauseSong, View.GONE);
                    largeContentViews.setViewVisibility(R.id.ivPlaySong, View.VISIBLE);
                }
            }
            else
            {
                smallContentViews.setViewVisibility(R.id.ivPauseSong, View.VISIBLE);
                smallContentViews.setViewVisibility(R.id.ivPlaySong, View.GONE);
                if (supportsBigNotification)
                {
                    largeContentViews.setViewVisibility(R.id.ivPauseSong, View.VISIBLE);
                    largeContentViews.setViewVisibility(R.id.ivPlaySong, View.GONE);
                }
            }

            smallContentViews.setTextViewText(R.id.tvCurrentSongName, name);
            smallContentViews.setTextViewText(R.id.tvCurrentSongArtistName, artist);
            if (supportsBigNotification)
            {
                largeContentViews.setTextViewText(R.id.tvCurrentSongName, name);
                largeContentViews.setTextViewText(R.id.tvCurrentSongArtistName, artist);
            }
            builder.setOngoing(true);
            // Reusing ID 3 on every update replaces the existing foreground notification in place
            // instead of stacking new ones.
            startForeground(3, builder.build());

            if (remoteClient != null)
            {
                // Passing true starts from empty metadata, so artwork from a previous track does
                // not carry over when the new track has none.
                RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(true);
                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, name);
                if (currentSong != null)
                {
                    // Artwork is set only when reloadCover returns a bitmap; otherwise the cleared
                    // editor leaves the artwork empty.
                    if(currentSong.reloadCover(BaseApplication.appContext) != null)
                        metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, currentSong.reloadCover(BaseApplication.appContext));
                }
                metadataEditor.apply();
                // Focus is requested on every notification update once remote control is set up;
                // the result is not checked, and focus changes arrive through onAudioFocusChange.
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds each notification button to a broadcast carrying one of the custom actions filtered in
     * onStartCommand. All six PendingIntents use request code 0, yet they stay distinct because
     * their actions differ, and FLAG_UPDATE_CURRENT reuses an existing match rather than creating
     * a duplicate.
     */
    public void bindButtonIntents(RemoteViews remoteView)
    {
        try
        {
            remoteView.setOnClickPendingIntent(R.id.ivPreviousSong, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                            "gesturemusicplayer.previous"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            remoteView.setOnClickPendingIntent(R.id.ivCloseNotification, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                            "gesturemusicplayer.close"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            remoteView.setOnClickPendingIntent(R.id.ivPauseSong, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent(
                            "gesturemusicplayer.pause"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            remoteView.setOnClickPendingIntent(R.id.ivNextSong, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                            "gesturemusicplayer.next"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            remoteView.setOnClickPendingIntent(R.id.ivPlaySong, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                            "gesturemusicplayer.play"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            remoteView.setOnClickPendingIntent(R.id.ivGesture, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                            "gesturemusicplayer.gesture"),
                    PendingIntent.FLAG_UPDATE_CURRENT));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Metadata is cleared before the client is unregistered so the lock screen stops showing
        // the last track, and focus is abandoned in the same step.
        if (remoteClient != null)
        {
            RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(true);
            metadataEditor.clear();
            metadataEditor.apply();
            audioManager.unregisterRemoteControlClient(remoteClient);
            audioManager.abandonAudioFocus(this);
        }
        try
        {
            // Any failure in the telephony teardown is caught and logged so it cannot stop the
            // listener removal and receiver unregistration below.
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null)
            {
                mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        catch (Exception e)
        {
            Log.e("tmessages", e.toString());
        }
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_PROGRESS);
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_NOTIFICATION_REFRESH);

        // unregisterReceiver throws if the receiver is not registered, so it runs only when
        // onStartCommand registered it, and any remaining failure is caught.
        if (mediaButtonReceiver != null)
        {
            try
            {
                unregisterReceiver(mediaButtonReceiver);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // One-shot skip set by ignoreNextFocusChange(): the change is dropped and the flag reset, so only
        // the next change is ignored.
        if (ignoreFocusChange)
        {
            ignoreFocusChange = false;
            return;
        }
        switch (focusChange)
        {
            // Only a transient loss while playing sets "isAudioPaused", which marks this pause as
            // automatic so AUDIOFOCUS_GAIN may resume it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (PlaybackManager.getInstance().player != null && PlaybackManager.getInstance().player.isPlaying())
                {
                    PlaybackManager.getInstance().pause(PlaybackManager.getInstance().getCurrent());
                    prefs.setValue("isAudioPaused", true);
                }
                break;
            // On gain, playback resumes only if the last pause came from a transient loss; a pause
            // made by the user leaves the flag false and playback stays paused.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (PlaybackManager.getInstance().player != null)
                {
                    resumeIfAutoPaused();
                }
                break;
            // A permanent loss pauses any ongoing playback but does not set "isAudioPaused", so a
            // later focus gain does not resume it.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (PlaybackManager.getInstance().player != null)
                {
                    if (PlaybackManager.getInstance().isCurrentTrack(PlaybackManager.getInstance().getCurrent()))
                    {
                        if (!PlaybackManager.getInstance().isPlaying())
                        {
                            PlaybackManager.getInstance().pause(PlaybackManager.getInstance().getCurrent());
                        }
                    }
                    if (PlaybackManager.getInstance().player.isPlaying())
                    {
                        PlaybackManager.getInstance().pause(PlaybackManager.getInstance().getCurrent());
                    }
                }
                break;
        }
    }

    @Override
    public void onEvent(int eventId, Object... args)
    {
        // Each refresh rebuilds the whole notification from the current track; if the track is
        // gone, for example after playback is closed, the service stops.
        if (eventId == EventNotifier.EVENT_NOTIFICATION_REFRESH)
        {
            TrackItem audioTrack = PlaybackManager.getInstance().getCurrent();
            if (audioTrack != null)
            {
                updateNotification(audioTrack);
            }
            else
            {
                stopSelf();
            }
        }
    }

    @Override
    public void loadSongArt(Object... args)
    {
    }

    // Makes the next audio focus change be ignored.
    public static void ignoreNextFocusChange()
    {
        ignoreFocusChange = true;
    }

}
