/*
 * Wraps another adapter and optionally places one header view at position 0, shifting every inner
 * position by the header count. Calls for rows after the header are forwarded with the offset
 * removed. The inner adapter's change notices are resent with the offset added, so the two stay in
 * step. Setting or clearing the header triggers a full refresh.
 */
package com.valnofen.AigoPm25Map.air.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给 RecyclerView 的 Adapter 加一个头部 View：第 0 行是头部，其后是内部 Adapter 的各行
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This view type is reserved for the header. An inner type equal to Integer.MIN_VALUE would be
     * built as the header.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private View mHeaderView;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Translates inner positions into outer ones. For example, with a header, an inner insert
        // at 2 becomes an outer insert at 3.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A whole-data change needs no offset, so it refreshes everything.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }
        });
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        // The count is 0 or 1, since at most one header is held.
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, only position 0 is the header; without one, no position is.
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return mInnerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Sets layout params only when the header has none, so params the caller gave are
            // kept.
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An anonymous subclass is used because ViewHolder is abstract. Every header holder
            // wraps the same view instance.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding. Other rows are bound at position minus the header count, so
        // outer 1 maps to inner 0.
        if (position >= getHeaderCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
