package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.BaseRecyclerAdapter}
 * (both versions' lists use it). Subclasses take a (View) constructor and show the bound item.
 */
public class BaseItemHolder<T> extends RecyclerView.ViewHolder {
    protected T mObject;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    /** Keeps the item; size is the number of rows in the list. */
    public void bindData(T object, int position, int size) {
        mObject = object;
    }
}
