/*
 * Binds the list, the create button and the empty view of the playlist layout into
 * PlayListFragment, and clears them on unbind. Construction must come first, and unbind may run
 * only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayListFragment_ViewBinding implements Unbinder {
  private PlayListFragment target;

  @UiThread
  public PlayListFragment_ViewBinding(PlayListFragment target, View source) {
    this.target = target;

    target.rvPlayList = Utils.findRequiredViewAsType(source, R.id.rvPlayList, "field 'rvPlayList'", CustomRecyclerView.class);
    target.ivCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.ivCreatePlaylist, "field 'ivCreatePlaylist'", CircleImageView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target and nulling it first means a repeated call throws rather than clearing
    // twice.
    PlayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment holds none of the three views.
    target.rvPlayList = null;
    target.ivCreatePlaylist = null;
    target.llEmptyViewMain = null;
  }
}
