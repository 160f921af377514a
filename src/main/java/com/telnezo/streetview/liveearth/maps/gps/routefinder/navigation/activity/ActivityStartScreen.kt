/*
 * Shows a start screen that, on creation, builds an object of type a with two product ids,
 * registers a b_2 callback whose overrides write the is_premium flag in PremiumPrefs, and wires
 * three buttons. The continue button opens ActivitySplashScreen, stores isAppInstalled as true and
 * finishes. Once that flag is true, onCreate makes the same hand-off at once, so later launches go
 * straight to the splash screen. The other two buttons open the privacy policy and terms links
 * from string resources in a Custom Tab.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.alphelios.iap.DataWrappers.BillingResponse
import com.alphelios.iap.DataWrappers.PurchaseInfo
import com.alphelios.iap.DataWrappers.SkuInfo
import com.alphelios.iap.a
import com.alphelios.iap.b_2
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import prefs.data.store.premium.PremiumPrefs
import timber.log.Timber

class ActivityStartScreen : ActivityBase() {

    /**
     * Set only in setupBilling, before the callback is registered; the callbacks read it back
     * through getBillingConnector.
     */
    private var billingConnector: a? = null

    /**
     * Each list given to callbacks c and d is appended here, so entries from earlier calls stay in
     * the list.
     */
    private val inAppSkuDetails = ArrayList<SkuInfo>()
    private val subsSkuDetails = ArrayList<SkuInfo>()


    /**
     * Initializes in-app billing.
     */
    private fun setupBilling() {
        // Initialize the billing connector.
        val connector = a(this)
        // remove_ads goes through t and subs_one_month through v; the callbacks below match these
        // same two ids.
        connector.t(ArrayList(listOf("remove_ads")))
        connector.v(ArrayList(listOf("subs_one_month")))
        // k and l are called on the new object before it is stored and before u registers the
        // callback.
        connector.k()
        connector.l()
        billingConnector = connector

        // Setting purchase listener to be notified on in-app purchases
        billingConnector!!.u(object : b_2() {
            override fun b(purchases: List<PurchaseInfo>) {
            }

            // Stores is_premium as false, which replaces a true value written earlier by e.
            override fun a() {
                val premiumHelper = PremiumPrefs.getInstance(this@ActivityStartScreen)
                premiumHelper.putBoolean("is_premium", false)

            }

            override fun c(skuDetailsList: List<SkuInfo>) {
                inAppSkuDetails.addAll(skuDetailsList)

                // Walks the whole accumulated list, not only the new one, calling m for every
                // remove_ads entry; a NullPointerException is printed, not rethrown.
                for (s in inAppSkuDetails) {
                    if (s.sku == "remove_ads") {
                        try {
                            getBillingConnector()!!.m()
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }

                    }

                    Timber.tag("PURCHASE_TAG").d("Retrieved SKU details list %s", s.sku)
                }
                Timber.tag("PURCHASE_TAG").d("Retrieved SKU details list %s", skuDetailsList.size)

            }

            override fun d(skuDetailsList: List<SkuInfo>) {

                subsSkuDetails.addAll(skuDetailsList)

                // Same pattern as c, applied to the subscription list and the subs_one_month id.
                for (s in subsSkuDetails) {
                    if (s.sku == "subs_one_month") {
                        try {
                            getBillingConnector()!!.m()
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }

                    }

                    Timber.tag("PURCHASE_TAG").d("Retrieved SKU details list %s", s.sku)
                }
                Timber.tag("PURCHASE_TAG").d("Retrieved SKU details list %s", skuDetailsList.size)


            }

            override fun e(purchase: PurchaseInfo) {
                Timber.tag("PURCHASE_TAG").d("onPurchaseAcknowledged %s", purchase.sku)
                // Either product id sets is_premium to true; any other sku is only logged.
                if (purchase.sku == "remove_ads" || purchase.sku == "subs_one_month") {
                    // Mark the user as premium
                    val premiumHelper = PremiumPrefs.getInstance(this@ActivityStartScreen)
                    premiumHelper.putBoolean("is_premium", true)

                }
            }

            override fun f(
                inAppConnector: a, response: BillingResponse?
            ) {
                // Only logs the message; no preference is changed.
                Timber.tag("PURCHASE_TAG").d("onBillingError: %s", response!!.message)
            }
        })
    }

    fun getBillingConnector(): a? {
        return billingConnector
    }

    /**
     * Opens url in custom tab.
     *
     * @param context The context.
     *
     */
    fun openCustomTab(url: String?, context: Context?) {

        // Builds a tab with a black toolbar that shows the page title; context is forced non-null
        // with !!.
        val builder = CustomTabsIntent.Builder()

        builder.apply {

            setToolbarColor(Color.BLACK)
            setShowTitle(true)

        }

        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(context!!, Uri.parse(url))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        try {
            supportActionBar?.hide()
        } catch (_: NullPointerException) {
        }

        setContentView(R.layout.activity_start)
        // Runs before the isAppInstalled check, so billing is set up even when this screen hands
        // off to the splash screen at once.
        setupBilling()


        val btn_nextActivity = findViewById<TextView>(R.id.btn_nextActivity)
        // Starts the splash screen, then records the flag, and finish removes this screen from the
        // back stack.
        btn_nextActivity.setOnClickListener {
            startActivity(Intent(this@ActivityStartScreen, ActivitySplashScreen::class.java))
            val premiumHelper = PremiumPrefs.getInstance(this@ActivityStartScreen)
            premiumHelper.putBoolean("isAppInstalled", true)
            finish()
        }
        // Example: after one tap on the continue button, the next launch reads true here and skips
        // this screen.
        if (PremiumPrefs.getInstance(this).getBoolean("isAppInstalled")) {
            startActivity(Intent(this, ActivitySplashScreen::class.java))
            finish()
        }

        val btn_privacypolicy = findViewById<TextView>(R.id.btn_privacypolicy)
        btn_privacypolicy.setOnClickListener {

            openCustomTab(getString(R.string.privacy_policy_link), this@ActivityStartScreen)

        }
        val btn_termofUse = findViewById<TextView>(R.id.btn_termofUse)
        btn_termofUse.setOnClickListener {

            openCustomTab(getString(R.string.terms_of_use_link), this@ActivityStartScreen)

        }


    }


}
