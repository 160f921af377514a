/*
 * Fills an autocomplete adapter with the full text of each prediction from a successful Places
 * query, then filters the adapter by the typed query.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities

import android.widget.ArrayAdapter

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

internal class PlaceSuggestionsListener(private val adapter: ArrayAdapter<String>, private val query: String) : OnSuccessListener<FindAutocompletePredictionsResponse> {
    override fun onSuccess(response: FindAutocompletePredictionsResponse) {
        val predictions = response.autocompletePredictions
        // An empty result leaves the previous suggestions in place instead of clearing them.
        if (predictions.size > 0) {
            adapter.clear()
            for (prediction in predictions) {
                // Passing null as the style gives plain text without highlight spans.
                adapter.add(prediction.getFullText(null).toString())
            }
            adapter.filter.filter(query, null)
        }
    }
}
