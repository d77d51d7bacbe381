/*
 * Keeps the adapter's rows in one private list that getData and getItems both return as is, not as
 * a copy. setData replaces its contents and redraws all rows, while addData appends and announces
 * only the new range.
 */
package com.bramerel.app.main.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over its data (read as data or getData(), set as data, appended by addData). */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<? extends T> list) {
        if (list != null) data.addAll(list);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<? extends T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<? extends T> list) {
        // The old size is the first new position: 3 rows plus 2 added announces positions 3 and 4.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getItems() {
        return data;
    }
}
