/*
 * Shows hot deals for a country, narrowed by three cascading spinners for country, city and store.
 * Once the view exists, the spinners are filled from the country, city and store lists cached in
 * the application's home result. Picking a country requests that country's deals from the API,
 * rebuilds the city spinner for it and resets the store spinner. Picking a city filters the
 * fetched deals locally and lists that city's stores, and picking a store filters again by store.
 * The full fetched list is held in deals, the city-filtered list in sortByCity and the displayed
 * list in updatedDeal. Touch flags make a return to a spinner's prompt restore the wider list only
 * when the user caused it.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.HotDealsAdapter;
import com.ep.wathiq.application.WathiqApp;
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
 * The host must be a DashboardActivity, because onResume and navigateTo cast getActivity() to it.
 */
public class HotDealsFragment extends Fragment {

    final int DEFAULT_COUNTRY = 0;
    final int DEFAULT_CITY = 1;
    final int DEFAULT_STORE = 2;
    private RecyclerView rvHotDeals;
    private ProgressBar pbIndicator;
    /**
     * Full list from the latest successful hot-deal response. City and store filters always start
     * from this list. It is cleared when a later response carries a message but no deals.
     */
    private List<Deal> deals;
    private List<Country> countries;
    private List<City> cities;
    private List<Store> stores;
    private TextView tvNoDataFound;
    private Spinner sCountry, sCity, sStore;
    private LinearLayout llSpinnerContainer;
    private HotDealsAdapter hotDealAdapter;
    /**
     * Deals that match the last chosen city. They are shown again when the store spinner returns
     * to its prompt after a touch.
     */
    private List<Deal> sortByCity;
    private ArrayList<String> cityArray;
    /**
     * The list last passed to populateData, which is the one on screen. It may be the very same
     * object as deals or sortByCity.
     */
    private List<Deal> updatedDeal;
    private SharedPreferences sharedPref;
    /**
     * Both values are loaded from shared preferences in onCreate. userCityId is the stored int
     * city id turned into a string.
     */
    private String userCountryCode, userCityId;
    private WathiqApp app;
    /**
     * When empty, the country spinner lists every country, and guests also get a prompt entry
     * first. When set, the spinner lists only the country with this code, and every index
     * calculation in the country listener depends on which case applies.
     */
    private String countryCode = "";
    /**
     * Deal id taken from the arguments. When the fragment is opened from a promo, the first fill
     * scrolls to the deal with this id.
     */
    private int promoDealId = 0;
    private DealResult dealResult = null;
    private boolean fromPromo = false;
    /**
     * A value of 0 means no stored user id. The spinner code treats that as a guest, which adds
     * the country prompt entry.
     */
    private int userId = 0;
    private boolean firstLoad = true;
    private boolean cityFirtsLoad = true;
    private boolean storeFirtsLoad = true;
    /**
     * Set on ACTION_DOWN by the touch listeners and cleared when the matching spinner lands on its
     * prompt. They separate user-made prompt selections from those a Spinner fires by itself after
     * a new adapter is set.
     */
    private boolean sStoreTouched = false;
    private boolean sCityTouched = false;
    private boolean sCountryTouched = false;

    public HotDealsFragment() {
    }

    /**
     * The arguments are read back in onCreate. promoId only matters when fromPromo is true.
     */
    public static HotDealsFragment newInstance(int promoId, boolean fromPromo) {
        HotDealsFragment hotDealsFragment = new HotDealsFragment();
        Bundle bu = new Bundle();
        bu.putInt(AppConstants.BUNDLE_IDENTIFIER_PROMO_ID, promoId);
        bu.putBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_PROMO, fromPromo);
        hotDealsFragment.setArguments(bu);
        return hotDealsFragment;
    }

    @Override
    public void onResume() {
        // Sets the toolbar title every time the fragment resumes.
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.hot_deals));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // User fields are read before the country code is settled, because initView later relies
        // on userId and userCountryCode.
        sharedPref = Utils.getSharedPref(getActivity());
        if (sharedPref != null)
            getUserFromLocal();
        if (getArguments() != null) {
            promoDealId = getArguments().getInt(AppConstants.BUNDLE_IDENTIFIER_PROMO_ID);
            fromPromo = getArguments().getBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_PROMO);
        }
        // The application holds the cached country code and home result. populateSpinner reads the
        // home result.
        app = (WathiqApp) getActivity().getApplication();
        if (app != null) {
            getCountryCode();
        }

    }

    /**
     * Copies the app's country code only when it is non-empty. Otherwise countryCode keeps its
     * empty initial value.
     */
    private void getCountryCode() {
        if (app.getCountryCode() != null && !app.getCountryCode().equalsIgnoreCase("")) {
            countryCode = app.getCountryCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_deals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Finds the views, settles countryCode, installs the touch listeners and fills the spinners
     * last. populateSpinner needs every spinner view, so it has to run after the lookups.
     */
    private void initView(View view) {
        rvHotDeals = view.findViewById(R.id.rv_hotdeals);
        pbIndicator = view.findViewById(R.id.pb_indicator);
        tvNoDataFound = view.findViewById(R.id.tv_no_data_found);
        sCountry = view.findViewById(R.id.s_country);
        sCity = view.findViewById(R.id.s_city);
        sStore = view.findViewById(R.id.s_store);
        llSpinnerContainer = view.findViewById(R.id.ll_spinner_container);
        // With a network connection, a null code, or an empty code for a signed-in user, is
        // replaced by the stored user country code if one exists. For example, with userId 42,
        // countryCode empty and userCountryCode set, countryCode takes the stored code, and the
        // country spinner then shows only that country.
        if (Utils.isNetworkConnected(getActivity())) {
            if (countryCode == null || (countryCode.equalsIgnoreCase("") && userId != 0)) {
                if (userCountryCode != null && !userCountryCode.equalsIgnoreCase(""))
                    countryCode = userCountryCode;
            }
        }
        // Clear the first-load flag one second after the view is set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLoad = false;
            }
        }, 1000);

        // Returning false lets the spinner handle the touch as usual. The listener only records
        // the touch and warns while the city spinner has no selection or still shows its prompt
        // text.
        sStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sStoreTouched = true;
                }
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

        // The warning is checked on every touch event, not just ACTION_DOWN. It fires while the
        // country spinner shows its prompt or has no selection.
        sCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sCityTouched = true;
                }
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

        // Country has no parent filter, so this listener only records the touch.
        sCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sCountryTouched = true;
                }
                return false;
            }
        });
        populateSpinner();
    }

    /**
     * Each value is read only when its key exists. Missing keys leave userId at 0 and both strings
     * null.
     */
    private void getUserFromLocal() {
        if (sharedPref.contains(AppConstants.SPK_USER_ID))
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE))
            userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        if (sharedPref.contains(AppConstants.SPK_USER_CITY_ID))
            userCityId = "" + sharedPref.getInt(AppConstants.SPK_USER_CITY_ID, 0);
    }

    /**
     * Builds the country spinner and its cascade from the cached home result. Setting the adapter
     * makes the Spinner select an item by itself, so the listener below also runs on first
     * display.
     */
    private void populateSpinner() {
        try {
            // Without a cached home result, nothing is filled and the no-data message is shown.
            if (app.getHomeResult() != null) {
                HomeResult homeResult = app.getHomeResult();

                // An empty or missing list installs a prompt-only adapter and leaves the field
                // null. A null cities or stores list then makes setCity or setStoreFromCity return
                // without rebuilding, and a null countries list shows the no-data message below.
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
                    final ArrayList<String> countryArray = new ArrayList<>();
                    for (int i = 0; i < countries.size(); i++) {
                        // With a known country code only that country is listed, otherwise all of them
                        if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
                            if (countryCode.equals(countries.get(i).getCountryCode())) {
                                countryArray.add(countries.get(i).getCountryName());
                            }
                        } else {
                            countryArray.add(countries.get(i).getCountryName());
                        }
                        if (countries.get(i).getCountryCode().equalsIgnoreCase(countryCode.toUpperCase())) {
                        }
                    }
                    // The prompt entry is added only for a guest with no country code, and it
                    // shifts every later position by one. For example, a guest with three
                    // countries sees four entries, and position 2 maps to countries.get(1).
                    if (userId == 0) {
                        if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                            countryArray.add(0, getString(R.string.country));
                        }
                    }
                    final ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, countryArray);

                    countryAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                    sCountry.setAdapter(countryAdapter);

                    // Runs for the Spinner's own initial selection as well as for user choices.
                    sCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (countries != null && countries.size() > 0) {
                                // This is the guest prompt case, where countryCode is empty, so
                                // the select-country text is shown. setCity(position - 1) becomes
                                // setCity(-1), which leaves only the city prompt, and
                                // setStoreFromCity(-1) does the same for stores.
                                if (userId == 0 && (countryCode == null || countryCode.equalsIgnoreCase("")) && position == 0) {
                                    if (!countryCode.equalsIgnoreCase("")) {
                                        getHotDeals(countryCode);
                                    } else {
                                        toggleDataNotFound();
                                        tvNoDataFound.setText(getString(R.string.select_country_hot_deals));
                                    }
                                    if (userId == 0 && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                        setCity(position - 1);
                                    } else {
                                        setCity(position);
                                    }
                                    setStoreFromCity(-1);
                                } else {
                                    Country country = null;
                                    // index is the position in countries that is passed to
                                    // setCity. It stays 0 for a guest, who uses position minus one
                                    // instead.
                                    int index = 0;
                                    // For a guest, position minus one maps past the prompt into
                                    // the full country list. A signed-in user without a country
                                    // code has the full list without the prompt, so position maps
                                    // straight into it. Otherwise the list holds only the country
                                    // matching countryCode, so the country is found by code rather
                                    // than by position. The last match wins.
                                    if (userId == 0 && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                        country = countries.get(position - 1);
                                    } else if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                                        country = countries.get(position);
                                        index = position;
                                    } else {
                                        for (int i = 0; i < countries.size(); i++) {
                                            if (countryCode.equals(countries.get(i).getCountryCode())) {
                                                country = countries.get(i);
                                                index = i;
                                            }
                                        }
                                    }
                                    // A country with a code starts a new fetch, rebuilds the city
                                    // spinner for the same entry of countries, and rebuilds the
                                    // store spinner with city id 0. That lists only stores whose
                                    // city id is 0 after the prompt.
                                    if (country != null) {
                                        if (country.getCountryCode() != null) {
                                            getHotDeals(country.getCountryCode());
                                            if (userId == 0 && (countryCode == null || countryCode.equalsIgnoreCase(""))) {
                                                setCity(position - 1);
                                            } else {
                                                setCity(index);
                                            }
                                            storeFirtsLoad = true;
                                            setStoreFromCity(0);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    storeFirtsLoad = true;
                    // Until a city is picked, the store spinner holds only its prompt.
                    setStoreFromCity(-1);
                } else {
                    // A missing countries list, meaning the home result had none, shows the
                    // no-data message.
                    toggleDataNotFound();
                }
            } else {
                toggleDataNotFound();
            }
        } catch (Exception e) {
            // Any exception while building the spinners is logged and falls back to the no-data
            // message.
            e.printStackTrace();
            toggleDataNotFound();
        }
    }

    /**
     * Rebuilds the store spinner for one city id. Entry 0 is the prompt, paired with an empty
     * Store, so storeArray and currentStore stay aligned and a position maps straight to a store.
     * A cityId of -1 gives the prompt alone. When countries or stores are missing or empty,
     * nothing is rebuilt and the old adapter stays.
     */
    private void setStoreFromCity(int cityId) {
        try {
            final List<Store> currentStore = new ArrayList<>();
            final List<String> storeArray = new ArrayList<>();
            if (countries != null && stores != null && stores.size() > 0) {
                storeArray.add(getString(R.string.store));
                currentStore.add(new Store());
                if (cityId != -1) {
                    for (Store store : stores) {
                        if (store.getCityId() == cityId) {
                            storeArray.add(store.getStoreName());
                            currentStore.add(store);
                        }
                    }
                }
                ArrayAdapter<String> storeAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, storeArray);
                storeAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                // Each rebuild installs a new listener that closes over this call's lists, so
                // positions always refer to the list now shown.
                sStore.setAdapter(storeAdapter);
                sStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A real store filters the full deal list by store id. For example, with
                        // entries [prompt, A, B], choosing position 2 takes currentStore.get(2),
                        // which is B.
                        if (position != 0 && storeArray.size() > 1) {
                            if (stores != null && stores.size() > 0) {
                                Store store = currentStore.get(position);
                                if (store != null) {
                                    int storeId = store.getStoreId();
                                    sortStoreByStore(storeId);
                                }
                            }
                        } else {
                            // Back on the prompt, the city-filtered list is restored only after a
                            // user touch, because the Spinner also selects position 0 by itself
                            // after a new adapter. If no city was chosen yet, sortByCity is null
                            // and populateData shows the no-data message.
                            if (sStoreTouched) {
                                populateData(sortByCity);
                            }
                            sStoreTouched = false;
                            storeFirtsLoad = false;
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
     * Rebuilds the city spinner with the cities whose country id matches
     * countries[indexOfSelectedCountry], behind a prompt paired with an empty City. An index of -1
     * gives the prompt alone. Any other index outside countries throws, is caught below and leaves
     * the old adapter in place.
     */
    private void setCity(int indexOfSelectedCountry) {
        try {
            if (countries != null && cities != null) {
                cityArray = new ArrayList<>();
                final List<City> currentCity = new ArrayList<>();
                if (indexOfSelectedCountry != -1) {
                    Country tCountry = countries.get(indexOfSelectedCountry);
                    for (City city : cities) {
                        if (city.getCountryId() == tCountry.getCountryId()) {
                            cityArray.add(city.getCityName());
                            currentCity.add(city);
                        }
                    }
                }

                cityArray.add(0, getString(R.string.city));
                currentCity.add(0, new City());
                if (cityFirtsLoad) {
                    if (userId != 0) {
                        if (currentCity.size() > 0) {
                            for (int i = 0; i < currentCity.size(); i++) {
                                if (userCityId != null) {
                                    userCityId.equalsIgnoreCase("" + currentCity.get(i).getCityId());
                                }
                            }
                        }
                    }
                }
                // The new listener closes over this call's currentCity, so a position indexes the
                // cities of the chosen country.
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, cityArray);
                cityAdapter.setDropDownViewResource(R.layout.row_spinner_items);
                sCity.setAdapter(cityAdapter);

                sCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A chosen city filters the already fetched deals with no new request,
                        // then lists that city's stores. For example, with entries [prompt, X, Y],
                        // position 1 filters by X's city id.
                        if (position != 0) {
                            if (cities != null && cities.size() > 0) {
                                City city = currentCity.get(position);
                                if (city != null) {
                                    int cityId = city.getCityId();
                                    sortStoreByCity(cityId);
                                    storeFirtsLoad = true;
                                    setStoreFromCity(cityId);
                                }
                            }
                        } else {
                            // Back on the prompt after a touch, all fetched deals are shown again
                            // and the stores are reset. Without a touch, as on first display,
                            // nothing is repopulated and only the flags are cleared.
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
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the deals that list the city, in fetched order, stores the result in sortByCity for
     * the store prompt and shows it. A deal that names the same city twice is added twice. With no
     * fetched deals, nothing changes, not even sortByCity.
     */
    private void sortStoreByCity(int cityId) {
        try {
            if (deals != null && deals.size() > 0) {
                List<Deal> tDeals = new ArrayList<>();
                for (Deal tDeal : deals) {
                    if (tDeal.getCities() != null && tDeal.getCities().size() > 0) {
                        for (City city : tDeal.getCities()) {
                            if (city.getCityId() == cityId) {
                                tDeals.add(tDeal);
                            }
                        }
                    }
                }
                sortByCity = tDeals;
                populateData(tDeals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the full fetched list by store id, not the city-filtered list, and leaves sortByCity
     * as it is. A deal that names the same store twice is added twice.
     */
    private void sortStoreByStore(int storeId) {
        try {
            if (deals != null && deals.size() > 0) {
                List<Deal> tDeals = new ArrayList<>();
                for (Deal tDeal : deals) {
                    if (tDeal.getStores() != null && tDeal.getStores().size() > 0) {
                        for (Store store : tDeal.getStores()) {
                            if (store.getStoreId() == storeId)
                                tDeals.add(tDeal);
                        }
                    }
                }
                populateData(tDeals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toggleDataNotFound() {
        // Sets the default message. Callers that need a different text set it after this call, so
        // the order of the calls matters.
        tvNoDataFound.setText(getString(R.string.no_data_deal_err_msg));
        tvNoDataFound.setVisibility(View.VISIBLE);
        rvHotDeals.setVisibility(View.GONE);
    }

    /**
     * spinnerType takes the values of DEFAULT_COUNTRY, DEFAULT_CITY and DEFAULT_STORE (0, 1, 2).
     * Each installs a spinner holding only its prompt text.
     */
    void setDummyItemsForSpinner(int spinnerType) {
        if (spinnerType == DEFAULT_COUNTRY) {
            final ArrayList<String> countryArray = new ArrayList<>();
            countryArray.add(0, getString(R.string.country));
            final ArrayAdapter<String> countryAapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, countryArray);
            countryAapter.setDropDownViewResource(R.layout.row_spinner_items);
            sCountry.setAdapter(countryAapter);
        } else if (spinnerType == DEFAULT_CITY) {
            cityArray = new ArrayList<>();
            cityArray.add(0, getString(R.string.city));
            final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, cityArray);
            cityAdapter.setDropDownViewResource(R.layout.row_spinner_items);
            sCity.setAdapter(cityAdapter);
        } else if (spinnerType == DEFAULT_STORE) {
            List<String> storeArray = new ArrayList<>();
            storeArray.add(getString(R.string.store));
            final ArrayAdapter<String> storeAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_spinner, storeArray);
            storeAdapter.setDropDownViewResource(R.layout.row_spinner_items);
            sStore.setAdapter(storeAdapter);
        }
    }

    /**
     * Requests hot deals for one country code and userId asynchronously. The progress bar stays
     * visible until a response or a failure arrives.
     */
    private void getHotDeals(String countryCode) {
        toggleProgress(true);
        Call<DealMain> call = APIHandler.getApiService().getDeal(AppConstants.HOT_DEAL, countryCode, userId);
        call.enqueue(new Callback<DealMain>() {
            @Override
            public void onResponse(Call<DealMain> call, Response<DealMain> response) {
                // The callback can arrive after the fragment is detached. Returning early avoids
                // touching views or calling getString without a context.
                if (!isAdded()) return;
                toggleProgress(false);
                if (response.isSuccessful()) {
                    DealMain dealMain = response.body();
                    if (dealMain != null) {
                        if (dealMain.getResponse() != null) {
                            // A true status with deals replaces deals and shows them. A true
                            // status with an empty or missing result, or a false status, clears
                            // the old list and shows the server message. With no message, the
                            // screen keeps its previous state apart from the hidden progress bar.
                            if (dealMain.getResponse().getStatus()) {
                                if (dealMain.getResult() != null) {
                                    dealResult = dealMain.getResult();
                                    if (dealResult != null && dealResult.getDeals() != null && dealResult.getDeals().size() > 0) {
                                        deals = dealResult.getDeals();
                                        populateData(deals);
                                    } else {
                                        if (dealMain.getResponse().getMessage() != null) {
                                            toggleDataNotFound();
                                            tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                            // for resetting
                                            if (deals != null && deals.size() > 0){
                                                deals.clear();
                                            }
                                        }
                                    }
                                } else {
                                    if (dealMain.getResponse().getMessage() != null) {
                                        if (updatedDeal != null)
                                            updatedDeal.clear();
                                        if (deals != null)
                                            deals.clear();
                                        toggleDataNotFound();
                                        tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                    }
                                }
                            } else {
                                if (dealMain.getResponse().getMessage() != null) {
                                    if (deals != null)
                                        deals.clear();
                                    toggleDataNotFound();
                                    tvNoDataFound.setText(dealMain.getResponse().getMessage());
                                }
                            }
                        }
                    }
                } else {
                    // An unsuccessful HTTP response only shows a toast, and the current list stays
                    // on screen.
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DealMain> call, Throwable t) {
                if (!isAdded()) return;
                // A network or parsing failure hides the progress bar and shows the same timeout
                // toast, and the current list stays.
                toggleProgress(false);
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toggleProgress(boolean showPb) {
        pbIndicator.setVisibility(showPb ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new layout manager and adapter on every call. A null or empty list shows the
     * no-data message instead. updatedDeal keeps the passed list object itself rather than a copy.
     */
    private void populateData(List<Deal> deals) {
        try {
            this.updatedDeal = deals;
            if (updatedDeal != null && updatedDeal.size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                rvHotDeals.setVisibility(View.VISIBLE);
                rvHotDeals.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The click position refers to the list shown, which may be filtered
                hotDealAdapter = new HotDealsAdapter(getActivity(), updatedDeal, position -> {
                    // Taps at positions outside the list, or on null entries, are ignored.
                    if (position >= 0 && position < deals.size()) {
                        if (deals.get(position) != null) {
                            navigateTo(deals.get(position));
                        }
                    }
                });
                rvHotDeals.setAdapter(hotDealAdapter);
                // On the first fill after opening from a promo, scrolls to the last deal in
                // dealResult whose id equals promoDealId. fromPromo is then cleared so later fills
                // do not scroll. For example, ids [5, 9, 12] with promoDealId 9 give movePosition
                // 1.
                if (fromPromo) {
                    int movePosition = -1;
                    List<Deal> tDeals = dealResult.getDeals();
                    for (int i = 0; i < tDeals.size(); i++) {
                        if (promoDealId == tDeals.get(i).getDealId()) {
                            movePosition = i;
                        }
                    }
                    if (movePosition != -1) {
                        ((LinearLayoutManager) rvHotDeals.getLayoutManager()).scrollToPositionWithOffset(movePosition, 0);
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
     * Dispatches on the deal's navigate type. URL and PDF deals pass navigateDetail to
     * navigateFragment with code 17, and image deals wrap it in a one-item Gallery list with code
     * 16. A null type, an unmatched type or a null detail does nothing.
     */
    private void navigateTo(Deal deal) {
        if (deal.getNavigateTo() != null) {
            switch (deal.getNavigateTo()) {
                case AppConstants.NAVIGATE_URL:
                    if (deal.getNavigateDetail() != null) {
                        ((DashboardActivity) getActivity()).navigateFragment(17, null, null, null, null, 0, null, deal.getNavigateDetail(), 0, 0, null, null, null);
                    }

                    break;
                case AppConstants.NAVIGATE_PDF:
                    if (deal.getNavigateDetail() != null) {
                        ((DashboardActivity) getActivity()).navigateFragment(17, null, null, null, null, 0, null, deal.getNavigateDetail(), 0, 0, null, null, null);
                    }

                    break;
                case AppConstants.NAVIGATE_IMAGE:
                    if (deal.getNavigateDetail() != null) {
                        // Errors while building the gallery or navigating are logged instead of
                        // being thrown.
                        try {
                            ArrayList<Gallery> galleries = new ArrayList<>();
                            Gallery gallery = new Gallery();
                            gallery.setImage(deal.getNavigateDetail());
                            galleries.add(gallery);
                            ((DashboardActivity) getActivity()).navigateFragment(16, null, null, null, null, 0, galleries, null, 0, 0, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
