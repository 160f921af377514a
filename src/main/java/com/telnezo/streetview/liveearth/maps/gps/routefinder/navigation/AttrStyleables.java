package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

/**
 * The attribute sets that the custom views read, under the names they use.
 */
public final class AttrStyleables {
    public static final int[] TintableImageView = R.styleable.TintableImageView;
    public static final int[] AutoFitDegreeTextView = R.styleable.AutoFitDegreeTextView;

    private AttrStyleables() {
    }
}
