// Stand-in for Google Places' AutocompletePrediction (not served by any registry): one Geocoder match.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String fullText;
    private final String query;

    public AutocompletePrediction(String fullText, String query) {
        this.fullText = fullText;
        this.query = query;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    // Marks the first occurrence of the query with the given style, when there is one.
    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString s = new SpannableString(text);
        int at = query == null || query.isEmpty() ? -1 : text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (matchStyle != null && at >= 0) {
            s.setSpan(CharacterStyle.wrap(matchStyle), at, Math.min(text.length(), at + query.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
