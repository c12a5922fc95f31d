/*
 * Lists the cities for either a brand or a single country and opens the chosen city through the
 * host DashboardActivity. In onCreate it reads the signed-in user's id and country code from
 * shared preferences and falls back to the application's country code only when no user code is
 * stored. It also unpacks the country and brand from the arguments, and the view setup then picks
 * the cities to show. For a brand, the cities come from the brand country whose code matches the
 * selected code, and a choose-country control can lead to a country picker.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.CityAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.handler.CityListener;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.City;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rvCity;
    private Country country;
    private Brand brand;
    private CityAdapter cityAdapter;
    private LinearLayout llChooseCountry;
    private SharedPreferences sharedPref;
    private WathiqApp app;
    /**
     * The country code taken from WathiqApp; it is set only when the user has no stored country
     * code.
     */
    private String countryCode;
    /**
     * The country code stored for the user; populateData overwrites it with the app code when one
     * is present.
     */
    private String userCountryCode;
    private int userId;
    private int mCityID;

    public CityFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment CityFragment.
     */
    public static CityFragment newInstance(Country country, Brand brand) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();
        // Both values are stored as Serializable, so Country and Brand must implement
        // Serializable; either may be null.
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_COUNTRY, country);
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND, brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity)getActivity()).updateToolBar(getString(R.string.store_locator));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = Utils.getSharedPref(getActivity());
        app = (WathiqApp) getActivity().getApplication();
        // Must run before getCountry, which consults the application only when userCountryCode is
        // still null after this read.
        getUserDetails();
        getCountry();
        if (getArguments() != null) {
            country = (Country) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_COUNTRY);
            brand = (Brand) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND);
        }
    }

    private void getUserDetails() {

        if (sharedPref != null) {

            if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
                userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
            }

            if (sharedPref.contains(AppConstants.SPK_USER_CITY_ID)) {
                mCityID = sharedPref.getInt(AppConstants.SPK_USER_CITY_ID, 0);
            }

            if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE)) {
                userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
            }

        }

    }

    private void getCountry() {
        // Example: with no stored user code and an app code of "sa", countryCode becomes "sa";
        // with a stored user code of "AE", countryCode stays null.
        if (app != null && userCountryCode == null) {
            countryCode = app.getCountryCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {

        rvCity = (RecyclerView) view.findViewById(R.id.rv_city);
        llChooseCountry = (LinearLayout) view.findViewById(R.id.ll_choose_country);

        populateData();
        registerListener();
    }

    private void registerListener() {

        llChooseCountry.setOnClickListener(this);

    }

    private void populateData() {

        try {
            List<City> cities = new ArrayList<>();

            String selectedCountryCode = null;
            // A non-empty app code wins and also replaces userCountryCode, which affects the
            // visibility check in toggleChooseCountry; otherwise the stored user code is used.
            if(countryCode != null && !countryCode.equalsIgnoreCase("")) {
                selectedCountryCode = countryCode;
                userCountryCode = countryCode;
            }
            else {
                if (userCountryCode != null)
                    selectedCountryCode = userCountryCode;
            }

            // A brand takes precedence over a country when both arguments are present.
            if (brand != null) {
                if (brand.getCountries() != null && brand.getCountries().size() > 0) {

                    toggleChooseCountry(true);
                    Country selectedCountry = null;
                    for (Country c : brand.getCountries()) {
                        // Codes in the brand's country list are compared against the upper-cased
                        // selection, so "sa" matches a country coded "SA". With no break, the last
                        // match wins if codes repeat.
                        if (c.getCountryCode().equals(selectedCountryCode.toUpperCase())) {
                            selectedCountry = c;
                        }
                    }

                    // If no country matches, the list stays empty and nothing is shown.
                    if (selectedCountry != null && selectedCountry.getCities() != null) {
                        for (City city : selectedCountry.getCities()) {
                            if (city != null) {
                                cities.add(city);
                            }
                        }
                    }
                }
            } else if (country != null) {
                if (country.getCities() != null && country.getCities().size() > 0) {
                    for (City city : country.getCities()) {
                        if (city != null) {
                            cities.add(city);
                        }
                    }
                }

            }

            // With no cities, the RecyclerView is left without an adapter and shows nothing.
            if (cities.size() > 0) {
                setUpRecyclerView(cities);
            }

        } catch (Exception e) {
            // Any exception thrown while choosing cities is only logged; no adapter is set if it
            // happens before setUpRecyclerView.
            e.printStackTrace();
        }

    }

    private void toggleChooseCountry(boolean status) {

        // Called only on the brand path, so for a single country the layout's own visibility
        // applies.
        llChooseCountry.setVisibility(status ? View.VISIBLE : View.GONE);

        // A signed-in user with a known country cannot switch country here
        if(userCountryCode != null && !userCountryCode.isEmpty() && userId != 0){
            llChooseCountry.setVisibility(View.GONE);
        }

    }

    private void setUpRecyclerView(List<City> cities) {

        rvCity.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each tap hands the selected city to the host's navigateFragment; the other arguments are
        // passed as null or 0.
        cityAdapter = new CityAdapter(getActivity(), cities, new CityListener() {
            @Override
            public void onCitySelected(City city) {
                ((DashboardActivity)getActivity()).navigateFragment(13, null, null, city, null, 0, null, null, 0, 0, null, null, null);
            }
        });

        rvCity.setAdapter(cityAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_choose_country:
                try {
                    // Only the brand path can open the picker; for a country, or for a brand
                    // without countries, the tap does nothing.
                    if (brand != null) {
                        if (brand.getCountries() != null && brand.getCountries().size() > 0) {
                            ((DashboardActivity) getActivity()).navigateFragment(5, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

}
