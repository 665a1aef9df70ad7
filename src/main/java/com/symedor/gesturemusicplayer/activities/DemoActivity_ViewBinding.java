/*
 * Binds the four view fields of DemoActivity and routes clicks on the navigate label to
 * onViewClicked. The label view is kept so that unbind can detach its listener. unbind clears
 * everything and throws on a second call.
 */
package com.symedor.gesturemusicplayer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.gesturemusicplayer.R;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity target;
    /**
     * Same view as target.tvNavigate, kept separately because target's fields are nulled during
     * unbind.
     */
    private View tvNavigateView;

    @UiThread
    public DemoActivity_ViewBinding(final DemoActivity target, View sources) {
        this.target = target;
        target.ivLogo = (AppCompatImageView) Utils.findRequiredViewAsType(sources, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        target.tvName = (AppCompatTextView) Utils.findRequiredViewAsType(sources, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        target.tvDescription = (AppCompatTextView) Utils.findRequiredViewAsType(sources, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // A single lookup serves both the field and the click method, which is why the description
        // names both.
        View findRequiredView = Utils.findRequiredView(sources, R.id.tvNavigate, "field 'tvNavigate' and method 'onViewClicked'");
        target.tvNavigate = (AppCompatTextView) Utils.castView(findRequiredView, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        this.tvNavigateView = findRequiredView;
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivLogo = null;
        target.tvName = null;
        target.tvDescription = null;
        target.tvNavigate = null;
        // Detaches the listener, which holds the activity, before dropping the view reference.
        this.tvNavigateView.setOnClickListener(null);
        this.tvNavigateView = null;
    }
}
