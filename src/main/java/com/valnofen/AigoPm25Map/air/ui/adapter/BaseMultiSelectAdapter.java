/*
 * Base RecyclerView adapter that owns an item list and a separate list of selected positions.
 * Subclasses supply view holders and binding, using mLayoutInflater and isSelected. Selection is
 * keyed by position only, so removing or reordering items does not move the recorded selections.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可多选的列表：保存数据和选中的位置
 */
public abstract class BaseMultiSelectAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mLayoutInflater;
    /** 是否允许多选 */
    protected boolean isSelectedEnable = true;
    private final List<T> mDataList = new ArrayList<>();
    /**
     * Kept free of duplicates by addSelectPosition and stored in insertion order.
     * getMultiSelectPositions sorts a copy.
     */
    private final List<Integer> mSelectPositions = new ArrayList<>();

    public BaseMultiSelectAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public boolean isSelected(int position) {
        // A linear scan of the selected positions.
        return mSelectPositions.contains(position);
    }

    public void addSelectPosition(int position) {
        if (!isSelected(position)) {
            mSelectPositions.add(position);
        }
    }

    public void removeSelectPosition(int position) {
        // Boxing with Integer.valueOf makes this call remove(Object), which drops the value,
        // instead of remove(int), which drops by index. For example, with selections [5, 2],
        // removing 2 leaves [5], where remove(int) at index 2 would throw.
        mSelectPositions.remove(Integer.valueOf(position));
    }

    public void clearAllSelect() {
        mSelectPositions.clear();
    }

    /** 选中的位置，从小到大 */
    public List<Integer> getMultiSelectPositions() {
        // Sorting a copy leaves the internal order untouched.
        List<Integer> positions = new ArrayList<>(mSelectPositions);
        Collections.sort(positions);
        return positions;
    }

    public T getItemData(int position) {
        return mDataList.get(position);
    }

    public void addItems(List<T> items) {
        // Appends only and sends no notify call, so the caller must trigger the refresh.
        mDataList.addAll(items);
    }

    public List<T> getDataList() {
        // Returns the live list, not a copy.
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
