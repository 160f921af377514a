/*
 * Binds main-screen list rows of two kinds. View type 1 hosts a native ad slot, and every other
 * type shows a MainScreenItemModel's icon and title and posts that model on the default EventBus
 * when tapped. Ad loading goes through a MopubUtils created per holder and is gated by the global
 * MainApplication.isRecyclerAdShowAgain flag. The first successful load clears that flag, so later
 * ad rows skip loading until something sets it again.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.welsavel.adsmanager.MopubUtils
import com.welsavel.adsmanager.NativeAdsIdType
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.MainApplication
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.MainScreenItemModel

import org.greenrobot.eventbus.EventBus

class MainScreenItemHolder(itemView: View?) : BaseItemHolder<MainScreenItemModel>(itemView) {

    private var isFbAdLowPriority = false

    var mopubUtils:MopubUtils = MopubUtils(itemView?.context)

    override fun bindData(itemObject: MainScreenItemModel?, position: Int, size: Int) {
        super.bindData(itemObject, position, size)
        if (itemViewType == 1) {
            if (MainApplication.isRecyclerAdShowAgain) {
                // After an error the flag stays set, so the next bind of an ad row tries to load
                // again.
                mopubUtils.loadNativeAd(itemView.findViewById<FrameLayout>(R.id.fl_adplaceholder),R.layout.native_mopub_static_ad,R.layout.native_mopub_video_ad,R.layout.native_fb_ad,R.layout.native_admob_ad, NativeAdsIdType.MM_NATIVE_MP,object : MopubUtils.NativeAdListener{
                    override fun onNativeAdLoaded(frameLayout: FrameLayout?) {
                        MainApplication.isRecyclerAdShowAgain = false
                    }

                    override fun onNativeAdError(frameLayout: FrameLayout?) {
                    }
                })

            }
        } else {

            Glide.with(itemView.context)
                .load(itemObject?.icon)
                .into(itemView.findViewById<ImageView>(R.id.item_icon))
            itemView.findViewById<TextView>(R.id.title_txt).text = itemObject?.title
            itemView.setOnClickListener {
                EventBus.getDefault().post(itemObject)
            }
        }
    }

}
