/*
 * Shows a country's stores both as a brand list and as markers on a map, all from one store
 * locator request. onCreate reads the stored user id and country code, and initview asks for the
 * map asynchronously and, when online, sends the request. A successful response fills the brand
 * list, then flattens every brand's countries, cities and store locators into map markers. The
 * response and onMapReady can arrive in either order, so the fields brands, markers and mMap are
 * shared between them and the markers are drawn by whichever comes second. Tapping a brand or a
 * marker's info window hands off to DashboardActivity.navigateFragment, and two header views
 * switch between the map and the list.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.BrandAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.handler.BrandListener;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.City;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.model.StoreLocator;
import com.ep.wathiq.model.StoreLocatorMain;
import com.ep.wathiq.model.StoreLocatorResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreLocatorFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    private RecyclerView rvCompany;
    private WathiqApp app;
    private SharedPreferences sharedPref;
    private int userId = 0;
    /**
     * countryCode comes from the fragment arguments and is sent with the request; userCountryCode
     * is the stored user's country and is only consulted for logged-in users in onBrandSelected.
     */
    private String countryCode, userCountryCode;
    /**
     * Set only in onMapReady and null until then, which is why showStoreMarkers checks it before
     * adding any marker.
     */
    private GoogleMap mMap;
    private RelativeLayout rlMapContainer, rlMap, rlList;
    private BrandAdapter brandAdapter;
    private ProgressBar pbIndicator;
    /**
     * Stays null until showStoreMarkers runs with a ready map; onMapReady uses this to tell
     * whether the markers are still owed.
     */
    private ArrayList<Marker> markers;
    private StoreLocatorResult storeLocatorResult;
    /**
     * Only set when the response holds a non-empty brand list, so onMapReady redraws only when
     * there is something to show.
     */
    private List<Brand> brands;

    public StoreLocatorFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the code under the "countrycode" key that getCountry reads back in onCreate; a null
     * code stays null and changes the destination chosen in onBrandSelected.
     */
    public static StoreLocatorFragment newInstance(String countryCode) {
        StoreLocatorFragment fragment = new StoreLocatorFragment();
        Bundle args = new Bundle();
        args.putString("countrycode", countryCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Retitles the toolbar on every resume; the cast requires this fragment to be hosted by
     * DashboardActivity.
     */
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.store_locator));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId stays 0 when no user id is stored. That is also the value loginAsGuest writes, so
        // 0 means "not logged in" in onBrandSelected.
        app = (WathiqApp) getActivity().getApplication();
        sharedPref = Utils.getSharedPref(getActivity());
        // When no preference store is returned, userId keeps 0 and userCountryCode stays null, so
        // the fragment behaves as for a guest.
        if (sharedPref != null) {
            getUserFromLocal();
        }
        getCountry();
    }

    /**
     * Reads the value put in by newInstance; getArguments() is only non-null when the fragment was
     * built through newInstance or otherwise given arguments.
     */
    private void getCountry() {
        countryCode = getArguments().getString("countrycode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_locator, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
    }

    /**
     * Views are looked up before getData runs, because toggleProgress and populateData write to
     * them. Offline, no request is sent and both the list and the map stay empty, with no message.
     */
    private void initview(View view) {
        rvCompany = view.findViewById(R.id.rv_company);
        rlMapContainer = view.findViewById(R.id.rl_map_container);
        rlMap = view.findViewById(R.id.rl_map);
        rlList = view.findViewById(R.id.rl_list);
        pbIndicator = view.findViewById(R.id.pb_indicator);
        // mMap is only filled in later, in onMapReady. A response that arrives before the map is
        // ready has its markers drawn by onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        if (Utils.isNetworkConnected(getActivity())) {
            getData();
        }
        registerListener();
    }

    /**
     * The contains checks leave the defaults (0 and null) in place when a key was never written.
     */
    private void getUserFromLocal() {
        if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE)) {
            userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        }
    }

    /**
     * Shows the progress bar, then sends the request asynchronously; Retrofit delivers the
     * callback later on the main thread.
     */
    private void getData() {
        toggleProgress(true);
        Call<StoreLocatorMain> storeLocatorMainCall = APIHandler.getApiService().getStoreLocator(countryCode);
        storeLocatorMainCall.enqueue(new Callback<StoreLocatorMain>() {
            @Override
            public void onResponse(Call<StoreLocatorMain> call, Response<StoreLocatorMain> response) {
                // Drops a response that arrives after the fragment is detached, since
                // getActivity() would then return null and the toast and views could not be used.
                if (!isAdded()) return;
                toggleProgress(false);
                if (response.isSuccessful()) {
                    StoreLocatorMain storeLocatorMain = response.body();
                    if (storeLocatorMain != null && storeLocatorMain.getResponse() != null) {
                        // A false status with a message shows that message as a toast; an
                        // unsuccessful HTTP response or a null body only hides the progress bar.
                        if (storeLocatorMain.getResponse().getStatus()) {
                            if (storeLocatorMain.getResult() != null) {
                                storeLocatorResult = storeLocatorMain.getResult();
                            }
                            // Only a non-empty brand list reaches populateData; an empty or
                            // missing one leaves the list and the map blank.
                            if (storeLocatorResult != null && storeLocatorResult.getBrands() != null && storeLocatorResult.getBrands().size() > 0) {
                                brands = storeLocatorResult.getBrands();
                                populateData(brands);
                            }
                        } else if (storeLocatorMain.getResponse().getMessage() != null) {
                            Toast.makeText(getActivity(), storeLocatorMain.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreLocatorMain> call, Throwable t) {
                // Hides the progress bar and logs the error; no message is shown to the user.
                toggleProgress(false);
                t.printStackTrace();
            }
        });

    }

    private void toggleProgress(boolean toggle) {
        pbIndicator.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the list adapter for the brands, then draws the same brands on the map, so both views
     * always show one response.
     */
    private void populateData(List<Brand> brands) {
        rvCompany.setLayoutManager(new LinearLayoutManager(getActivity()));
        brandAdapter = new BrandAdapter(getActivity(), brands, new BrandListener() {
            @Override
            public void onBrandSelected(Brand brand) {
                // A guest (userId 0) goes to destination 22 when this fragment got a country code
                // and to 11 when it did not. A logged-in user goes to 11 only when both the
                // argument code and the stored userCountryCode are null, and to 22 otherwise. For
                // example, a logged-in user with a stored country but no argument code goes to 22.
                if (userId == 0) {
                    if (countryCode != null) {
                        try {
                            ((DashboardActivity) getActivity()).navigateFragment(22, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ((DashboardActivity) getActivity()).navigateFragment(11, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (countryCode == null && userCountryCode == null) {
                        try {
                            ((DashboardActivity) getActivity()).navigateFragment(11, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ((DashboardActivity) getActivity()).navigateFragment(22, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        if (brandAdapter != null) {
            rvCompany.setAdapter(brandAdapter);
        }
        populateDataOnMap(brands);
    }

    /**
     * Walks brands, then countries, then cities, then store locators, skipping null or empty
     * levels, and collects every store into one flat list. For example, two brands with 3 and 2
     * stores give 5 entries. Any exception during the walk is logged, and no markers are drawn.
     */
    private void populateDataOnMap(List<Brand> brands) {
        try {
            ArrayList<StoreLocator> storeLocators = new ArrayList<>();
            for (Brand brand : brands) {
                if (brand != null) {
                    if (brand.getCountries() != null && brand.getCountries().size() > 0) {
                        for (Country country : brand.getCountries()) {
                            if (country != null) {
                                if (country.getCities() != null && country.getCities().size() > 0) {
                                    for (City city : country.getCities()) {
                                        if (city != null) {
                                            if (city.getStoreLocators() != null && city.getStoreLocators().size() > 0) {
                                                for (StoreLocator storeLocator : city.getStoreLocators()) {
                                                    if (storeLocator != null) {
                                                        storeLocators.add(storeLocator);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no stores, showStoreMarkers is not called, so markers stays null and onMapReady
            // will walk the brands again and find nothing.
            if (storeLocators != null && storeLocators.size() > 0) {
                showStoreMarkers(storeLocators);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one marker per store, moves the camera so all markers fit, and installs the info-window
     * listener that opens a store's detail.
     */
    private void showStoreMarkers(ArrayList<StoreLocator> storeLocators) {
        // Without a ready map, all markers are skipped here; onMapReady draws them once it runs.
        if (mMap != null) {
            // Each call makes a new list; markers already on the map from an earlier call are not
            // removed here.
            markers = new ArrayList<Marker>();
            for (StoreLocator storeLocator : storeLocators) {
                // Each store has its own try, so one failing entry skips only its own marker and
                // the others are still added.
                try {
                    Marker m = createMarker(storeLocator.getLatitude(), storeLocator.getLongitude(), storeLocator.getStoreName(), storeLocator.getAddress());
                    if (m != null) {
                        markers.add(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (mMap != null && markers != null && markers.size() > 0) {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (Marker marker : markers) {
                        boundsBuilder.include(marker.getPosition());
                    }
                    // The markers' bounds are fitted into a 400 by 400 pixel area with zero
                    // padding, and moveCamera jumps there without animation.
                    int size = 400;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), size, size, 0);
                    mMap.moveCamera(cameraUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Finds the tapped marker's store by comparing the title and snippet with each store
            // name and address, ignoring case; when several stores match, the last one wins. The
            // match is wrapped in a one-store City and passed as destination 13.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    try {
                        if (marker != null && marker.getTitle() != null && marker.getSnippet() != null) {
                            StoreLocator storeLocator = null;
                            for (StoreLocator tmpStoreLocator : storeLocators) {
                                if (tmpStoreLocator.getStoreName().equalsIgnoreCase(marker.getTitle()) && tmpStoreLocator.getAddress().equalsIgnoreCase(marker.getSnippet())) {
                                    storeLocator = tmpStoreLocator;
                                }
                            }
                            if (storeLocator != null) {
                                City city = new City();
                                List<StoreLocator> storeLocatorList = new ArrayList<>();
                                storeLocatorList.add(storeLocator);
                                if (storeLocatorList != null && storeLocatorList.size() > 0) {
                                    city.setStoreLocators(storeLocatorList);
                                }
                                if (city.getStoreLocators() != null && city.getStoreLocators().size() > 0) {
                                    ((DashboardActivity) getActivity()).navigateFragment(13, null, null, city, null, 0, null, null, 0, 0, null, null, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Requires mMap to be non-null; showStoreMarkers checks this before its loop.
     */
    protected Marker createMarker(double latitude, double longitude, String title, String snippet) {
        return mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(title).snippet(snippet));
    }

    private void registerListener() {
        rlList.setOnClickListener(this);
        rlMap.setOnClickListener(this);
    }

    /**
     * true shows the map container and hides the list, and false does the reverse, so after any
     * call exactly one of the two is visible.
     */
    private void toggleView(Boolean toggle) {
        rlMapContainer.setVisibility(toggle ? View.VISIBLE : View.GONE);
        rvCompany.setVisibility(toggle ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the map for later calls, then draws the markers for any brands that arrived before it
     * was ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Brands without markers yet came before the map was ready.
        if (brands != null && markers == null) {
            populateDataOnMap(brands);
        }
    }

    @Override
    public void onClick(View v) {
        // rl_map shows the map and rl_list shows the list; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_map:
                toggleView(true);
                break;
            case R.id.rl_list:
                toggleView(false);
                break;
        }
    }
}
