/*
 * Binds the eight view fields of AddSongToPlaylistActivity from a root view and clears them again
 * on unbind. The constructor looks up each id and casts it to its field type. A missing id or a
 * wrong type makes construction fail with an exception, so the layout must contain all eight ids.
 * unbind nulls every field so the views can be released, and it may run only once per binding.
 */
package com.symedor.gesturemusicplayer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

public class AddSongToPlaylistActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private AddSongToPlaylistActivity target;

    @UiThread
    public AddSongToPlaylistActivity_ViewBinding(AddSongToPlaylistActivity addSongToPlaylistActivity, View view) {
        this.target = addSongToPlaylistActivity;
        // The description strings passed to the lookup name the field in the exception message if
        // the view is missing or of another type.
        addSongToPlaylistActivity.rvSongList = (CustomRecyclerView) Utils.findRequiredViewAsType(view, R.id.rvSongList, "field 'rvSongList'", CustomRecyclerView.class);
        addSongToPlaylistActivity.ivEmptyImage = (AppCompatImageView) Utils.findRequiredViewAsType(view, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
        addSongToPlaylistActivity.pbLoader = (ProgressBar) Utils.findRequiredViewAsType(view, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
        addSongToPlaylistActivity.tvEmptyTitle = (AppCompatTextView) Utils.findRequiredViewAsType(view, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
        addSongToPlaylistActivity.tvEmptyDescription = (AppCompatTextView) Utils.findRequiredViewAsType(view, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
        addSongToPlaylistActivity.btnEmpty = (AppCompatButton) Utils.findRequiredViewAsType(view, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
        addSongToPlaylistActivity.llEmptyViewMain = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        addSongToPlaylistActivity.ivCheckSelected = (AppCompatImageView) Utils.findRequiredViewAsType(view, R.id.ivCheckSelected, "field 'ivCheckSelected'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddSongToPlaylistActivity addSongToPlaylistActivity = this.target;
        if (addSongToPlaylistActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        addSongToPlaylistActivity.rvSongList = null;
        addSongToPlaylistActivity.ivEmptyImage = null;
        addSongToPlaylistActivity.pbLoader = null;
        addSongToPlaylistActivity.tvEmptyTitle = null;
        addSongToPlaylistActivity.tvEmptyDescription = null;
        addSongToPlaylistActivity.btnEmpty = null;
        addSongToPlaylistActivity.llEmptyViewMain = null;
        addSongToPlaylistActivity.ivCheckSelected = null;
    }
}
