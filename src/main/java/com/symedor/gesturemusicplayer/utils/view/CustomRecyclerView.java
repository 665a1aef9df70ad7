/*
 * Keeps an optional empty view's visibility in step with the adapter's row count. setAdapter moves
 * a single data observer from the old adapter to the new one. The observer, setAdapter and
 * setEmptyView all recompute visibility through updateEmptyView. setEmptyMessage changes only the
 * empty view's title and whether the loader or the image shows, never the empty view's own
 * visibility.
 */
package com.symedor.gesturemusicplayer.utils.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.symedor.gesturemusicplayer.R;

/**
 * A RecyclerView that shows its empty view (llEmptyViewMain with ivEmptyImage, pbLoader and
 * tvEmptyTitle) while its adapter has no rows, and hides it once rows arrive.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * Null until setEmptyView is called; while it is null, updateEmptyView and setEmptyMessage do
     * nothing.
     */
    private View emptyView;

    /**
     * One shared instance, so the exact object registered on an adapter can later be unregistered
     * from it. Only change, insert and remove are handled, the callbacks here that can change the
     * row count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Must run before super.setAdapter, while getAdapter still returns the old adapter;
        // otherwise the old adapter would keep notifying this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // A newly set adapter that already has rows, or a null adapter, sends no callback, so
        // visibility is computed once here.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Sets the empty view's title; while loading the loader shows instead of the image.
     */
    public void setEmptyMessage(String message, boolean loading) {
        if (emptyView == null) {
            return;
        }
        // Each lookup is null-checked, so an empty view layout that lacks any of the three ids is
        // simply left as it is.
        TextView title = emptyView.findViewById(R.id.tvEmptyTitle);
        if (title != null) {
            title.setText(message);
        }
        View loader = emptyView.findViewById(R.id.pbLoader);
        if (loader != null) {
            loader.setVisibility(loading ? VISIBLE : GONE);
        }
        View image = emptyView.findViewById(R.id.ivEmptyImage);
        if (image != null) {
            image.setVisibility(loading ? GONE : VISIBLE);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A null adapter counts as empty, so setting the empty view before any adapter shows
            // it as VISIBLE.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
