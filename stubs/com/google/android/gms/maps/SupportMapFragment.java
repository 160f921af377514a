// Stand-in for Google Maps' SupportMapFragment (not served by any registry): a plain light view, no tiles,
// holding only the two control views that callers look up by id (1, and the my-location button 2, in a RelativeLayout).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFEAEAEA);
        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        for (int id = 1; id <= 2; id++) {
            View control = new View(inflater.getContext());
            control.setId(id);
            controls.addView(control);
        }
        view.addView(controls);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMapReadyCallback callback : ready) {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The Maps SDK requires getMapAsync to be called on the main thread and throws otherwise, but
     * this stub checks no thread. Once the view exists, it calls back at once inside this call.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }
}
