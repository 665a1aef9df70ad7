/*
 * Fills ArtistFragment's two view fields from the inflated layout and clears them again. The
 * constructor finds each view by id through findRequiredViewAsType, which requires the view to
 * exist with the given type. unbind drops the target before nulling the fields, so calling it
 * twice throws IllegalStateException.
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

public class ArtistFragment_ViewBinding implements Unbinder {
  private ArtistFragment target;

  @UiThread
  public ArtistFragment_ViewBinding(ArtistFragment target, View source) {
    this.target = target;

    target.rvArtist = Utils.findRequiredViewAsType(source, R.id.rvArtist, "field 'rvArtist'", CustomRecyclerView.class);
    target.fastscroll = Utils.findRequiredViewAsType(source, R.id.fastScroll, "field 'fastscroll'", FastScroller.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtist = null;
    target.fastscroll = null;
  }
}
