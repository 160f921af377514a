/*
 * Binds one image row per skin in list order and keeps no state beyond the skins and the listener.
 * Each row's click handler captures the skin bound to it, saves its number and then calls the
 * listener.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.listener.AngleListener
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.CompassSkin
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.PreferenceHelper

/**
 * The compass skins in the bottom sheet. A pick stores `show_compass` (skin number less one), which
 * the compass view follows, and asks [listener] to collapse the sheet.
 */
class CompassSkinAdapter(
    private val skins: List<CompassSkin>,
    private val listener: AngleListener
) : RecyclerView.Adapter<CompassSkinAdapter.SkinHolder>() {

    class SkinHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The preview image of the row's skin.
         */
        val image: ImageView = view.findViewById(R.id.compass_skin_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SkinHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_compass_skin, parent, false))

    override fun getItemCount() = skins.size

    override fun onBindViewHolder(holder: SkinHolder, position: Int) {
        val skin = skins[position]
        holder.image.setImageResource(skin.drawable)
        // The listener is set anew on each bind, so a recycled row acts on the skin it now shows.
        holder.itemView.setOnClickListener {
            // Skins numbered 1-8 are stored as 0-7; for example, skin 3 saves 2. apply updates the
            // in-memory preferences at once, before onSheetCollapse runs.
            PreferenceHelper.getPreferences(it.context).edit().putInt("show_compass", skin.index - 1).apply()
            listener.onSheetCollapse()
        }
    }
}
