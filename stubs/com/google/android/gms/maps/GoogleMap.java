// Stand-in for Google Maps' GoogleMap (not served by any registry): keeps camera, map type and flags in fields.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to the new position at once, unlike Google Maps, where animateCamera
        // moves it over time.
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }
}
