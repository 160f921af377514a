package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation;

/**
 * The view ids that the screens look up, under the names they use.
 */
public final class ViewIds {
    public static final int go_premium_btn = R.id.go_premium_btn;
    public static final int cross_inner_btn = R.id.cross_inner_btn;
    public static final int privacy_policy = R.id.privacy_policy;
    public static final int terms_of_uses = R.id.terms_of_uses;
    public static final int pricetext = R.id.pricetext;

    private ViewIds() {
    }
}
