/*
 * Shows a single office as a marker on a Google map. newInstance puts the Office into the
 * arguments bundle and onCreate reads it back. onViewCreated then asks the nested map fragment for
 * its map. The Maps SDK later calls onMapReady, which adds a marker titled with the address and
 * animates the camera to it. onResume sets the host toolbar title each time the screen returns to
 * the foreground.
 */
package com.ep.wathiq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.model.Office;
import com.ep.wathiq.utility.AppConstants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapOfficeFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so it is null until the map has finished loading.
     */
    private GoogleMap mMap;
    /**
     * Read from the arguments in onCreate. It stays null when no arguments were given, and then
     * onMapReady draws nothing.
     */
    private Office office;

    /**
     * The office travels in the arguments bundle, so the framework restores it when it recreates
     * the fragment.
     */
    public static MapOfficeFragment newInstance(Office office) {
        MapOfficeFragment fragment = new MapOfficeFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_OFFICE, office);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.office));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            office = (Office) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_OFFICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the stores map layout, which must hold a SupportMapFragment with id map for
        // initview to find.
        return inflater.inflate(R.layout.fragment_map_stores, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
    }

    private void initview(View view) {
        // The map is a nested fragment, so it is looked up in the child fragment manager.
        // getMapAsync answers through onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            if (mMap != null && office != null) {
                LatLng location = new LatLng(office.getLatitude(), office.getLongitude());
                mMap.addMarker(new MarkerOptions().position(location).title(office.getAddress()));
                // Animates to the office at a fixed zoom level of 13 instead of jumping there.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
