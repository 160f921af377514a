package com.welsavel.nearbyplaces;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class MapUtils {
    //Using Static Google maps, return the url of image for that lat lon.
    public static String getStaticMapURL(double lat, double lon, String key) {
        // Double concatenation always prints '.' as the decimal point, whatever the device locale.
        // "%7C" is the URL-encoded '|' that separates marker style from position.
        return "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=13&size=400x270&markers=color:red%7C" + lat + "," + lon + "&key=" + key;
    }

    public static String getStaticMapCustomMarkerURL(double lat, double lon, String key) {
        return "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=13&size=300x120&markers=icon:http://assets.example/images/map_marker.png|" + lat + "," + lon + "&key=" + key;
    }

    /**
     * Returns true only when the Maps app is installed and enabled, and then hands off to it.
     * There is no fallback, and startActivity is not guarded here.
     */
    public static boolean openStreetView(Context context, double lat, double lng) {
        boolean success = false;
        Uri streetView = Uri.parse("google.streetview:cbll=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, streetView);
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
            success = true;
        }
        return success;
    }

    /**
     * Street View at that point in the Maps app; without the app, the same panorama in a browser,
     * picked from a chooser titled title.
     */
    public static void openStreetView(Context context, double lat, double lng, String title) {
        if (openStreetView(context, lat, lng)) {
            return;
        }
        Uri panorama = Uri.parse(String.format(Locale.ENGLISH, "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%f,%f", lat, lng));
        try {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, panorama), title));
        } catch (Exception e) {
            Toast.makeText(context, "No Maps Application or Browser Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The address lines of the first geocoder match, joined by ", "; null when there is none or the
     * geocoder fails.
     */
    public static String getCompleteAddressString(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void openDestinationInMaps(Context context, double latitude, double longitude) {

        // Locale.ENGLISH keeps '.' as the decimal point in %f, which prints six decimals. For
        // example, 24.8607 becomes "24.860700" and never "24,860700".
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=Current+Location&daddr=%f,%f ", latitude, longitude);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Without the Maps app, the package stays unset, so any app that handles http, such as a
        // browser, can open the link.
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");

        }

        // Checking for a handler first avoids an ActivityNotFoundException when nothing can open
        // the link.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);

        } else {
            Toast.makeText(context, "Please Install Google Maps app!", Toast.LENGTH_LONG).show();

        }


    }

    public static void openCurrentLocation(Context context) {
        Intent intent;
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=Current+Location&iwloc=A&hl=es");
        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No Maps Application or Browser Found", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openNearBy(Context context, String place) {
        Intent intent;
        // A geo URI with 0,0 and a query asks the maps app to search around the user's position
        // for that text.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + place);
        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No Maps Application or Browser Found", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openLocationByName(Context context, String name) {
        Intent intent;
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=" + name + "&iwloc=A&hl=es");
        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");
        }

        context.startActivity(intent);
    }

    public static void openMapsActivity(Context context) {
        Intent intent;
        intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No Maps Application or Browser Found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The argument is a package name. An installed but disabled package counts the same as a
     * missing one.
     */
    private static boolean appInstalledOrNot(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(uri, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return false;

    }


}
