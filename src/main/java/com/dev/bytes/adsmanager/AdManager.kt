package com.dev.bytes.adsmanager

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Entry point of the ads module: the remote ad settings come through Remote Config. */
class AdManager private constructor() {

    fun fetchAndActivate(): Task<Boolean> = FirebaseRemoteConfig.getInstance().fetchAndActivate()

    companion object {
        private val sharedInstance by lazy { AdManager() }

        @JvmStatic
        fun getInstance(): AdManager = sharedInstance

        /** The ad placement switches that Remote Config holds. */
        @JvmStatic
        fun getAdsConfig(): Bundle? = Bundle().apply {
            putBoolean("is_main_native", FirebaseRemoteConfig.getInstance().getBoolean("is_main_native"))
        }
    }
}
