/*
 * Binds the two views of the most played layout into MostPlayFragment's fields, and clears them
 * again on unbind.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

public class MostPlayFragment_ViewBinding implements Unbinder {
  private MostPlayFragment target;

  @UiThread
  public MostPlayFragment_ViewBinding(MostPlayFragment target, View source) {
    this.target = target;

    target.rvMostPlay = Utils.findRequiredViewAsType(source, R.id.rvMostPlay, "field 'rvMostPlay'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws. Otherwise both fields are nulled, so the
    // fragment releases the views.
    MostPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMostPlay = null;
    target.llEmptyViewMain = null;
  }
}
