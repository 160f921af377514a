/*
 * Binds one landmark to a cell, picking its picture by resource id or by drawable name. A tap
 * posts the landmark on the default EventBus.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.StreetViewListItems
import org.greenrobot.eventbus.EventBus

/** A landmark cell: picture and name; a tap posts the place to StreetViewPlaces. */
class PlacesStreetViewHolder(itemView: View) : BaseItemHolder<StreetViewListItems>(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.place_img)
    private val name: TextView = itemView.findViewById(R.id.place_name_txt)

    override fun bindData(item: StreetViewListItems, position: Int, size: Int) {
        // Keeps the item in mObject, as the base holder does.
        super.bindData(item, position, size)
        val context = itemView.context
        // A nonzero id is used as it is; otherwise the drawable is looked up by name, and an
        // unknown name yields 0, which leaves the image empty.
        image.setImageResource(
            if (item.image != 0) item.image
            else context.resources.getIdentifier(item.imageName, "drawable", context.packageName)
        )
        name.text = item.name
        // Set on every bind, so a recycled cell posts the item it now shows.
        itemView.setOnClickListener { EventBus.getDefault().post(item) }
    }
}
