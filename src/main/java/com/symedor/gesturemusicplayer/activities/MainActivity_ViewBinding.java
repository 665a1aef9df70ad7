/*
 * Connects MainActivity's view fields to the views in its layout and wires twelve clickable views
 * to the activity's single onViewClicked method, under ButterKnife's Unbinder contract. The
 * constructor looks up each id under source, checks its type and assigns it into the activity. For
 * each clickable view it also keeps the uncast View in a field of this class. unbind reverses all
 * of that exactly once: it nulls every activity field and detaches every click listener. So the
 * constructor must complete before unbind is called, and unbind may run at most once per instance.
 */
package com.symedor.gesturemusicplayer.activities;

import android.gesture.GestureOverlayView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.symedor.gesturemusicplayer.utils.view.Slider;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fields are assigned directly as target.tbMain and so on, so every bound field in MainActivity
 * must be visible from this package and must not be private.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only until unbind; a null here marks the bindings as already cleared,
     * which is the state the guard in unbind tests.
     */
    private MainActivity target;

    /**
     * Uncast views of the clickable ids, kept apart from the typed activity fields so unbind can
     * still reach them and detach their listeners after the activity fields are nulled.
     */
    private View rlPlayingQueueView;
    private View ivShuffleView;
    private View ivPreviousView;
    private View ivPlayPauseView;
    private View ivPlayPauseNewView;
    private View ivNextView;
    private View ivRepeatView;
    private View ivGestureView;
    private View ivSettingView;
    private View ivAppCenterView;
    private View ivInAppView;
    private View rlCurrentSongView;

    /**
     * Must run on the main thread after the layout is in place, since every lookup searches under
     * source. Each required lookup throws IllegalStateException naming the quoted field when the
     * id is absent or the view has another class. So a layout edit that drops or retypes a view
     * fails here at bind time instead of later as a null.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // The quoted description only feeds the exception message; it has no effect on which view
        // is found.
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.tabCategories = Utils.findRequiredViewAsType(source, R.id.tabCategories, "field 'tabCategories'", TabLayout.class);
        target.pagerCategories = Utils.findRequiredViewAsType(source, R.id.pagerCategories, "field 'pagerCategories'", ViewPager.class);
        target.ivUpPlayingQueue = Utils.findRequiredViewAsType(source, R.id.ivUpPlayingQueue, "field 'ivUpPlayingQueue'", AppCompatImageView.class);
        target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rlContentMain, "field 'rlContentMain'", RelativeLayout.class);
        target.flAlbumSongs = Utils.findRequiredViewAsType(source, R.id.flAlbumSongs, "field 'flAlbumSongs'", FrameLayout.class);
        target.ivCurrentSong = Utils.findRequiredViewAsType(source, R.id.ivCurrentSong, "field 'ivCurrentSong'", AppCompatImageView.class);
        target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", AppCompatTextView.class);
        target.tvCurrentSongName = Utils.findRequiredViewAsType(source, R.id.tvCurrentSongName, "field 'tvCurrentSongName'", AppCompatTextView.class);
        target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", AppCompatTextView.class);
        // Clickable views take two steps: findRequiredView returns a plain View that can take the
        // listener and be stored, then castView checks and narrows it for the activity field. The
        // description names both the field and the method, so a failure points at the click
        // binding as well.
        View view = Utils.findRequiredView(source, R.id.rlCurrentSong, "field 'rlCurrentSong' and method 'onViewClicked'");
        target.rlCurrentSong = Utils.castView(view, R.id.rlCurrentSong, "field 'rlCurrentSong'", RelativeLayout.class);
        // Stored so unbind can remove this listener later; the anonymous listener captures the
        // constructor's target parameter, so it keeps the activity reachable until removed.
        this.rlCurrentSongView = view;
        // DebouncingOnClickListener passes a click on to doClick only when no other debounced
        // click is still pending, so a rapid double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All twelve listeners call the same method with the clicked view, so any
                // per-button behaviour has to be chosen inside onViewClicked from the view it
                // receives; a new clickable id needs handling there too.
                target.onViewClicked(clickedView);
            }
        });

        // The layout id here is 'view' while the field is viewDivider, so renaming either side
        // must keep this pairing. findRequiredView applies no type check, so the field gets a
        // plain View.
        target.viewDivider = Utils.findRequiredView(source, R.id.view, "field 'viewDivider'");
        target.ivCurrentSongIndicator = Utils.findRequiredViewAsType(source, R.id.ivCurrentSongIndicator, "field 'ivCurrentSongIndicator'", LottieAnimationView.class);
        target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tvSongDuration, "field 'tvSongDuration'", AppCompatTextView.class);
        // The field's type is the app's CustomRecyclerView, so the layout element must be that
        // class and not a plain RecyclerView, or the type check throws.
        target.rvCurrentPlaylist = Utils.findRequiredViewAsType(source, R.id.rvCurrentPlaylist, "field 'rvCurrentPlaylist'", CustomRecyclerView.class);
        // The local view variable is reused for every clickable id, so each block must store it in
        // its own field before the next reassignment overwrites it.
        view = Utils.findRequiredView(source, R.id.ivShuffle, "field 'ivShuffle' and method 'onViewClicked'");
        target.ivShuffle = Utils.castView(view, R.id.ivShuffle, "field 'ivShuffle'", AppCompatImageView.class);
        this.ivShuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Same two-step pattern; ivPreviousView keeps the uncast view for unbind.
        view = Utils.findRequiredView(source, R.id.ivPrevious, "field 'ivPrevious' and method 'onViewClicked'");
        target.ivPrevious = Utils.castView(view, R.id.ivPrevious, "field 'ivPrevious'", AppCompatImageView.class);
        this.ivPreviousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // ivPlayPause and ivPlayPauseNew are both required ids with their own listeners, so the
        // layout must contain both views even if only one is shown at a time.
        view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onViewClicked'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
        this.ivPlayPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivPlayPauseNew, "field 'ivPlayPauseNew' and method 'onViewClicked'");
        target.ivPlayPauseNew = Utils.castView(view, R.id.ivPlayPauseNew, "field 'ivPlayPauseNew'", AppCompatImageView.class);
        this.ivPlayPauseNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.tvCurrentSong = Utils.findRequiredViewAsType(source, R.id.tvCurrentSong, "field 'tvCurrentSong'", AppCompatTextView.class);
        target.tvCurrentArtist = Utils.findRequiredViewAsType(source, R.id.tvCurrentArtist, "field 'tvCurrentArtist'", AppCompatTextView.class);
        // ivNextView keeps the uncast view; the cast target is AppCompatImageView, as for the
        // other transport buttons.
        view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onViewClicked'");
        target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
        this.ivNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // ivRepeat follows the same pattern and routes to the same onViewClicked.
        view = Utils.findRequiredView(source, R.id.ivRepeat, "field 'ivRepeat' and method 'onViewClicked'");
        target.ivRepeat = Utils.castView(view, R.id.ivRepeat, "field 'ivRepeat'", AppCompatImageView.class);
        this.ivRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Slider is the app's own view class, so the layout element has to use that class for this
        // check to pass.
        target.sbSongDuration = Utils.findRequiredViewAsType(source, R.id.sbSongDuration, "field 'sbSongDuration'", Slider.class);
        // The gesture overlay is bound like any plain view; this binding attaches no gesture
        // listener to it.
        target.gestureOverLayForMatch = Utils.findRequiredViewAsType(source, R.id.gestureOverLayForMatch, "field 'gestureOverLayForMatch'", GestureOverlayView.class);
        target.llTextOfCurrentSong = Utils.findRequiredViewAsType(source, R.id.llTextOfCurrentSong, "field 'llTextOfCurrentSong'", LinearLayout.class);
        // This button is cast to CircleImageView rather than AppCompatImageView, so the layout
        // must declare that class.
        view = Utils.findRequiredView(source, R.id.ivGesture, "field 'ivGesture' and method 'onViewClicked'");
        target.ivGesture = Utils.castView(view, R.id.ivGesture, "field 'ivGesture'", CircleImageView.class);
        this.ivGestureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // The field name keeps the underscore exactly as the id spells it.
        target.sliding_layout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding_layout'", SlidingUpPanelLayout.class);
        target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
        target.tvSongDurationTotal = Utils.findRequiredViewAsType(source, R.id.tvSongDurationTotal, "field 'tvSongDurationTotal'", AppCompatTextView.class);
        target.rlViewQueue = Utils.findRequiredViewAsType(source, R.id.rlViewQueue, "field 'rlViewQueue'", RelativeLayout.class);
        target.rlPlayingQueueList = Utils.findRequiredViewAsType(source, R.id.rlPlayingQueueList, "field 'rlPlayingQueueList'", RelativeLayout.class);
        // ivSetting, ivAppCenter and ivInApp below are all required and clickable, with one stored
        // view each.
        view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", AppCompatImageView.class);
        this.ivSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        this.ivAppCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        this.ivInAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // The remaining lookups are plain typed fields with no listeners, apart from
        // rlPlayingQueue.
        target.rlGesturePlay = Utils.findRequiredViewAsType(source, R.id.rlGesturePlay, "field 'rlGesturePlay'", RelativeLayout.class);
        target.ivSongImage = Utils.findRequiredViewAsType(source, R.id.ivSongImage, "field 'ivSongImage'", AppCompatImageView.class);
        target.ivShape = Utils.findRequiredViewAsType(source, R.id.ivShape, "field 'ivShape'", AppCompatImageView.class);
        // The last clickable binding; here the handler receives a RelativeLayout rather than an
        // image view.
        view = Utils.findRequiredView(source, R.id.rlPlayingQueue, "field 'rlPlayingQueue' and method 'onViewClicked'");
        target.rlPlayingQueue = Utils.castView(view, R.id.rlPlayingQueue, "field 'rlPlayingQueue'", RelativeLayout.class);
        this.rlPlayingQueueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method can still reach
        // the activity while this instance already counts as unbound.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's reference to its views; any later access through
        // these fields in the activity throws NullPointerException.
        target.tbMain = null;
        target.rlAds = null;
        target.tabCategories = null;
        target.pagerCategories = null;
        target.ivUpPlayingQueue = null;
        target.rlContentMain = null;
        target.flAlbumSongs = null;
        target.ivCurrentSong = null;
        target.tvSongName = null;
        target.tvCurrentSongName = null;
        target.tvArtistName = null;
        target.rlCurrentSong = null;
        target.viewDivider = null;
        target.ivCurrentSongIndicator = null;
        target.tvSongDuration = null;
        target.rvCurrentPlaylist = null;
        target.ivShuffle = null;
        target.ivPrevious = null;
        target.ivPlayPause = null;
        target.ivPlayPauseNew = null;
        target.tvCurrentSong = null;
        target.tvCurrentArtist = null;
        target.ivNext = null;
        target.ivRepeat = null;
        target.sbSongDuration = null;
        target.gestureOverLayForMatch = null;
        target.llTextOfCurrentSong = null;
        target.ivGesture = null;
        target.sliding_layout = null;
        target.cvImage = null;
        target.tvSongDurationTotal = null;
        target.rlViewQueue = null;
        target.rlPlayingQueueList = null;
        target.ivSetting = null;
        target.ivAppCenter = null;
        target.ivInApp = null;
        target.rlGesturePlay = null;
        target.ivSongImage = null;
        target.ivShape = null;
        target.rlPlayingQueue = null;

        // Each listener is removed before its stored view is dropped. The anonymous listeners hold
        // the constructor's target, not this.target, so removing them is what breaks that link.
        // None of these fields can be null here, because the constructor either set all twelve or
        // threw.
        rlCurrentSongView.setOnClickListener(null);
        rlCurrentSongView = null;
        ivShuffleView.setOnClickListener(null);
        ivShuffleView = null;
        ivPreviousView.setOnClickListener(null);
        ivPreviousView = null;
        ivPlayPauseView.setOnClickListener(null);
        ivPlayPauseView = null;
        ivPlayPauseNewView.setOnClickListener(null);
        ivPlayPauseNewView = null;
        ivNextView.setOnClickListener(null);
        ivNextView = null;
        ivRepeatView.setOnClickListener(null);
        ivRepeatView = null;
        ivGestureView.setOnClickListener(null);
        ivGestureView = null;
        ivSettingView.setOnClickListener(null);
        ivSettingView = null;
        ivAppCenterView.setOnClickListener(null);
        ivAppCenterView = null;
        ivInAppView.setOnClickListener(null);
        ivInAppView = null;
        rlPlayingQueueView.setOnClickListener(null);
        rlPlayingQueueView = null;
    }
}
