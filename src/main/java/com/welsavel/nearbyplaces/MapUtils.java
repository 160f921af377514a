/*
 * Builds Google Maps URLs and intents and launches them from a Context, mostly without keeping any
 * state. Most launchers target the Google Maps package only when appInstalledOrNot finds it
 * enabled; otherwise any app that takes the intent may handle it. Failures are handled case by
 * case: some methods catch the launch error and show a Toast, some show a chooser, and some let
 * the exception reach the caller. openStreetView with a title tries the app-only overload first
 * and falls back to a browser panorama URL. openCurrentLocationSharing first asks for fine
 * location permission, then waits for a fix before sharing a link.
 */
package com.welsavel.nearbyplaces;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CurrentLocation;

import java.util.List;
import java.util.Locale;

public class MapUtils {
    //Using Static Google maps, return the url of image for that lat lon.
    public static String getStaticMapURL(double lat, double lon, String key) {
        // The map is zoom 13, 400x270 pixels, with a red marker at the centre. %7C is the
        // URL-encoded pipe that separates the marker style from its position. Doubles are
        // concatenated with Double.toString, so lat 51.5 gives center=51.5,... and very small
        // values such as 0.0001 come out as 1.0E-4.
        return "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=13&size=400x270&markers=color:red%7C" + lat + "," + lon + "&key=" + key;
    }

    /**
     * A 300x120 variant that draws the marker from an image URL instead of a coloured pin. Here
     * the pipe is written raw rather than encoded.
     */
    public static String getStaticMapCustomMarkerURL(double lat, double lon, String key) {
        return "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=13&size=300x120&markers=icon:http://assets.example/images/map_marker.png|" + lat + "," + lon + "&key=" + key;
    }

    /**
     * Returns true only when the Maps app is installed and enabled and the start was attempted.
     * Otherwise it starts nothing and returns false. The start is not wrapped in a try, so a
     * launch error reaches the caller.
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
        // The browser fallback runs only when the app path reported false.
        if (openStreetView(context, lat, lng)) {
            return;
        }
        // Locale.ENGLISH keeps the decimal separator a point in any device locale. %f prints six
        // decimals, so 48.8584 becomes 48.858400.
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
            // Only one result is requested. An IOException (for example, with no network) or an
            // IllegalArgumentException for out-of-range coordinates lands in the catch below and
            // yields null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and the
            // result is an empty string, not null. With the lines "1 Main St" and "Springfield",
            // the result is "1 Main St, Springfield".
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

    /**
     * Opens directions from the device's current location to the given point. Like the method
     * above, it formats with Locale.ENGLISH and %f.
     */
    public static void openDestinationInMaps(Context context, double latitude, double longitude) {

        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=Current+Location&daddr=%f,%f ", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");

        }

        // resolveActivity checks that some app can take the intent before starting it, so this
        // method shows a Toast instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);

        } else {
            Toast.makeText(context, "Please Install Google Maps app!", Toast.LENGTH_LONG).show();

        }


    }

    public static void openCurrentLocation(Context context) {
        Intent intent;
        // The query is the literal text "Current Location", and hl=es asks for a Spanish-language
        // interface.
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
        // A geo URI with 0,0 and a query asks a maps app to search near the user. Uri.encode
        // escapes the place name, so "Gas Station" becomes Gas%20Station.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(place));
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
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=" + Uri.encode(name) + "&iwloc=A&hl=es");
        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            intent.setPackage("com.google.android.apps.maps");
        }

        // Unlike its neighbours, this start has no try, so an ActivityNotFoundException reaches
        // the caller.
        context.startActivity(intent);
    }

    public static void openMapsActivity(Context context) {
        Intent intent;
        // The intent has no data URI, so which app handles it depends only on the package
        // restriction and the installed handlers.
        intent = new Intent(Intent.ACTION_VIEW);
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
     * Shares a maps link to the current location through a chooser, once the location permission
     * is granted and a fix arrives.
     */
    public static void openCurrentLocationSharing(Activity activity) {
        // No rationale text is given, and only onGranted is overridden, so a denial does nothing
        // in this method.
        Permissions.check(activity, Manifest.permission.ACCESS_FINE_LOCATION, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                new CurrentLocation(activity).getLocation(location -> {
                    // The CurrentLocation callback can deliver null when no fix is found; that
                    // case shows a Toast instead of sharing.
                    if (location == null) {
                        Toast.makeText(activity, "Current location not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The link uses Locale.ENGLISH and %f, so coordinates are shared with six
                    // decimals and a point separator.
                    String link = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/?api=1&query=%f,%f", location.getLatitude(), location.getLongitude());
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
                    activity.startActivity(Intent.createChooser(share, "Share location"));
                });
            }
        });
    }

    /** The current location in the app packageName; without it, in a browser picked from a chooser titled title. */
    public static void openCurrentLocation(Context context, String packageName, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=Current+Location"));
        // The package check goes through the same enabled test, so a disabled app gets the
        // chooser.
        if (appInstalledOrNot(packageName, context)) {
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void openSatelliteViewMap(Context context) {
        openInMaps(context, "https://www.google.com/maps/@?api=1&map_action=map&basemap=satellite");
    }

    public static void openRouteFinder(Context context) {
        openInMaps(context, "https://www.google.com/maps/dir/?api=1");
    }

    /** Turn-by-turn driving to destination in the Maps app; without it, driving directions in a browser. */
    public static void openDriverNavigationMaps(Context context, String destination) {
        if (appInstalledOrNot("com.google.android.apps.maps", context)) {
            // The google.navigation scheme with mode=d starts driving navigation directly. It is
            // used only when the Maps app is present, and it has no try around the start.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(destination) + "&mode=d"));
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } else {
            // Without the app, the destination goes into a directions URL with travelmode=driving,
            // through openInMaps and its Toast on failure.
            openInMaps(context, "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=" + Uri.encode(destination));
        }
    }

    /** Opens the app packageName; when it is absent, its store page, picked from a chooser titled title. */
    public static void openMapsPlayStoreActivity(Context context, String packageName, String title) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity. Both cases lead to the store page.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
        } else {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(Intent.createChooser(store, title));
        }
    }

    /** Views uri in the Maps app when it is there, else in any app that takes the link. */
    private static void openInMaps(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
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
     * An installed but disabled package counts the same as a missing one.
     */
    private static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package name not found raises NameNotFoundException, and the method falls
            // through to false.
            return pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return false;

    }


}
