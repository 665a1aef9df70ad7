/*
 * Binds the three view fields of AdvertisementActivity and wires the banner's click to
 * onViewClicked. The banner view is kept in a field so that unbind can remove its click listener.
 * unbind clears the fields and the listener, and it throws if called twice.
 */
package com.symedor.gesturemusicplayer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

public class AdvertisementActivity_ViewBinding implements Unbinder {
    private AdvertisementActivity target;
    /**
     * Held only so unbind can detach the listener from the same view it was set on.
     */
    private View rlAdsbyAdtorqueView;

    @UiThread
    public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View sources) {
        this.target = target;
        target.rvAdvertise = (CustomRecyclerView) Utils.findRequiredViewAsType(sources, R.id.rvAdvertise, "field 'rvAdvertise'", CustomRecyclerView.class);
        // One lookup serves both the field and the click handler; castView then checks the type.
        View findRequiredView = Utils.findRequiredView(sources, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque' and method 'onViewClicked'");
        target.rlAdsbyAdtorque = (RelativeLayout) Utils.castView(findRequiredView, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque'", RelativeLayout.class);
        this.rlAdsbyAdtorqueView = findRequiredView;
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
        target.llEmptyViewMain = (LinearLayout) Utils.findRequiredViewAsType(sources, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertisementActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvAdvertise = null;
        target.rlAdsbyAdtorque = null;
        target.llEmptyViewMain = null;
        // Removing the listener drops its reference to the activity. It must happen before the
        // view reference is nulled.
        this.rlAdsbyAdtorqueView.setOnClickListener(null);
        this.rlAdsbyAdtorqueView = null;
    }
}
