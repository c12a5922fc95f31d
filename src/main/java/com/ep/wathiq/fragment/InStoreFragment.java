/*
 * Shows the in-store deals for one country and lets the user narrow them by city and then by store
 * through three linked spinners. onCreate reads the stored user id, country code and city id, plus
 * the app-wide country code. initView picks the country code and calls getDeals. Its Retrofit
 * callback either builds the spinners (populateSpinner) or shows the list (populateData). Choosing
 * a country fetches deals and rebuilds the city spinner through setCity. Choosing a city filters
 * deals and rebuilds the store spinner through setStoreFromCity, and choosing a store filters
 * again. The touch flags tell a user's pick apart from the selection events that setting an
 * adapter fires.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.InStoreAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.handler.InStoreListener;
import com.ep.wathiq.model.City;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.model.Deal;
import com.ep.wathiq.model.DealMain;
import com.ep.wathiq.model.DealResult;
import com.ep.wathiq.model.Gallery;
import com.ep.wathiq.model.HomeResult;
import com.ep.wathiq.model.Store;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment keeps the full deal list, the last city-filtered list and the list currently shown,
 * so that choosing a placeholder entry can step back to a wider list without refetching.
 */
public class InStoreFragment extends Fragment {
    /**
     * Full deal list from the last successful getDeals; every city and store filter starts from
     * this list, and it is cleared when the server returns no deals.
     */
    private List<Deal> deals;
    private RecyclerView rvInStore;
    private Spinner sCountry, sCity, sStore;
    private WathiqApp app;
    /**
     * List currently handed to the adapter, replaced on every populateData call.
     */
    private List<Deal> updatedDeal;
    private List<Country> countries;
    private List<City> cities;
    private List<Store> stores;
    /**
     * Labels of the city spinner, with the "City" placeholder at index 0.
     */
    private ArrayList<String> cityArray;
    private TextView tvNoDataFound;
    /**
     * Stays true until the city placeholder is first selected; while true, setCity searches the
     * new city list for the user's stored city.
     */
    private boolean cityFirtsLoad = true;
    private boolean storeFirtsLoad = true;
    /**
     * Deals matching the last selected city, kept so that picking the store placeholder after a
     * touch can show them again.
     */
    private List<Deal> sortByCity;
    /**
     * Deal to scroll to when opened from a promotion; -1 when no arguments were given.
     */
    private int instoreDealId = -1;
    private boolean fromPromo = false;
    private boolean firstLoad = true;
    private InStoreAdapter inStoreAdapter;
    private LinearLayout llSpinnerContainer;
    private SharedPreferences sharedPref;
    /**
     * userCityId is held as text because setCity compares it with city ids turned into strings.
     */
    private String userCityId,userCountryCode;
    private ProgressBar pbIndicator;

    // Spinner types for setDummyItemsForSpinner
    final int DEFAULT_COUNTRY = 0;
    final int DEFAULT_CITY = 1;
    final int DEFAULT_STORE = 2;

    /**
     * Factory that passes the deal id and promo flag through the argument bundle, so the values
     * are still there when the system recreates the fragment.
     */
    public static InStoreFragment newInstance(int dealId, boolean isFromPromo) {
        InStoreFragment inStoreFragment = new InStoreFragment();
        Bundle args = new Bundle();
        args.putInt(AppConstants.BUNDLE_IDENTIFIER_INSTORE_ID, dealId);
        args.putBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_PROMO, isFromPromo);
        inStoreFragment.setArguments(args);
        return inStoreFragment;
    }

    /**
     * 0 means no stored user; the spinner layout and the city preselection depend on whether a
     * user id is present.
     */
    private int userId = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is refreshed on every resume, which assumes the host is a
        // DashboardActivity.
        DashboardActivity homeActivity = (DashboardActivity) getActivity();
        homeActivity.updateToolBar(getString(R.string.instore));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user values are read only when shared preferences exist, so for a guest userId stays
        // 0 and the two strings stay null.
        sharedPref = Utils.getSharedPref(getActivity());
        if (sharedPref != null) {
            getUserFromLocal();
        }
        if (getArguments() != null) {
            // If the key is absent, getInt returns 0 rather than -1, so a bundle without a deal id
            // gives 0.
            instoreDealId = getArguments().getInt(AppConstants.BUNDLE_IDENTIFIER_INSTORE_ID);
            fromPromo = getArguments().getBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_PROMO);

        }
        // The app object supplies the default country code and later the cached home data that
        // populateSpinner reads.
        app = (WathiqApp) getActivity().getApplication();
        if (app != null) {
            getCountryCode();
        }
    }

    /**
     * Each value is read only when its key is present, so missing keys leave the fields at their
     * defaults instead of overwriting them.
     */
    private void getUserFromLocal() {
        if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE)) {
            userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CITY_ID)) {
            // Concatenating with an empty string turns the stored int into text, for example 12
            // becomes "12", the form setCity compares against.
            userCityId = sharedPref.getInt(AppConstants.SPK_USER_CITY_ID, 0)+"";
        }
    }

    /**
     * An empty countryCode means no country is chosen; initView and the country spinner both
     * branch on this.
     */
    private String countryCode = "";

    /**
     * Only a non-empty app code replaces the default, so countryCode is never null after this
     * call.
     */
    private void getCountryCode() {
        if (app.getCountryCode() != null && !app.getCountryCode().equalsIgnoreCase(""))
            countryCode = app.getCountryCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private DealResult dealResult;

    /**
     * Binds views, starts the first fetch, and attaches touch listeners that warn when a dependent
     * spinner is opened before its parent has a choice.
     */
    private void initView(View view) {
        rvInStore = (RecyclerView) view.findViewById(R.id.rv_in_store);
        sCountry = (Spinner) view.findViewById(R.id.s_country);
        sCity = (Spinner) view.findViewById(R.id.s_city);
        sStore = (Spinner) view.findViewById(R.id.s_store);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);
        tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        llSpinnerContainer = (LinearLayout) view.findViewById(R.id.ll_spinner_container);

        if (Utils.isNetworkConnected(getActivity())) {
            try {
                // A logged-in user's stored country takes precedence over the app-wide code; a
                // guest keeps the app code.
                if (userId != 0)
                    if (userCountryCode != null && !userCountryCode.equalsIgnoreCase(""))
                        countryCode = userCountryCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a country, deals are fetched and the spinners are built once the response
            // arrives; without one, the spinners are built at once and the user is asked to pick a
            // country.
            if (!countryCode.equalsIgnoreCase("")) {
                getDeals(countryCode, true);
            } else {
                populateSpinner();
                tvNoDataFound.setText(getString(R.string.select_country_promotions));
            }
        }
        // Clears firstLoad one second after the view is set up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLoad = false;
            }
        }, 1000);
        // ACTION_DOWN marks the store spinner as touched so that its selection listener treats the
        // next pick as the user's; returning false still lets the spinner open.
        sStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    sStoreTouched = true;
                }
                // The warning shows when the city spinner still holds the "City" placeholder or
                // has nothing selected.
                if (sCity != null && sCity.getSelectedItem() != null) {
                    if (sCity.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.city))) {
                        Toast.makeText(getActivity(), R.string.please_select_a_city, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.please_select_a_city, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        sCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    sCityTouched = true;
                }
                // Same check one level up: opening the city spinner while no country is chosen
                // shows a prompt.
                if (sCountry != null && sCountry.getSelectedItem() != null) {
                    if (sCountry.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.country))) {
                        Toast.makeText(getActivity(), R.string.select_country, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.select_country, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        sCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    sCountryTouched = true;
                }
                return false;
            }
        });
    }

    /**
     * These flags are set on touch and cleared by the placeholder branches of the selection
     * listeners, so the list is reset only after a real touch.
     */
    private boolean sStoreTouched = false, sCityTouched = false, sCountryTouched = false;
    private boolean isCountryFirstCallDone = false;

    /**
     * firstTime chooses what a non-empty result leads to: true builds the spinners, which in turn
     * populate the list, while false shows the new deals directly.
     */
    private void getDeals(String countryCode, boolean firstTime) {
        toggleProgress(true);
        Call<DealMain> dealCallBack = APIHandler.getApiService().getDeal(AppConstants.IN_STORE_DEAL, countryCode, userId);
        dealCallBack.enqueue(new Callback<DealMain>() {
            @Override
            public void onResponse(Call<DealMain> call, Response<DealMain> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early avoids calling getString or touching views without a host.
                if (!isAdded()) return;
                toggleProgress(false);
                if (response.isSuccessful()) {
                    DealMain dealMain = response.body();
                    if (dealMain != null) {
                        if (dealMain.getResponse() != null) {
                            if (dealMain.getResponse().getStatus()) {
                                if (dealMain.getResult() != null) {
                                    dealResult = dealMain.getResult();
                                    // Only a non-empty deal list replaces deals; an empty or null
                                    // list takes the no-data branch below.
                                    if (dealResult != null && dealResult.getDeals() != null && dealResult.getDeals().size() > 0) {
                                        deals = dealResult.getDeals();
                                        if (firstTime)
                                            populateSpinner();
                                        else
                                            populateData(deals);

                                    } else {
                                        // toggleDataNotFound writes the default text first and the
                                        // server message then replaces it. Clearing updatedDeal
                                        // and deals means later city or store filters find nothing
                                        // to show.
                                        if (dealMain.getResponse().getMessage() != null) {
                                            toggleDataNotFound();
                                            if (updatedDeal != null)
                                                updatedDeal.clear();
                                            tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                            if (deals != null && deals.size() > 0) {
                                                deals.clear();
                                            }
                                        }
                                        // The spinners are still built on the first call even with
                                        // no deals, so the user can switch to another country.
                                        if (firstTime)
                                            populateSpinner();
                                    }
                                } else {
                                    // Status true but no result object: the server message is
                                    // shown in place of the list.
                                    if (dealMain.getResponse().getMessage() != null) {
                                        toggleDataNotFound();
                                        tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                    }
                                    if (firstTime)
                                        populateSpinner();
                                }
                            } else {
                                // Status false: the same handling, showing the server message when
                                // there is one.
                                if (dealMain.getResponse().getMessage() != null) {
                                    toggleDataNotFound();
                                    tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                }
                                if (firstTime)
                                    populateSpinner();
                            }
                        }
                    } else {
                        // A successful HTTP response with no body shows the default no-data text.
                        toggleDataNotFound();
                    }
                } else {
                    // For a non-2xx response only a toast appears, so whatever list was on screen
                    // stays visible.
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DealMain> call, Throwable t) {
                // A network or parsing failure hides the list and shows both the no-data text and
                // a timeout toast.
                if (!isAdded()) return;
                toggleProgress(false);
                t.printStackTrace();
                toggleDataNotFound();
                Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the default no-data text and hides the list; callers that have a more specific message
     * set it afterwards.
     */
    private void toggleDataNotFound() {
        tvNoDataFound.setVisibility(View.VISIBLE);
        tvNoDataFound.setText(getString(R.string.no_data_err_msg));
        rvInStore.setVisibility(View.GONE);
    }

    /**
     * show true makes the indicator visible and false removes it from layout.
     */
    private void toggleProgress(boolean show) {
        pbIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new layout manager and adapter on every call rather than updating the old one. A
     * null or empty list shows the no-data text instead.
     */
    private void populateData(List<Deal> updatedDeals) {
        try {
            this.updatedDeal = updatedDeals;
            if (updatedDeal != null && updatedDeal.size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                rvInStore.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rvInStore.setLayoutManager(layoutManager);
                inStoreAdapter = new InStoreAdapter(getActivity(), updatedDeal, new InStoreListener() {
                    @Override
                    public void onInstoreClick(Deal deal) {

                        // Clicks are forwarded only while the last result still has a deal list
                        // and the clicked deal is not null.
                        if (dealResult.getDeals() != null && deal != null) {
                            navigateTo(deal);
                        }
                    }
                });
                rvInStore.setAdapter(inStoreAdapter);
                // The scroll position is searched in dealResult's full deal list, and the last
                // match wins. For example, if the wanted id sits at index 3, row 3 is scrolled to
                // the top. The flag is cleared so that later filtering does not scroll again.
                if (fromPromo) {
                    List<Deal> storeDeals = dealResult.getDeals();
                    int scrollPosition = -1;
                    for (int i = 0; i < storeDeals.size(); i++) {
                        if (instoreDealId == storeDeals.get(i).getDealId()) {
                            scrollPosition = i;
                        }
                    }
                    if (scrollPosition != -1) {
                        ((LinearLayoutManager) rvInStore.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
                    }
                    fromPromo = false;
                }
            } else {
                toggleDataNotFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a destination from the deal's navigate type. A null type, or a type other than the
     * three handled, does nothing on click.
     */
    private void navigateTo(Deal deal) {
        if (deal.getNavigateTo() != null) {
            switch (deal.getNavigateTo()) {
                case AppConstants.NAVIGATE_IMAGE:
                    try {
                        if (deal.getNavigateDetail() != null) {
                            // The image detail is wrapped as a one-item gallery and passed to
                            // navigateFragment with code 16.
                            ArrayList<Gallery> galleries = new ArrayList<>();
                            Gallery gallery = new Gallery();
                            gallery.setImage(deal.getNavigateDetail());
                            galleries.add(gallery);
                            DashboardActivity homeActivity = (DashboardActivity) getActivity();
                            homeActivity.navigateFragment(16, null, null, null, null, 0, galleries, null, 0, 0,null,null,null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // PDF and URL deals both pass the detail string to navigateFragment with code 17;
                // a null or empty detail does nothing.
                case AppConstants.NAVIGATE_PDF:
                    try {
                        if (deal.getNavigateDetail() != null && !deal.getNavigateDetail().equalsIgnoreCase("")) {
                            DashboardActivity homeActivity = (DashboardActivity) getActivity();
                            homeActivity.navigateFragment(17,
                                    null, null, null, null, 0, null, deal.getNavigateDetail(), 0, 0,null,null,null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AppConstants.NAVIGATE_URL:
                    try {
                        if (deal.getNavigateDetail() != null && !deal.getNavigateDetail().equalsIgnoreCase("")) {
                            DashboardActivity homeActivity = (DashboardActivity) getActivity();
                            homeActivity.navigateFragment(17,
                                    null, null, null, null, 0, null, deal.getNavigateDetail(), 0, 0,null,null,null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Fills the country spinner from the cached home data and wires the chain of country, city and
     * store. Missing home data, or no countries at all, leads to the no-data view.
     */
    private void populateSpinner() {
        try {
            if (app.getHomeResult() != null) {
                HomeResult homeResult = app.getHomeResult();
                // An empty list gets a placeholder-only adapter, while the field keeps whatever it
                // held before, so the checks below can still see an earlier list.
                if (homeResult.getCountries() != null && homeResult.getCountries().size() > 0) {
                    countries = homeResult.getCountries();
                } else {
                    setDummyItemsForSpinner(DEFAULT_COUNTRY);
                }
                if (homeResult.getCities() != null && homeResult.getCities().size() > 0) {
                    cities = homeResult.getCities();
                } else {
                    setDummyItemsForSpinner(DEFAULT_CITY);
                }

                if (homeResult.getStores() != null && homeResult.getStores().size() > 0) {
                    stores = homeResult.getStores();
                } else {
                    setDummyItemsForSpinner(DEFAULT_STORE);
                }

                if (countries != null) {
                    ArrayList<String> countryArray = new ArrayList<>();

                    // With a country code, only the matching country is listed. For example, if
                    // the second of three countries matches, the spinner holds a single entry, and
                    // its position 0 is mapped back to index 1 by the search in the listener.
                    for (int i = 0; i < countries.size(); i++) {
                        if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
                            if (countryCode.equals(countries.get(i).getCountryCode())) {
                                countryArray.add(countries.get(i).getCountryName());
                            }
                        } else {
                            countryArray.add(countries.get(i).getCountryName());
                        }

                        countries.get(i).getCountryCode().equalsIgnoreCase(countryCode.toUpperCase());
                    }
                    // The "Country" placeholder is added only for a guest with no country code,
                    // which is what the position arithmetic in the listener depends on.
                    if (userId == 0) {
                        if (countryCode == null || countryCode.equalsIgnoreCase(""))
                            countryArray.add(0, getString(R.string.country));
                    }
                    ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, countryArray);
                    cAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                    sCountry.setAdapter(cAdapter);
                    // Setting the adapter makes the spinner report its initial selection, so this
                    // listener also runs once without any touch.
                    sCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            if (countries != null && countries.size() > 0) {
                                // Placeholder selected by a guest with no country: the prompt is
                                // shown and both dependent spinners are reduced to their
                                // placeholders.
                                if ((userId == 0) && (countryCode == null || countryCode.equalsIgnoreCase("")) && (position == 0)) {
                                    if (!countryCode.equalsIgnoreCase("")) {
                                        getDeals(countryCode, false);
                                    } else {
                                        toggleDataNotFound();
                                        tvNoDataFound.setText(getString(R.string.select_country_promotions));
                                    }
                                    if ((userId == 0) && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                        // Here position is 0, so this is setCity(-1), which builds a
                                        // city spinner with only the "City" placeholder.
                                        setCity(position - 1);
                                    } else {
                                        setCity(position);
                                    }
                                    // -1 lists only the "Store" placeholder.
                                    setStoreFromCity(-1);
                                } else {
                                    Country country = null;
                                    int pos = 0;
                                    // With the placeholder present, spinner position maps to
                                    // countries[position - 1]. A logged-in user without a country
                                    // code gets every country without the placeholder, so position
                                    // maps to countries[position]. Otherwise the spinner holds only
                                    // the country matching countryCode, so its index in the full
                                    // list is found by search and passed to setCity as pos.
                                    if ((userId == 0) && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                        country = countries.get(position - 1);
                                    } else if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                                        country = countries.get(position);
                                        pos = position;
                                    } else {
                                        for (int j = 0; j < countries.size(); j++) {
                                            if (countryCode.equals(countries.get(j).getCountryCode())) {
                                                country = countries.get(j);
                                                pos = j;
                                            }
                                        }
                                    }
                                    // A country without a code is ignored, leaving the current
                                    // list and spinners in place.
                                    if (country != null && country.getCountryCode() != null) {
                                        getDeals(country.getCountryCode(), false);
                                        if ((userId == 0) && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                            setCity(position - 1);
                                        } else {
                                            setCity(pos);
                                        }
                                        storeFirtsLoad = true;
                                        // Passing 0 rather than -1 lists the stores whose city id
                                        // is 0, with the placeholder first.
                                        setStoreFromCity(0);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // Until a country selection rebuilds it, the store spinner holds only its
                    // placeholder.
                    storeFirtsLoad = true;
                    setStoreFromCity(-1);
                } else {
                    toggleDataNotFound();
                }
            } else {
                toggleDataNotFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cityId -1 leaves only the placeholder. If there are no stores or no countries, the spinner
     * keeps its previous adapter.
     */
    private void setStoreFromCity(int cityId) {
        try {
            List<String> storeArray = new ArrayList<>();
            if (countries != null && stores != null && stores.size() > 0) {
                storeArray.add(getString(R.string.store));
                // This is a blank Store at index 0, matching the "Store" placeholder, so that a
                // spinner position indexes currentStore directly. With cityId -1, only the
                // placeholder is listed.
                ArrayList<Store> currentStore = new ArrayList<>();
                currentStore.add(new Store());
                if (cityId != -1) {
                    for (Store store : stores) {
                        if (store.getCityId() == cityId) {
                            storeArray.add(store.getStoreName());
                            currentStore.add(store);
                        }
                    }
                }
                ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, storeArray);
                cAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                sStore.setAdapter(cAdapter);
                sStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The placeholder, or a list holding nothing but the placeholder, restores
                        // the city-filtered list only after a touch. The programmatic selection
                        // that follows setAdapter therefore leaves the list alone.
                        if (position == 0 || storeArray.size() <= 1) {
                            if (sStoreTouched) {
                                populateData(sortByCity);
                            }
                            sStoreTouched = false;
                            storeFirtsLoad = false;
                        } else {
                            if (stores != null && stores.size() > 0) {
                                // Because of the blank Store at index 0, the spinner position
                                // indexes currentStore directly. For example, position 2 is the
                                // second store in this city.
                                Store store = currentStore.get(position);
                                if (store != null) {
                                    int storeId = store.getStoreId();
                                    sortStoreByStore(storeId);
                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * countryIndex is an index into countries, not a country id; -1 means no country, which
     * leaves only the placeholder. The cities list and currentCity are built in parallel, each
     * with a placeholder at 0, so a spinner position indexes currentCity directly.
     */
    private void setCity(int countryIndex) {
        try {
            if (countries != null && cities != null) {
                ArrayList<City> currentCity = new ArrayList<>();
                cityArray = new ArrayList<>();
                if (countryIndex != -1) {
                    Country country = countries.get(countryIndex);
                    for (City city : cities) {
                        if (city.getCountryId() == country.getCountryId()) {
                            cityArray.add(city.getCityName());
                            currentCity.add(city);
                        }
                    }
                }
                // The placeholder is inserted after filtering, which shifts every real city up by
                // one. For example, two matching cities give ["City", a, b] and [blank, a, b].
                cityArray.add(0, getString(R.string.city));
                currentCity.add(0, new City());
                int pos = -1;
                // Only on the first load and for a logged-in user is the new list searched for the
                // stored city id, and the last match wins. pos is consulted only below, to decide
                // whether to show the full list.
                if (cityFirtsLoad){
                    if (userId != 0) {
                        if (currentCity != null && currentCity.size() > 0) {
                            for (int i = 0; i < currentCity.size(); i++) {
                                if (userCityId != null && userCityId.equalsIgnoreCase(currentCity.get(i).getCityId() + "")) {
                                    pos = i;
                                }
                            }
                        }
                    }
                }
                ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, cityArray);
                cAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                sCity.setAdapter(cAdapter);
                sCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // A real city filters deals to that city and rebuilds the store spinner
                        // with that city's stores.
                        if (position != 0) {
                            if (cities != null && cities.size() > 0) {
                                City city = currentCity.get(position);
                                if (city != null)
                                {
                                    int cityId = city.getCityId();
                                    sortStoreByCity(cityId);
                                    storeFirtsLoad = true;
                                    setStoreFromCity(cityId);
                                }
                            }
                        } else {
                            // The placeholder after a touch brings back the full deal list and
                            // empties the store spinner. Clearing the flags stops later
                            // programmatic selections from doing the same.
                            if (sCityTouched) {
                                populateData(deals);
                                storeFirtsLoad = true;
                                setStoreFromCity(-1);
                            }
                            sCityTouched = false;
                            cityFirtsLoad = false;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // A logged-in user whose stored city is not in this country's list sees the full
                // deal list at once; when the city is found, this call does not populate the list.
                if (pos == -1 && userId != 0) {
                    populateData(deals);
                }
            } else {
                // Reached when countries or cities is still null, for example when the home data
                // had neither.
                Log.e("inside===>>", "countries null and cities null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a spinner a single placeholder entry and no selection listener. type takes one of the
     * three DEFAULT constants, and any other value leaves the spinners unchanged.
     */
    void setDummyItemsForSpinner(int type) {
        if (type == DEFAULT_COUNTRY) {
            ArrayList<String> items = new ArrayList<>();
            items.add(0, getString(R.string.country));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, items);
            adapter.setDropDownViewResource(R.layout.row_spinner_items);
            sCountry.setAdapter(adapter);
        } else if (type == DEFAULT_CITY) {
            cityArray = new ArrayList<>();
            cityArray.add(0, getString(R.string.city));
            ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, cityArray);
            cAdapter.setDropDownViewResource(R.layout.row_spinner_items);
            sCity.setAdapter(cAdapter);
        } else if (type == DEFAULT_STORE) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.store));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, items);
            adapter.setDropDownViewResource(R.layout.row_spinner_items);
            sStore.setAdapter(adapter);
        }
    }
    /**
     * Keeps deals whose city list contains cityId. A deal listing the same city id twice is added
     * twice. The result is stored in sortByCity so that the store placeholder can bring it back.
     */
    private void sortStoreByCity(int cityId) {
        try {
            // When no deals were loaded, nothing changes, so the list on screen stays as it was.
            if (deals == null || deals.size() <= 0) {
                return;
            }
            List<Deal> currentDeals = new ArrayList<>();
            for (Deal deal : deals) {
                if (deal.getCities() != null && deal.getCities().size() > 0) {
                    for (City city : deal.getCities()) {
                        if (city.getCityId() == cityId) {
                            currentDeals.add(deal);
                        }
                    }
                }
            }
            sortByCity = currentDeals;
            populateData(sortByCity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the full deal list by store id in the same way as the city filter, not the
     * city-filtered list. The result is shown but not saved, so picking the placeholder returns to
     * sortByCity.
     */
    private void sortStoreByStore(int storeId) {
        try {
            if (deals == null || deals.size() <= 0) {
                return;
            }
            List<Deal> currentDeals = new ArrayList<>();
            for (Deal deal : deals) {
                if (deal.getStores() != null && deal.getStores().size() > 0) {
                    for (Store store : deal.getStores()) {
                        if (store.getStoreId() == storeId) {
                            currentDeals.add(deal);
                        }
                    }
                }
            }
            populateData(currentDeals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
