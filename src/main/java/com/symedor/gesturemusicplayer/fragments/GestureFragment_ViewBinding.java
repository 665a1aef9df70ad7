/*
 * Binds views from the gesture screen's layout into fields of a GestureFragment, and later clears
 * them. The constructor looks up fourteen views by resource id in the inflated source view. It
 * casts each one to its declared widget type and writes it straight into the fragment's field.
 * unbind then nulls the same fields, so the fragment holds no views once its layout is gone. The
 * constructor must run first, and unbind may run only once per binding.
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

public class GestureFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which marks this binding as
   * spent.
   */
  private GestureFragment target;

  @UiThread
  public GestureFragment_ViewBinding(GestureFragment target, View source) {
    this.target = target;

    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.tvSavedMusic = Utils.findRequiredViewAsType(source, R.id.tvSavedMusic, "field 'tvSavedMusic'", AppCompatTextView.class);
    target.ivDropDown = Utils.findRequiredViewAsType(source, R.id.ivDropDown, "field 'ivDropDown'", AppCompatImageView.class);
    target.rlTitleAllTracks = Utils.findRequiredViewAsType(source, R.id.rlTitleAllTracks, "field 'rlTitleAllTracks'", RelativeLayout.class);
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rvSongs, "field 'rvSongs'", CustomRecyclerView.class);
    target.rvAllTracks = Utils.findRequiredViewAsType(source, R.id.rvAllTracks, "field 'rvAllTracks'", RelativeLayout.class);
    target.rvSavedGestures = Utils.findRequiredViewAsType(source, R.id.rvSavedGestures, "field 'rvSavedGestures'", CustomRecyclerView.class);
    target.cvMain = Utils.findRequiredViewAsType(source, R.id.cvMain, "field 'cvMain'", RelativeLayout.class);
    // The plain required lookup keeps this one as a bare View, with no cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so none keeps a reference to the destroyed view tree.
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
    target.tvSavedMusic = null;
    target.ivDropDown = null;
    target.rlTitleAllTracks = null;
    target.rvSongs = null;
    target.rvAllTracks = null;
    target.rvSavedGestures = null;
    target.cvMain = null;
    target.view = null;
  }
}
