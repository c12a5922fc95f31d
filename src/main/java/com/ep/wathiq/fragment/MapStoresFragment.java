/*
 * Shows one store location as a marker on a Google map. newInstance puts the StoreLocator into the
 * arguments bundle and onCreate reads it back. onViewCreated asks the nested map fragment for its
 * map, and the Maps SDK later calls onMapReady. That adds a marker titled with the store name,
 * with the address as its snippet, and centres the camera on it. onResume sets the host toolbar
 * title to the store locator label.
 */
package com.ep.wathiq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.model.StoreLocator;
import com.ep.wathiq.utility.AppConstants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapStoresFragment extends Fragment implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Filled from the arguments in onCreate. If it is null, onMapReady leaves the map without a
     * marker.
     */
    private StoreLocator store;

    /**
     * The store travels in the arguments bundle, so it survives when the framework recreates the
     * fragment.
     */
    public static MapStoresFragment newInstance(StoreLocator store) {
        MapStoresFragment fragment = new MapStoresFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_STORE, store);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.store_locator));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            store = (StoreLocator) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_STORE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a SupportMapFragment with id map, which initview looks up.
        return inflater.inflate(R.layout.fragment_map_stores, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
    }

    private void initview(View view) {
        try {
            // The map lives in the child fragment manager because it is nested inside this
            // fragment. Any exception here is only printed, so the map may stay empty.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map itself is not null-checked here, unlike the office map; only the store is
        // checked.
        if (store != null) {
            try {
                LatLng location = new LatLng(store.getLatitude(), store.getLongitude());
                // The snippet shows the address beneath the store name when the marker is tapped.
                mMap.addMarker(new MarkerOptions().position(location).title(store.getStoreName()).snippet(store.getAddress()));
                // Moves the camera instantly and keeps the current zoom level, since newLatLng
                // only recentres.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
