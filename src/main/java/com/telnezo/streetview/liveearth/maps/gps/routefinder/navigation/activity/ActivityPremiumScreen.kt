/*
 * Full-screen premium purchase screen: onCreate wires the buttons, then setupBilling registers an
 * in-app id and a subscription id with a billing object and a callback that fills skuDetailsList.
 * The purchase button acts only once "subs_one_month" is in that list. The monthly price shown
 * comes from stripping the store price string down to digits and dots and rounding up to one
 * decimal. When the callback's e receives "remove_ads" or "subs_one_month", the screen stores
 * is_premium in PremiumPrefs and closes; the privacy and terms links open in a Custom Tab.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import com.alphelios.iap.DataWrappers.BillingResponse
import com.alphelios.iap.DataWrappers.PurchaseInfo
import com.alphelios.iap.DataWrappers.SkuInfo
import com.alphelios.iap.a
import com.alphelios.iap.b
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.app.ActivityBase
import java.io.IOException
import prefs.data.store.premium.PremiumPrefs
import timber.log.Timber
import java.math.BigDecimal
import java.math.RoundingMode

class ActivityPremiumScreen : ActivityBase() {
    /**
     * Both product callbacks and launchPurchase share this list; entries are only appended, so
     * repeated callbacks add duplicates.
     */
    private val skuDetailsList = ArrayList<SkuInfo>()
    private var billingManager: a? = null
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )



        setContentView(R.layout.activity_premium)

        PremiumPrefs.getInstance(this)



        setupBilling()

        val go_premium_btn = findViewById<CardView>(R.id.go_premium_btn)
        go_premium_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This button launches only the subscription id; "remove_ads" is registered in
                // setupBilling but no control on this screen launches it.
                launchPurchase("subs_one_month")
            }
        })



        val cross_btn_innner = findViewById<ImageView>(R.id.cross_inner_btn)
        cross_btn_innner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })




        val privacyTxt = findViewById<TextView>(R.id.privacy_policy)
        privacyTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openUrlInCustomTab(
                    getString(R.string.privacy_policy_link),
                    this@ActivityPremiumScreen
                )
            }
        })

        val termsOfUseTxt = findViewById<TextView>(R.id.terms_of_uses)
        termsOfUseTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openUrlInCustomTab(
                    getString(R.string.terms_of_use_link),
                    this@ActivityPremiumScreen
                )
            }
        })
    }

    /**
     * The empty body swallows Back, so this screen closes only through the cross button or after a
     * matching purchase reaches e.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    private fun setupBilling() {
        val skuIds = ArrayList<String>().apply {
            add("remove_ads")
        }


        val subscriptionIds = ArrayList<String>().apply {
            add("subs_one_month")
        }


        // Product ids go in through t and v before k and l run, and billingManager is assigned
        // before the callback is attached through u, so the callback's billingManager!! calls see
        // a non-null value.
        val billingBuilder = a(this)

        // Set inapp SkuInfo Ids
        billingBuilder.t(skuIds)


        // Set Subscription SkuInfo Ids
        billingBuilder.v(subscriptionIds)


        billingBuilder.k()

        billingBuilder.l()

        billingManager = billingBuilder


        billingBuilder.u(object : b {
            override fun a() {
            }

            override fun b(purchases: MutableList<PurchaseInfo>) {

            }

            override fun c(list: MutableList<SkuInfo>) {
                // The list is shared with d, so this loop also sees subscription entries already
                // added, and m runs once per "remove_ads" entry, not once per callback.
                skuDetailsList.addAll(list)

                if (skuDetailsList.size > 0) {
                    for (info in skuDetailsList) {
                        if (info.sku == "remove_ads") {
                            try {
                                val inAppBillingHelper = billingManager!!
                                inAppBillingHelper.m()

                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            override fun d(list: MutableList<SkuInfo>) {
                // Each "subs_one_month" entry triggers showMonthlyPrice, which rescans the whole
                // list itself, so duplicates rewrite the same text view.
                skuDetailsList.addAll(list)

                if (skuDetailsList.size > 0) {
                    for (info in skuDetailsList) {
                        if (info.sku == "subs_one_month") {
                            try {
                                showMonthlyPrice()

                                val inAppBillingHelper = billingManager!!
                                inAppBillingHelper.m()

                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            override fun e(purchaseInfo: PurchaseInfo) {
                Timber.tag("PURCHASE_TAG").d("onPurchaseAcknowledged %s", purchaseInfo.sku)
                // Any other sku is only logged; for the two known ids the flag is written before
                // finish.
                if (purchaseInfo.sku == "remove_ads" || purchaseInfo.sku == "subs_one_month") {


                    val p = PremiumPrefs.getInstance(this@ActivityPremiumScreen)!!
                    p.putBoolean("is_premium", true)

                    finish()


                }


            }

            override fun f(
                inAppConnector: a,
                responseCode: BillingResponse?
            ) {
                // The callback only logs here: the screen stays open and no state changes.
                Timber.tag("PURCHASE_TAG").d("onBillingError: %s", responseCode!!.message)
            }
        })
    }

    private fun launchPurchase(id: String) {
        try {
            // A tap before the subscription details arrive finds nothing, so q is not called and
            // the tap has no effect.
            val any = skuDetailsList.find { it.sku == id }
            if (any != null) {
                billingManager?.q(id)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun showMonthlyPrice() {
        for (info in skuDetailsList) {
            when (info.sku) {
                "subs_one_month" -> {
                    try {

                        // The Double is passed through toString so the BigDecimal does not pick up
                        // binary floating-point digits. RoundingMode.UP rounds away from zero at
                        // scale 1: for "Rs 1,299.99", extraction gives "1299.99", which rounds to
                        // 1300.0, and the label reads "Rs 1300.0 /month"; 4.91 would give 5.0,
                        // while 4.90 stays 4.9.
                        val originalPrice =
                            extractNumericPrice(info.originalPrice).toDouble()

                        // Create a BigDecimal for precise rounding
                        var bigDecimal = BigDecimal(originalPrice.toString())

                        // Number of decimal places to keep
                        val scale = 1

                        // Round the BigDecimal to the specified decimal places
                        bigDecimal = bigDecimal.setScale(scale, RoundingMode.UP)

                        val pricetext = findViewById<TextView>(R.id.pricetext)
                        pricetext.setText("Rs $bigDecimal /month")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    @Throws(IOException::class)
    fun extractNumericPrice(priceString: String): String {


        // start and end mark the first and last digit, which drops any currency text before or
        // after the number; if the string has no digit, both stay -1 and substring throws, and
        // showMonthlyPrice's catch absorbs the exception.
        var start = -1
        var end = -1

        // Find the start and end of the numeric value
        for (i in 0 until priceString.length) {
            if (priceString[i].isDigit()) {
                start = i
                break
            }
        }
        for (i in priceString.length - 1 downTo 0) {
            if (priceString[i].isDigit()) {
                end = i
                break
            }
        }

        // Extract the substring between start and end
        val dirtyPrice = priceString.substring(start, end + 1)

        // Filter out any remaining non-digit characters, except for the decimal point
        val cleanPrice = StringBuilder()
        // Separators inside the number, such as commas or spaces, are dropped and '.' is kept, so
        // "1,299.99" becomes "1299.99".
        for (i in dirtyPrice.indices) {
            val currentChar = dirtyPrice[i]
            if (currentChar.isDigit() || currentChar == '.') {
                cleanPrice.append(currentChar)
            }
        }

        return cleanPrice.toString()
    }


    // Opens a URL in a Custom Tab
    fun openUrlInCustomTab(url: String?, context: Context?) {
        // The toolbar is black and the page title is shown; context!! throws on null, and both
        // callers pass this activity.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(Color.BLACK)
            .setShowTitle(true)
            .build()

        customTabsIntent.launchUrl(context!!, Uri.parse(url))
    }


}
