/*
 * Lets the user draw a gesture on an overlay, then either binds it to a slot or removes the
 * gesture bound there, depending on the intent extras. onCreate reads the slot id, name, source
 * key and remove flag from the intent, loads the shared gesture library and registers
 * GestureListener. When a stroke ends and is long enough, the listener passes it to
 * handleRemoveGesture or handleAddGesture. Both handlers check the library's predictions against
 * GestureDatabase rows. A successful add or remove writes the database, updates playback artwork
 * and starts MainActivity with the source key.
 */
package com.symedor.gesturemusicplayer.activities;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AdUtils;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.GestureLibraryHolder;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import java.util.ArrayList;

public class SetGestureActivity extends BaseActivity implements OnRefreshListener {


    @BindView(R.id.gestureOverLay)
    GestureOverlayView gestureOverLay;
    @BindView(R.id.tvDrawGesture)
    AppCompatTextView tvDrawGesture;
    @BindView(R.id.cvGesture)
    CardView cvGesture;
    @BindView(R.id.ivGestureGif)
    AppCompatImageView ivGestureGif;
    @BindView(R.id.icBack)
    AppCompatImageView icBack;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.rlToolBar)
    RelativeLayout rlToolBar;
    @BindView(R.id.llGesture)
    LinearLayout llGesture;
    @BindView(R.id.rlGesture)
    RelativeLayout rlGesture;


    /**
     * Loaded in onCreate and loaded again at the start of each handler, so recognition sees the
     * gestures currently in storage, including any saved since the activity opened.
     */
    public GestureLibrary gestureLibrary;
    /**
     * Holds the name of the last prediction scoring above 2.0, and is reset to "" at each new
     * stroke. In add mode, the saved gesture's file name replaces it when saving succeeds.
     */
    String predictedName = "";
    String itemName = "";
    String source = "";
    /**
     * Set in onGestureEnded; handleAddGesture saves this field rather than its parameter, and both
     * come from the same overlay.
     */
    private Gesture gesture;
    /**
     * Taken from the idKey extra and 0 when absent. It is stored as the row name and compared with
     * queue category ids.
     */
    int gestureSlot;
    boolean removeMode = false;
    GestureDatabase gestureDatabase;
    ArrayList<AlbumDetails> allGestures = new ArrayList<>();
    int position;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_set_gesture;
    }

    @Override
    protected OnRefreshListener getAdCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUtils.loadInterstitial(this);
        AdUtils.loadNativeAd(flNativeAd, false, this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        gestureDatabase = GestureDatabase.getInstance(this);
        allGestures = gestureDatabase.getAllDataFromGesture();
        Glide.with(this).load(R.drawable.gif_draw_gesture).into(ivGestureGif);
        // Shows a dialog when no gestures are stored yet; the activity still continues setting up.
        if (gestureDatabase.getAllDataFromGesture().isEmpty()) {
            MediaUtils.showNoGesturesDialog(this);
        }
        gestureLibrary = GestureLibraryHolder.getGestureLibrary(this);
        gestureLibrary.load();
        // Only when idKey is present are the slot, name, source and position read; otherwise source
        // and itemName stay "" and gestureSlot stays 0.
        if (getIntent().hasExtra(AppConstants.idKey)) {
            gestureSlot = getIntent().getIntExtra(AppConstants.idKey, 0);
            itemName = getIntent().getStringExtra(AppConstants.nameKey);
            position = getIntent().getIntExtra(AppConstants.positionKey, 2);
            source = getIntent().getStringExtra(AppConstants.fragKey);

            if (getIntent().hasExtra(AppConstants.isForDisableKey)) {
                // The default of true is never used, because this line runs only when the key
                // exists.
                removeMode = getIntent().getBooleanExtra(AppConstants.isForDisableKey, true);
                if (removeMode) {
                    tvDrawGesture.setText(getString(R.string.draw_gesture_for_remove));
                }


            }

        }

        setupGestureOverlay();


    }

    private void setupGestureOverlay() {
        // getLayoutTransition returns null unless llGesture has a LayoutTransition, such as from
        // animateLayoutChanges in its layout. CHANGING makes its size change animate when the gif
        // is hidden.
        llGesture.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        gestureOverLay.addOnGestureListener(new GestureListener());
    }


    @OnClick(R.id.icBack)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Runs through getAdCallback and reloads both ad kinds after an ad state change.
        AdUtils.loadNativeAd(flNativeAd, false, this);
        AdUtils.loadInterstitial(this);
    }


    private class GestureListener implements GestureOverlayView.OnGestureListener {
        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Hides the demo animation once drawing starts and clears the previous stroke's
            // result, so a stale name can't leak into the next attempt.
            ivGestureGif.setVisibility(View.GONE);
            gesture = null;
            predictedName = "";
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }


        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            gesture = overlay.getGesture();
            gestureOverLay = overlay;

            // Strokes shorter than this are discarded
            if (gesture.getLength() < 120.0f) {
                // For example, a short tap of length 80 is cleared without fade and nothing is
                // recognized, while a stroke of 150 reaches a handler.
                overlay.clear(false);
            } else {
                if (removeMode) {
                    handleRemoveGesture(overlay.getGesture());
                } else {
                    handleAddGesture(overlay.getGesture());
                }


            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }


    }


    /**
     * Removes the slot's gesture only when the drawn one is recognized as that slot's stored album
     * name. It deletes the row and gesture file, clears the current artwork when the queue is on
     * this slot, and opens MainActivity. The loop has no break, so each strong prediction is
     * checked.
     */
    private void handleRemoveGesture(Gesture gesture) {
        gestureLibrary.load();
        boolean removed = false;
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions) {
            // Predictions scoring 2.0 or less are ignored; for example, a score of 1.5 never
            // counts as a match.
            if (prediction.score > 2.0) {
                predictedName = prediction.name;
                AlbumDetails albumDetails = gestureDatabase.getSelectedIdFromDb(String.valueOf(gestureSlot));
                if (albumDetails != null && predictedName.equals(albumDetails.getAlbum())) {
                    predictedName = "";
                    removed = true;
                    gestureDatabase.deleteData(this, gestureSlot);
                    MediaUtils.deleteGestureFile(this, albumDetails.getAlbum());
                    // Clears the current image bytes only when the queue's current category is the
                    // slot just removed, so its deleted gesture image stops showing.
                    if (PlaybackManager.getInstance().getQueue().getCurrentSongId() == gestureSlot) {
                        PlaybackManager.getInstance().getQueue().setCurrentImageBytes(null);
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(AppConstants.fragKey, source);
                    startActivity(intent);


                }
            }
        }
        // Still 0 when there were no predictions or none matched the slot's album, so the user is
        // asked to draw again on a cleared overlay.
        if (!removed) {
            Toast.makeText(this, getString(R.string.draw_correct_gesture_toast), Toast.LENGTH_SHORT).show();
            gestureOverLay.clear(false);
        }


    }


    /**
     * Refuses to add when a strong prediction is already stored by name, which shows a toast, or
     * when the slot already has a row, which only clears the overlay. The slot check runs only
     * inside a prediction above 2.0, so with no strong prediction the add always goes ahead.
     * Otherwise it snapshots the card, saves the gesture, inserts a row and refreshes matching
     * queue artwork.
     */
    public void handleAddGesture(Gesture gesture) {
        gestureLibrary.load();


        if (gesture != null) {
            boolean hasDuplicate = false;
            ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
            if (!predictions.isEmpty()) {
                for (Prediction prediction : predictions) {

                    if (prediction.score > 2.0) {
                        predictedName = prediction.name;
                        AlbumDetails albumDetails = gestureDatabase.getSelectedDataFromDb(predictedName);
                        AlbumDetails slotDetails = gestureDatabase.getSelectedIdFromDb(String.valueOf(gestureSlot));

                        if (albumDetails != null || slotDetails != null) {
                            predictedName = "";
                            if (albumDetails != null) {
                                showMessage(getString(R.string.gesture_exist_toast));
                            }

                            gestureOverLay.clear(false);
                            hasDuplicate = true;


                        }

                    }
                }


            }
            if (!hasDuplicate) {

                // Takes a snapshot of cvGesture as it is now drawn; this path never clears the
                // overlay, so nothing is erased before capture.
                Bitmap bitmap = MediaUtils.captureView(cvGesture);
                String savedGestureName = MediaUtils.saveGesture(this, this.gesture);
                // If saving returns null, the album keeps the last predicted name. For example, a
                // prediction named x scoring 3 that is not in the database leaves predictedName as
                // x, and x is stored.
                if (savedGestureName != null) {
                    predictedName = savedGestureName;
                }
                AlbumDetails albumDetails = new AlbumDetails();
                albumDetails.setName(String.valueOf(gestureSlot));
                albumDetails.setArtist(itemName);
                if (predictedName != null) {
                    albumDetails.setAlbum(predictedName);
                }
                albumDetails.setImageBytes(MediaUtils.toByteArray(bitmap));

                // Subtitle is set only when source equals one of these five keys; any other source
                // leaves it unset.
                if (source.equals(AppConstants.allKey)) {
                    albumDetails.setSubtitle(AppConstants.allKey);
                }
                if (source.equals(AppConstants.albumKey)) {
                    albumDetails.setSubtitle(AppConstants.albumKey);
                }
                if (source.equals(AppConstants.artistKey)) {
                    albumDetails.setSubtitle(AppConstants.artistKey);
                }
                if (source.equals(AppConstants.playlistKey)) {
                    albumDetails.setSubtitle(AppConstants.playlistKey);
                }
                if (source.equals(AppConstants.mostPlayKey)) {
                    albumDetails.setSubtitle(AppConstants.mostPlayKey);
                }

                gestureDatabase.insertGesture(albumDetails);

                // PlaybackQueue.queue is a shared static list, and every item whose track number
                // equals the slot gets freshly converted bytes of the same snapshot.
                for (int i = 0; i < PlaybackQueue.queue.size(); i++) {
                    if (PlaybackQueue.queue.get(i).getTrackNumber() == gestureSlot)
                        PlaybackQueue.queue.get(i).setCoverBytes(MediaUtils.toByteArray(bitmap));
                }

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(AppConstants.fragKey, source);
                startActivity(intent);


            }
        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing starts first, and the interstitial is requested afterwards.
        AdUtils.showInterstitial(this);
    }

}
