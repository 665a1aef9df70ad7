/*
 * Binds the song-list fragment's view fields to views in an inflated layout, and clears them
 * again. The constructor looks up each id in the source view and casts it to the field's type.
 * Butter Knife's findRequiredViewAsType throws IllegalStateException when a view is missing or of
 * another type, with the quoted field description in the message. unbind sets every field to null
 * and works once.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

public class AlbumArtistPlaylistSongsFragment_ViewBinding implements Unbinder {
  private AlbumArtistPlaylistSongsFragment target;

  @UiThread
  public AlbumArtistPlaylistSongsFragment_ViewBinding(AlbumArtistPlaylistSongsFragment target,
      View source) {
    this.target = target;

    target.ivAlbumImage = Utils.findRequiredViewAsType(source, R.id.ivAlbumImage, "field 'ivAlbumImage'", AppCompatImageView.class);
    target.tvAlbumname = Utils.findRequiredViewAsType(source, R.id.tvAlbumName, "field 'tvAlbumname'", AppCompatTextView.class);
    // The tvTotalSongs view goes into tvTitleSec, the field the fragment uses for the song count.
    target.tvTitleSec = Utils.findRequiredViewAsType(source, R.id.tvTotalSongs, "field 'tvTitleSec'", AppCompatTextView.class);
    target.rvAlbumSongs = Utils.findRequiredViewAsType(source, R.id.rvAlbumSongs, "field 'rvAlbumSongs'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    // The rlScrollSlideContainer view goes into the scrolSlidecontainer field.
    target.scrolSlidecontainer = Utils.findRequiredViewAsType(source, R.id.rlScrollSlideContainer, "field 'scrolSlidecontainer'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    target.ivAddSongs = Utils.findRequiredViewAsType(source, R.id.ivAddSongs, "field 'ivAddSongs'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumArtistPlaylistSongsFragment target = this.target;
    // A second call finds target null and throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are null, any use of these views through the fragment throws a
    // NullPointerException.
    target.ivAlbumImage = null;
    target.tvAlbumname = null;
    target.tvTitleSec = null;
    target.rvAlbumSongs = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
    target.scrolSlidecontainer = null;
    target.ivBack = null;
    target.ivAddSongs = null;
  }
}
