/*
 * Shows a dialog where the user draws a gesture to start music without going through the main
 * screen. onCreate takes the PlaybackManager singleton, then loadData reads the gesture records
 * from GestureDatabase, loads the shared GestureLibrary and opens the dialog. A finished stroke
 * goes from GestureListener to onGestureRecognized. That method matches it against the library,
 * looks the match up in the database, fills songs for the stored collection type through
 * loadQueueForType, and hands them to the player.
 */
package com.symedor.gesturemusicplayer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.GestureLibraryHolder;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import java.util.ArrayList;

public class NotificationGestureActivity  extends BaseActivity{

    PlaybackManager playerManager;
    public GestureLibrary gestureLibrary;
    private Gesture currentGesture;
    GestureDatabase gestureDatabase;
    AppCompatTextView drawGestureText;
    Dialog dialog;

    GestureOverlayView gestureOverlay;
    /**
     * matchedName, selectedId, gestureType and songs are fields rather than locals, so each
     * recognition starts from whatever the previous one left in them.
     */
    String matchedName = "";
    ArrayList<AlbumDetails> gestureItems = new ArrayList<>();
    ArrayList<TrackItem> songs = new ArrayList<>();
    /**
     * Parsed from the matched record and read by loadQueueForType, so it must be set before that
     * call.
     */
    int selectedId;
    String gestureType = "";
    boolean queueActive;
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_notification_gesture;
    }

    @Override
    protected OnRefreshListener getAdCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerManager = PlaybackManager.getInstance();

        loadData();
    }
    private void loadData(){
        gestureDatabase =  GestureDatabase.getInstance(this);

        gestureItems = gestureDatabase.getAllDataFromGesture();

        // The library comes from a shared holder and load() reads the stored gestures into it;
        // onGestureRecognized loads it again on every stroke.
        gestureLibrary = GestureLibraryHolder.getGestureLibrary(this);
        gestureLibrary.load();
        showGestureDialog();

    }
    private void showGestureDialog(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_gesture_notification);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window!=null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The MATCH_PARENT width is replaced at once by 90% of the stored screen width using
            // integer division, e.g. 1080 gives 1080 - 108 = 972, while height stays MATCH_PARENT.
            layoutParams.width = AppConstants.screenWidth- AppConstants.screenWidth/10;
            window.setAttributes(layoutParams);
        }
        // With cancel turned off, back and outside taps do not close the dialog by themselves; the
        // click handlers below and a successful new queue close it.
        dialog.setCancelable(false);
        AppCompatImageView ivMoreGesture = dialog.findViewById(R.id.ivMoreGesture);
        RelativeLayout rlViewOfGesture = dialog.findViewById(R.id.rlViewOfGesture);
        drawGestureText = dialog.findViewById(R.id.tvDrawGesture);
        // Tapping the background area closes both the dialog and this activity.
        rlViewOfGesture.setOnClickListener(view -> {dialog.dismiss();finish();});
        gestureOverlay = dialog.findViewById(R.id.gestureOverLayForMatch);
        // Closes this screen first, then asks MainActivity to open its gesture section through the
        // fragKey extra.
        ivMoreGesture.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
            openMainActivity();

        });
        gestureOverlay.addOnGestureListener(new GestureListener());
        dialog.show();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra(AppConstants.fragKey,getString(R.string.gesture));
        // CLEAR_TASK together with NEW_TASK replaces any existing task, leaving MainActivity alone
        // in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class GestureListener implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // The hint is hidden once drawing starts and is not shown again while the dialog is
            // open.
            drawGestureText.setVisibility(View.GONE);
            currentGesture = null;

        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            currentGesture = overlay.getGesture();
            // Short strokes are treated as accidental touches
            if (currentGesture.getLength() < 120.0F) {
               // clear(false) removes the stroke without a fade, so the next attempt starts on a
               // blank overlay.
               overlay.clear(false);

            } else {
                onGestureRecognized(overlay.getGesture());

            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }
    }
    /**
     * Reloads the library so gestures saved since the dialog opened also match. Predictions
     * scoring above 2.0 are checked against the database, best first, and a prediction whose name
     * has no record is skipped; the first one with a record is acted on. The record's name must
     * be a numeric string, because parseInt throws otherwise, and its subtitle selects the
     * collection type.
     */
    public void onGestureRecognized(Gesture gesture){
        gestureLibrary.load();
        boolean isMatch = false;
        ArrayList<Prediction> predictions =  gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions){
            if (prediction.score >2.0){
                matchedName = prediction.name;
                AlbumDetails albumDetails = gestureDatabase.getSelectedDataFromDb(matchedName);
                if (albumDetails!=null) {

                    isMatch = true;
                    matchedName = "";
                    gestureOverlay.clear(false);
                    selectedId = Integer.parseInt(albumDetails.getName());
                    gestureType = albumDetails.getSubtitle();
                    loadQueueForType(gestureType);
                    if (queueActive){
                        queueActive = false;
                    }
                    // An empty collection starts nothing; isMatch is already true, so no toast
                    // appears either.
                    if (songs.size()>0) {
                        TrackItem selectedItem = songs.get(0);
                        if (selectedItem!=null) {
                            if (!queueActive) {
                                // A new queue starts when the first song is not the current track
                                // or the player is idle: both shared queues are emptied, playback
                                // starts from song 0, and the dialog and activity close. If that
                                // song is already current and active, the stroke only toggles
                                // playback and the dialog stays open.
                                if (!playerManager.isCurrentTrack(selectedItem) || playerManager.isPaused()) {
                                    queueActive = true;
                                    PlaybackQueue.queue.clear();
                                    PlaybackQueue.originalQueue.clear();
                                    playerManager.playQueue(songs, selectedItem);
                                    dialog.dismiss();
                                    finish();

                                } else {
                                    playerManager.togglePlayPause(selectedItem);

                                }

                            } else {
                                queueActive = false;
                                playerManager.togglePlayPause(selectedItem);

                            }
                        }
                    }
                    break;
                }
            }
        }
        // Reached when no prediction passed the threshold or none had a database record; the
        // stroke is cleared for another try.
        if (!isMatch){
            gestureOverlay.clear(false);
            Toast.makeText(this,getString(R.string.no_gesture_added),Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Each branch replaces songs with a fresh list from MediaUtils for selectedId (a gesture set
     * from Most Played is a song's). A type equal to none of the keys leaves songs as the previous
     * recognition left them, and a null type throws at equals.
     */
    private void loadQueueForType(String type){
        if (type.equals(AppConstants.allKey) || type.equals(AppConstants.mostPlayKey)) {
            songs.clear();

            songs = MediaUtils.getAllSongs(this, selectedId);
        }
        if (type.equals(AppConstants.albumKey)) {
            songs.clear();
            songs = MediaUtils.getAlbumSongs(this, selectedId);
        }
        if (type.equals(AppConstants.artistKey)) {
            songs.clear();

            songs = MediaUtils.getArtistSongs(this, selectedId);
        }
        if (type.equals(AppConstants.playlistKey)){
            songs.clear();

            songs = MediaUtils.getPlaylistSongs(this, selectedId);
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is dismissed here as well as finishing the activity, so its window is not
        // left attached.
        if (dialog!=null) {
            dialog.dismiss();
        }finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving its destroyed activity's
        // window.
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
