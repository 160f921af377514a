/*
 * Binds one ListItems to a grid cell, showing its drawable icon and its name. On tap, it posts
 * that same item object on the default EventBus, where NearByPlaceActivity's onMessageEvent
 * receives it.
 */
package com.welsavel.nearbyplaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder.BaseItemHolder;

import org.greenrobot.eventbus.EventBus;

public class NearByPlacesHolder extends BaseItemHolder<ListItems> {
    private ImageView placeImg;
    private TextView nameTxt;
    private AdView adView;

    public NearByPlacesHolder(View itemView) {
        super(itemView);
        placeImg = itemView.findViewById(R.id.item_icon);
        nameTxt = itemView.findViewById(R.id.title_txt);
    }

    @Override
    public void bindData(final ListItems data, int position, int lastPosition) {
        super.bindData(data, position, lastPosition);
        placeImg.setImageResource(data.getIcon());
        nameTxt.setText(data.getMenuName());
        // The listener is replaced on every bind, so a recycled cell posts the item it currently
        // shows.
        itemView.setOnClickListener(view -> {
            EventBus.getDefault().post(data);
        });
    }


}
