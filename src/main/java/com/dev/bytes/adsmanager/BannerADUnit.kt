/*
 * Banner ad unit contract holding optional Facebook and Google banner sizes.
 */
package com.dev.bytes.adsmanager

import androidx.annotation.Keep
import com.facebook.ads.AdSize

@Keep
interface BannerADUnit : ADUnitType {

    var adSizeFB: AdSize?

    var adSizeAM: com.google.android.gms.ads.AdSize?
}
