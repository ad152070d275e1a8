// This project's replacement for the Places SDK under Robolectric (it needs Google's servers):
// the place entry screen. In place of a person typing, it returns the next place fed with
// enter(place), else the one in the system property "places.autocomplete" given by the start
// command as "name;latitude;longitude", else it is cancelled. Only the requested fields are kept.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayDeque;
import java.util.List;

public class AutocompleteActivity extends Activity {
    private static final ArrayDeque<Place> entered = new ArrayDeque<>();

    public static synchronized void enter(Place place) {
        entered.add(place);
    }

    private static synchronized Place next() {
        if (!entered.isEmpty()) {
            return entered.poll();
        }
        String typed = System.getProperty("places.autocomplete");
        if (typed == null || typed.isEmpty()) {
            return null;
        }
        String[] parts = typed.split(";");
        Place.Builder builder = Place.builder().setId(parts[0]).setName(parts[0]).setAddress(parts[0]);
        if (parts.length >= 3) {
            builder.setLatLng(new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim())));
        }
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Place place = next();
        if (place == null) {
            setResult(RESULT_CANCELED);
        } else {
            List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
            Place requested = Place.builder()
                    .setId(fields != null && fields.contains("ID") ? place.getId() : null)
                    .setName(fields != null && fields.contains("NAME") ? place.getName() : null)
                    .setLatLng(fields != null && fields.contains("LAT_LNG") ? place.getLatLng() : null)
                    .setAddress(fields != null && fields.contains("ADDRESS") ? place.getAddress() : null)
                    .build();
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, requested));
        }
        finish();
    }
}
