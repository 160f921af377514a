/*
 * Binds a LocationAddress to a list row, showing its address and formatted date. Taps on the row
 * and the Delete choice in the overflow menu both become AddressClickEvent posts on the default
 * EventBus. Views are found once in init, while click listeners are set again on every bind so
 * that a recycled row posts its current item.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.events.AddressClickEvent
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.LocationAddress
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.DateUtils

import org.greenrobot.eventbus.EventBus

class AddressItemHolder(itemView: View) : BaseItemHolder<LocationAddress>(itemView) {
    internal var mAddress: TextView? = null
    internal var mDateTime: TextView? = null
    internal var mMenuImg: ImageView? = null


    init {
        mAddress = itemView.findViewById(R.id.tv_address)
        mDateTime = itemView.findViewById(R.id.tv_time_date)
        mMenuImg = itemView.findViewById(R.id.fav_menu_img)
    }

    override fun bindData(item: LocationAddress, position: Int, size: Int) {
        super.bindData(item, position, size)
        mAddress!!.text = this.mObject.address

        try {
            // Any exception here, such as a missing calendar, is logged and empties the date text,
            // which a recycled row may still hold from another address.
            mDateTime!!.text = DateUtils.getFormatedDate(this.mObject.calendar.time)
        } catch (e: Exception) {
            mDateTime!!.text = ""
            Log.e(" Error", "null calendar$e")
        }
        itemView.findViewById<RelativeLayout>(R.id.rl_address)
            .setOnClickListener {
                // -1 marks a plain tap, so subscribers can tell it apart from Delete, which sets
                // the adapter position instead.
                item.position=-1
                EventBus.getDefault().post(AddressClickEvent(item))
            }

        mMenuImg?.setOnClickListener {
            popupMenu(mMenuImg!!, position)
        }

    }

    private fun popupMenu(view: ImageView, position: Int) {
        val context = itemView.context
        val menu = PopupMenu(context, view)
        menu.menu.add("Delete")
        // Any menu choice counts as Delete, since that is the only item added, and it stamps the
        // position that was passed at bind time.
        menu.setOnMenuItemClickListener { it ->
            mObject.position = position
            EventBus.getDefault().post(AddressClickEvent(mObject))
            true
        }
        menu.show()
    }
}
