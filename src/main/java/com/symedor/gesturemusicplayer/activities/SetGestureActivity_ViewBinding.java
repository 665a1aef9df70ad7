/*
 * Butter Knife view binding for SetGestureActivity. The constructor finds each required view in
 * source, checks its type and assigns it to the activity's fields, and it also wires icBack's
 * click to onViewClicked. unbind() nulls those fields and detaches the click listener, and it may
 * run only once per binding.
 */
package com.symedor.gesturemusicplayer.activities;

import android.gesture.GestureOverlayView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;

public class SetGestureActivity_ViewBinding implements Unbinder {
  private SetGestureActivity target;

  private View icBackView;

  @UiThread
  public SetGestureActivity_ViewBinding(final SetGestureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is absent from source or the view
    // is of another type, so the layout must contain all nine ids.
    target.gestureOverLay = Utils.findRequiredViewAsType(source, R.id.gestureOverLay, "field 'gestureOverLay'", GestureOverlayView.class);
    target.tvDrawGesture = Utils.findRequiredViewAsType(source, R.id.tvDrawGesture, "field 'tvDrawGesture'", AppCompatTextView.class);
    target.cvGesture = Utils.findRequiredViewAsType(source, R.id.cvGesture, "field 'cvGesture'", CardView.class);
    target.ivGestureGif = Utils.findRequiredViewAsType(source, R.id.ivGestureGif, "field 'ivGestureGif'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", AppCompatImageView.class);
    // Kept so unbind can remove the click listener it sets next.
    icBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so the back action
    // isn't triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    target.rlToolBar = Utils.findRequiredViewAsType(source, R.id.rlToolBar, "field 'rlToolBar'", RelativeLayout.class);
    target.llGesture = Utils.findRequiredViewAsType(source, R.id.llGesture, "field 'llGesture'", LinearLayout.class);
    target.rlGesture = Utils.findRequiredViewAsType(source, R.id.rlGesture, "field 'rlGesture'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetGestureActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gestureOverLay = null;
    target.tvDrawGesture = null;
    target.cvGesture = null;
    target.ivGestureGif = null;
    target.icBack = null;
    target.flNativeAd = null;
    target.rlToolBar = null;
    target.llGesture = null;
    target.rlGesture = null;

    // Detaching the listener releases the anonymous class's hold on the activity.
    icBackView.setOnClickListener(null);
    icBackView = null;
  }
}
