/*
 * Shows a splash screen with a progress bar and a countdown, then opens MainActivity. The
 * countdown lasts 8 seconds when online and 3 seconds when offline. While it runs, onCreate starts
 * MopubUtils setup, and once that finishes it loads a splash interstitial and a native ad into
 * fl_adplaceholder. Remote config is fetched at the same time. The countdown and the native ad are
 * both released in onDestroy, and the countdown's onFinish is the only path that leaves this
 * screen for MainActivity.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.welsavel.adsmanager.InterAdsIdType
import com.welsavel.adsmanager.MopubUtils
import com.welsavel.adsmanager.NativeAdsIdType
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.MainApplication
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CommonUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nined.fcm.services.FcmFireBaseMessagingService
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class SplashActivity : AppCompatActivity() {

    /**
     * Counts countdown steps; each onTick and the final onFinish pre-increment it and write it to
     * the bar.
     */
    private var progressValue: Int = 0
    /**
     * This placeholder is always overwritten in onCreate before the timer is built from it.
     */
    private var time = 3000L
    private var timer: CountDownTimer? = null
    private var mopubUtils: MopubUtils? = null
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    private val number_progress_bar by lazy { findViewById<ProgressBar>(R.id.number_progress_bar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        FcmFireBaseMessagingService.subscribeToTopic()
        mopubUtils = MopubUtils(this)
        mopubUtils?.sdkConfiguration(object : MopubUtils.MopubSDKInitializationListener {
            override fun onSDKInitializationFinished() {
                // This second instance is stored on MainApplication rather than on this activity,
                // so the splash interstitial it loads stays reachable after finish().
                MainApplication.globalMopubUtils = MopubUtils(this@SplashActivity)
                // Loaded with a null listener, so this screen gets no callbacks for it.
                MainApplication.globalMopubUtils?.loadInterstitial(null, InterAdsIdType.SPLASH_INTER_MP)
                mopubUtils?.loadNativeAd(findViewById(R.id.fl_adplaceholder), R.layout.native_mopub_static_splash_ad, R.layout.native_mopub_video_splash_ad, R.layout.native_fb_splash_ad, R.layout.native_admob_splash_ad, NativeAdsIdType.SPLASH_NATIVE_MP, object : MopubUtils.NativeAdListener {
                    override fun onNativeAdError(fl_adplaceholder: FrameLayout?) {

                    }

                    override fun onNativeAdLoaded(fl_adplaceholder: FrameLayout?) {

                    }

                })
            }
        })
        // Online example: max 8 and 8000 ms at a 1000 ms interval, so the bar moves about one step
        // per second, plus a final step in onFinish.
        if (CommonUtils.isOnline(this)) {
            number_progress_bar.max = 8
            time = 8000
        } else {
            number_progress_bar.max = 3
            time = 3000
        }
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                number_progress_bar.progress = ++progressValue
            }

            override fun onFinish() {
                number_progress_bar.progress = ++progressValue
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }.start()
        initFbRemoteConfig()
    }

    private fun initFbRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.firebase_config)
        // The listener is bound to this activity, so it is dropped if the activity stops first.
        // Only a successful fetch is activated; otherwise the defaults from firebase_config stay
        // in effect.
        mFirebaseRemoteConfig?.fetch(1)?.addOnCompleteListener(this, OnCompleteListener<Void?> { task ->
            if (task.isSuccessful) {
                mFirebaseRemoteConfig?.activate()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving before the countdown ends opens no home screen.
        timer?.cancel()
        // Only this screen's native ad is torn down here; the global instance created for the
        // interstitial is left alone.
        mopubUtils?.destroyNative()
    }

    /**
     * The context is wrapped before any layout is inflated, so ViewPump sees every view this
     * screen inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
