// Stand-in for Google Places' PlacesClient (not served by any registry): autocomplete via android.location.Geocoder off the main thread.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PlacesClient {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "places-geocoder");
        t.setDaemon(true);
        return t;
    });
    private final Geocoder geocoder;

    public PlacesClient(Context context) {
        geocoder = new Geocoder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        final String query = request.getQuery();
        return Tasks.call(EXECUTOR, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            List<Address> addresses = geocoder.getFromLocationName(query, 5);
            if (addresses != null) {
                for (Address a : addresses) {
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        lines.add(a.getAddressLine(i));
                    }
                    String primary = a.getFeatureName() != null ? a.getFeatureName() : (lines.isEmpty() ? "" : lines.get(0));
                    String full = lines.isEmpty() ? primary : String.join(", ", lines);
                    // Each prediction holds only the joined address lines and the query, while a
                    // Places SDK prediction also carries a place ID and primary and secondary
                    // text.
                    predictions.add(new AutocompletePrediction(full, query));
                }
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }
}
