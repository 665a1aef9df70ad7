/*
 * Binds AlbumFragment's list view and fast scroller into its fields, throwing
 * IllegalStateException if either is missing or of another type. unbind nulls both fields, and it
 * can run only once.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  @UiThread
  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rvAlbums, "field 'rvAlbums'", CustomRecyclerView.class);
    target.fastscroll = Utils.findRequiredViewAsType(source, R.id.fastScroll, "field 'fastscroll'", FastScroller.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbums = null;
    target.fastscroll = null;
  }
}
