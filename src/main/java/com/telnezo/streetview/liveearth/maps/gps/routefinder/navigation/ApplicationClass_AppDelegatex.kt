/*
 * Application subclass that sets up process-wide state: it wraps the base context in a
 * ContextHelper before the framework attaches it, keeps the application context in the companion
 * for static access, starts a fetch-and-activate on AdManager whose result is only logged, and
 * constructs AppOpenAdXX with itself.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.dev.bytes.adsmanager.AdManager
import com.dev.bytes.adsmanager.InterAdPair
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.ContextHelper
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.util.Initializer
import timber.log.Timber

class ApplicationClass_AppDelegatex : Application() {
    var interstitialAd: InterAdPair? = null
    var premiumLiveData: androidx.lifecycle.MutableLiveData<Boolean>? = androidx.lifecycle.MutableLiveData()
    /**
     * utilHelper is built from the raw base context before super.attachBaseContext runs, and
     * Initializer.initialize follows it; both happen before onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        utilHelper = ContextHelper(base)
        super.attachBaseContext(base)
        Initializer.initialize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The safe call makes this a no-op if utilHelper was never set.
        utilHelper?.update(this)
    }

    override fun onCreate() {
        super.onCreate()
        // appContext stays null until this line, so getContextInstance returns null to any caller
        // that runs before onCreate.
        appContext = applicationContext
        AdManager.getInstance().fetchAndActivate().addOnCompleteListener(FetchCompleteListener)
        AppOpenAdXX(this)
    }

    private object FetchCompleteListener : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
                Timber.d("Fetch and activate succeeded")
            } else {
                Timber.d("Fetch failed")
            }
        }
    }

    companion object {
        var appContext: Context? = null
            private set

        @JvmStatic
        fun getContextInstance(): Context? {
            return appContext
        }

        var utilHelper: ContextHelper? = null
            private set
    }
}
