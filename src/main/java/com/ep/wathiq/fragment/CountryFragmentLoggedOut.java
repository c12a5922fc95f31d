/*
 * Lets a user choose a country from a server-supplied list rather than from a Brand. Each time the
 * view is created it binds the widgets and then requests the list; initView must run first because
 * the callback uses both views. A successful reply fills countryRes and builds the adapter. A tap
 * saves the country's ISO code in shared preferences and asks DashboardActivity to navigate with
 * code 30, passing a Country built from that code.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.CountryAdapterNew;
import com.ep.wathiq.handler.CountryListenerNew;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.model.CountryRes;
import com.ep.wathiq.model.CountryResMain;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads no arguments; all its data comes from the network call and shared preferences.
 */
public class CountryFragmentLoggedOut extends Fragment {

    private Brand brand;
    private CountryAdapterNew countryAdapter;
    private RecyclerView rvCountry;

    /**
     * Holds the most recent list the server returned; it stays null until a reply with a true
     * status and a non-null result arrives.
     */
    private List<CountryRes> countryRes;
    /**
     * Fetched in onCreate, so it is ready before any list item can be tapped.
     */
    private SharedPreferences sharedPref;

    private ProgressBar pbIndicator;

    public static CountryFragmentLoggedOut newInstance() {
        CountryFragmentLoggedOut fragment = new CountryFragmentLoggedOut();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.store_locator));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = Utils.getSharedPref(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // There is no cache check, so every view creation, including a return from the back stack,
        // sends a new request.
        getData();
    }

    private void initView(View view) {
        rvCountry = view.findViewById(R.id.rv_country);
        pbIndicator = view.findViewById(R.id.pb_indicator);
    }

    private void toggleProgress(boolean enable) {
        pbIndicator.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void getData() {
        APIHandler.getApiService().getCountry().enqueue(new Callback<CountryResMain>() {
            @Override
            public void onResponse(Call<CountryResMain> call, Response<CountryResMain> response) {
                // The spinner is hidden whatever the outcome of the reply.
                toggleProgress(false);
                if (response.isSuccessful()) {
                    CountryResMain body = response.body();
                    if (body != null && body.getResponse() != null) {
                        // A false status shows the server's message, when present, and leaves the
                        // list untouched.
                        if (body.getResponse().getStatus()) {
                            if (body.getResult() != null) {
                                countryRes = body.getResult();
                            }
                            // Runs even when this reply's result is null, and then builds the
                            // adapter from whatever countryRes already held.
                            setUpRecyclerView();
                        } else {
                            if (body.getResponse().getMessage() != null) {
                                Toast.makeText(getActivity(), body.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryResMain> call, Throwable throwable) {
                toggleProgress(false);
                throwable.printStackTrace();
            }
        });
    }

    private void setUpRecyclerView() {

        // A new layout manager and adapter are made on every successful reply.
        rvCountry.setLayoutManager(new LinearLayoutManager(getActivity()));
        countryAdapter = new CountryAdapterNew(getActivity(), countryRes, new CountryListenerNew() {
            @Override
            public void onCountrySelected(CountryRes country) {
                //SAVE DATA IN SHARED PREF
                SharedPreferences.Editor editor = sharedPref.edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the code is readable by the next screen without blocking this
                // tap.
                editor.putString(AppConstants.SPK_USER_COUNTRY_CODE, country.getCountryCodeISO());
                editor.apply();
                //END

                Country countryModel = new Country(country.getCountryCodeISO());
                ((DashboardActivity) getActivity()).navigateFragment(30, null, countryModel,
                        null, null, 0, null, null, 0, 0, null, null, null);

            }
        });
        rvCountry.setAdapter(countryAdapter);
    }
}
