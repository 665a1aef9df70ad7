/*
 * Fills AllTracksFragment's two view fields from the inflated layout and empties them again. The
 * constructor finds each view by id through findRequiredViewAsType, which requires the view to
 * exist with the given type. unbind drops the target first and then nulls the fields, so a second
 * unbind throws IllegalStateException.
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

public class AllTracksFragment_ViewBinding implements Unbinder {
  private AllTracksFragment target;

  @UiThread
  public AllTracksFragment_ViewBinding(AllTracksFragment target, View source) {
    this.target = target;

    target.rvAllTracks = Utils.findRequiredViewAsType(source, R.id.rvAllTracks, "field 'rvAllTracks'", CustomRecyclerView.class);
    target.fastscroll = Utils.findRequiredViewAsType(source, R.id.fastScroll, "field 'fastscroll'", FastScroller.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTracksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllTracks = null;
    target.fastscroll = null;
  }
}
