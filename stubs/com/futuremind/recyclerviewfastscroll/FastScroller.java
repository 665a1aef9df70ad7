/*
 * Stand-in for the fast-scroll library's FastScroller (not served by any registry): a strip
 * beside a RecyclerView with a handle that follows the list and, when dragged, scrolls it. While
 * dragging, a bubble shows the section title of the row under the handle when the list's adapter
 * is a SectionTitleProvider.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;
    private boolean dragging;

    /**
     * Colours and sizes here are fixed, and only the base LinearLayout attributes are read, unlike
     * the library, which takes the handle colour, bubble colour and bubble text appearance from
     * its fastscroll attributes.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        bubble = new TextView(context);
        bubble.setMinWidth((int) (48 * dp));
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(24);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * dp)));
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams((int) (8 * dp), (int) (48 * dp)));
    }

    /** Ties the handle to the list: it moves as the list scrolls and scrolls the list when dragged. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (!dragging && range > 0)
                    moveHandle((float) rv.computeVerticalScrollOffset() / range);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (event.getAction() == MotionEvent.ACTION_DOWN && (adapter == null || event.getX() < handle.getX()))
            return false;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        dragging = true;
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        moveHandle(fraction);
        int count = adapter.getItemCount();
        if (count == 0)
            return true;
        int position = Math.min(count - 1, (int) (fraction * count));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        else
            recyclerView.scrollToPosition(position);
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
        return true;
    }

    private void moveHandle(float fraction) {
        float y = fraction * (getHeight() - handle.getHeight());
        handle.setY(y);
        bubble.setY(y);
    }
}
