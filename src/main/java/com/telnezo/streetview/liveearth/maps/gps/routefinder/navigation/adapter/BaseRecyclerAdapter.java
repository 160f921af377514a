/*
 * Backs a RecyclerView with a list the adapter owns, inflating the same row layout for every row
 * and building each holder by reflection from the class passed in. setData and removeItem change
 * that list and tell the RecyclerView what changed. onBindViewHolder hands each holder its item,
 * its index and the current row count.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates one row layout and builds the given holder class for it through its
 * (View) constructor (both versions' lists use it).
 */
public class BaseRecyclerAdapter<T, VH extends BaseItemHolder<T>> extends RecyclerView.Adapter<VH> {
    /**
     * Row layout inflated for every view type.
     */
    private final int layoutId;
    /**
     * Must name a class with a public (View) constructor; see onCreateViewHolder.
     */
    private final Class<VH> holderClass;
    private final List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(int layoutId, Class<VH> holderClass) {
        this.layoutId = layoutId;
        this.holderClass = holderClass;
    }

    /** Replaces the rows with a copy of data. */
    public void setData(List<T> data) {
        // The caller's list is copied, so later changes to it do not alter the rows until setData
        // is called again.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..size-1 throws IndexOutOfBoundsException from the list before any
     * notification is sent.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            // getConstructor finds only a public constructor taking exactly one View.
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing constructor or an exception thrown inside
            // it, becomes an unchecked error, since this override cannot throw checked exceptions.
            throw new IllegalStateException("Cannot build " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Passes the item, its index and the current row count.
        holder.bindData(items.get(position), position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
