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
    public static final int img_tutorial = R.id.img_tutorial;
    public static final int goToSettingsIcon = R.id.goToSettingsIcon;
    public static final int screeView = R.id.screeView;
    public static final int camera_mask = R.id.camera_mask;
    public static final int mask_overlay = R.id.mask_overlay;
    public static final int btn_nextActivity = R.id.btn_nextActivity;
    public static final int btn_privacypolicy = R.id.btn_privacypolicy;
    public static final int btn_termofUse = R.id.btn_termofUse;

    private ViewIds() {
    }
}
