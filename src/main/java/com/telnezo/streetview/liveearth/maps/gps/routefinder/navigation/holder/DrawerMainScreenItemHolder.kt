/*
 * Shows a drawer entry's image and title, and posts the DrawerItemModel itself on the default
 * EventBus when the row is tapped. Subscribers therefore receive the model type directly, with no
 * wrapper event.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.DrawerItemModel

import org.greenrobot.eventbus.EventBus

class DrawerMainScreenItemHolder(itemView: View?) : BaseItemHolder<DrawerItemModel>(itemView) {
    override fun bindData(itemObject: DrawerItemModel?, position: Int, size: Int) {
        super.bindData(itemObject, position, size)
        Glide.with(itemView.context)
            .load(itemObject?.drawable)
            .into(itemView.findViewById<ImageView>(R.id.drawer_img))
        itemView.findViewById<TextView>(R.id.drawer_txt).text = itemObject?.title
        // The listener is replaced on every bind, so a recycled row posts the model it currently
        // shows.
        itemView.setOnClickListener {
            EventBus.getDefault().post(itemObject)
        }
    }

}
