/*
 * RecyclerView that shows or hides an optional empty view according to its adapter's item count.
 * It keeps one observer registered on whichever adapter is current, moving it when the adapter is
 * replaced. It checks again on change, insert and remove notifications, when the empty view is
 * set, and when its own visibility changes. Hiding the list also hides the empty view.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithEmptyView extends RecyclerView {

    @Nullable
    private View emptyView;

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Range-changed and moved notifications leave the item count unchanged, so they need no check.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    private void checkIfEmpty() {
        // Without both an empty view and an adapter nothing changes; with both, zero items shows
        // the empty view and any item hides it with GONE.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible =
                    getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer is removed from the previous adapter first so it does not receive
        // notifications from both.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    @Nullable
    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(@Nullable View view) {
        this.emptyView = view;
        checkIfEmpty();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the list again recomputes the empty view from the item count rather than
        // restoring its earlier state.
        if (emptyView != null && (visibility == GONE || visibility == INVISIBLE)) {
            emptyView.setVisibility(GONE);
        } else {
            checkIfEmpty();
        }
    }
}
