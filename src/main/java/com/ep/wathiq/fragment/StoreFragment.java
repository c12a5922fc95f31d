/*
 * Lists store locations in one of two modes. In brand mode it merges the stores of every city in
 * the country that matches the user's country code; in city mode it shows the stores of a single
 * city passed in the arguments. onCreate reads user data from shared preferences, falls back to
 * the app-wide country code only when no saved code exists, and unpacks the City and Brand
 * arguments. onViewCreated then binds the views and fills the list through populateData. Each row
 * calls back through StoreListener to open map directions, a phone call or an email through the
 * hosting DashboardActivity.
 */
package com.ep.wathiq.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.StoreAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.handler.StoreListener;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.City;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.model.StoreLocator;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment implements View.OnClickListener
{

    private RecyclerView rvStore;
    private SharedPreferences sharedPref;
    private WathiqApp app;
    /**
     * Filled from the application only when no saved user code exists. When non-empty, it takes
     * precedence over userCountryCode in populateData.
     */
    private String countryCode;
    private StoreAdapter storeAdapter;
    /**
     * Read from preferences and left at 0 when the key is absent.
     */
    private int mCityID = 0;
    private int userId = 0;
    private City city;
    private Brand brand;
    private LinearLayout llChooseCity;
    private String userCountryCode;
    /**
     * Set only when a brand's store list gains at least one entry; otherwise the layout's own
     * heading text stays.
     */
    private String chooseHead = null;
    private TextView tvChooseHead;

    public StoreFragment()
    {
        // Required empty public constructor
    }

    /**
     * Either argument may be null. If both are given, populateData uses the brand and ignores the
     * city.
     */
    public static StoreFragment newInstance(City city, Brand brand)
    {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_CITY, city);
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND, brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.store_locator));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sharedPref = Utils.getSharedPref(getActivity());
        app = (WathiqApp) getActivity().getApplication();
        // The order matters: getCity must load userCountryCode before getCountry tests it for
        // null.
        getCity();
        getCountry();

        // Without arguments, city and brand stay null and populateData adds nothing to the list.
        if (getArguments() != null)
        {
            this.city = (City) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_CITY);
            this.brand = (Brand) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND);
        }
    }

    private void getCity()
    {
        // Each key is read only if present, so absent keys keep the field defaults of 0 or null.
        if (sharedPref != null)
        {
            if (sharedPref.contains(AppConstants.SPK_USER_ID))
            {
                userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
            }

            if (sharedPref.contains(AppConstants.SPK_USER_CITY_ID))
            {
                mCityID = sharedPref.getInt(AppConstants.SPK_USER_CITY_ID, 0);
            }

            if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE))
            {
                userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
            }
        }
    }

    private void getCountry()
    {
        // When a saved code exists, countryCode stays null and populateData falls back to the
        // saved code.
        if (app != null && userCountryCode == null)
        {
            countryCode = app.getCountryCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view)
    {
        rvStore = view.findViewById(R.id.rv_store);
        llChooseCity = view.findViewById(R.id.ll_choose_city);
        tvChooseHead = view.findViewById(R.id.tv_choose_head);

        // The list is filled only after all three views are bound, because populateData touches
        // llChooseCity and tvChooseHead.
        populateData();
        registerListener();
    }

    private void registerListener()
    {
        llChooseCity.setOnClickListener(this);
    }

    /**
     * Builds the store list for brand or city mode and attaches it only if it is non-empty. Any
     * exception is printed and leaves the screen without a list.
     */
    private void populateData()
    {
        try
        {
            List<StoreLocator> storeLocators = new ArrayList<>();
            Country userCountry = null;
            String curCountryCode;

            // A code such as "sa" from the application wins; if it is null or "", the saved user
            // code is used. If both are null, the upper-casing below throws and the catch handles
            // it.
            if (countryCode != null && !countryCode.equalsIgnoreCase(""))
            {
                curCountryCode = countryCode;
            }
            else curCountryCode = userCountryCode;

            if (brand != null)
            {
                if (brand.getCountries() != null && brand.getCountries().size() > 0)
                {
                    // The choose-city row is shown whenever the brand has countries, even if none
                    // of them matches the user.
                    toggleChooseAnotherCity(true);

                    // get list of available stores
                    for (Country country : brand.getCountries())
                    {
                        // Brand country codes are compared with the upper-cased user code, so "sa"
                        // matches "SA" only. If codes repeat, the last matching country wins.
                        if (country.getCountryCode().equals(curCountryCode.toUpperCase()))
                        {
                            userCountry = country;
                        }
                    }

                    if (userCountry != null && userCountry.getCities() != null && userCountry.getCities().size() > 0)
                    {
                        if (storeLocators.size() == 0)
                        {
                            // pull stores of all cities
                            for (City city : userCountry.getCities())
                            {
                                // Stores from all cities are merged in city order, and null
                                // entries and cities without a store list are skipped. The
                                // heading is set only if at least one store was added.
                                if (city.getStoreLocators() == null)
                                    continue;
                                for (StoreLocator storeLocator : city.getStoreLocators())
                                {
                                    if (storeLocator != null)
                                    {
                                        chooseHead = getString(R.string.choose_a_city);
                                        storeLocators.add(storeLocator);
                                    }
                                }
                            }
                        }

                        // Stays null, leaving the heading unchanged, when no city contributed a
                        // store.
                        if (chooseHead != null)
                        {
                            tvChooseHead.setText(chooseHead);
                        }
                    }
                }
            }
            else if (city != null)
            {
                // In city mode the choose-city row is hidden and null entries are dropped.
                if (city.getStoreLocators() != null && city.getStoreLocators().size() > 0)
                {
                    toggleChooseAnotherCity(false);

                    for (StoreLocator storeLocator : city.getStoreLocators())
                    {
                        if (storeLocator != null)
                        {
                            storeLocators.add(storeLocator);
                        }
                    }
                }
            }

            // When nothing was collected, the RecyclerView is left with no adapter and no layout
            // manager.
            if (storeLocators.size() > 0)
            {
                setUpRecyclerView(storeLocators);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void toggleChooseAnotherCity(boolean toShow)
    {
        llChooseCity.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates a new adapter over the given list. Row actions are routed to this fragment and the
     * hosting DashboardActivity.
     */
    private void setUpRecyclerView(List<StoreLocator> storeLocators)
    {
        rvStore.setLayoutManager(new LinearLayoutManager(getActivity()));

        storeAdapter = new StoreAdapter(getActivity(), storeLocators, new StoreListener()
        {
            @Override
            public void onStoreSelected(StoreLocator storeLocator)
            {
            }

            @Override
            public void onViewMap(StoreLocator storeLocator)
            {
                // Qualified with StoreFragment.this because the call is made from inside the
                // anonymous listener.
                StoreFragment.this.navigate(storeLocator);
            }

            @Override
            public void onMakeCall(String phone)
            {
                // A null phone number or email is ignored silently.
                if (phone != null)
                {
                    ((DashboardActivity) getActivity()).makeCall(phone);
                }
            }

            @Override
            public void onOpenEmail(String email)
            {
                if (email != null)
                {
                    ((DashboardActivity) getActivity()).openEmail(email);
                }
            }

        });

        rvStore.setAdapter(storeAdapter);
    }

    /**
     * Opens Google Maps directions, but only when a network connection is present.
     */
    private void navigate(StoreLocator storeLocator)
    {
        // open map directions to the store location
        if (Utils.isNetworkConnected(getActivity()))
        {
            // A latitude or longitude of exactly 0 is treated as missing, and nothing happens,
            // with no message shown.
            if (storeLocator.getLatitude() != 0 && storeLocator.getLongitude() != 0)
            {
                Uri uri;
                try
                {
                    // The path ends in maps/dir/ because the empty segment adds the trailing
                    // slash, followed by api=1 and the destination. For example, latitude 24.7 and
                    // longitude 46.6 give destination "24.7,46.6", with the comma percent-encoded
                    // by the builder.
                    Uri.Builder builder = new Uri.Builder().scheme("https").authority("www.google.com").appendPath("maps").appendPath("dir").appendPath("").appendQueryParameter(
                            "api", "1").appendQueryParameter("destination", storeLocator.getLatitude() + "," + storeLocator.getLongitude());
                    uri = builder.build();
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(mapIntent);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else
        {
            // The offline message is shown only when there is no connection; missing coordinates
            // produce no message.
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_choose_city:
                // Navigation happens only in brand mode and only when the brand has countries. The
                // brand is passed, and every other argument is null or zero.
                if (brand != null)
                {
                    try
                    {
                        if (brand.getCountries() != null && brand.getCountries().size() > 0)
                            ((DashboardActivity) getActivity()).navigateFragment(23, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }
}
