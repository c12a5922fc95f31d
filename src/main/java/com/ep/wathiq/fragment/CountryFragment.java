/*
 * Lists the countries of one Brand and opens the next screen for the country the user picks. The
 * Brand is put into the argument bundle by newInstance and read back in onCreate. The list is
 * built once its view exists. Taps go to the hosting DashboardActivity with navigation code 12 and
 * the chosen Country.
 */
package com.ep.wathiq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.CountryAdapter;
import com.ep.wathiq.handler.CountryListener;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.utility.AppConstants;

public class CountryFragment extends Fragment {

    /**
     * Read from the arguments in onCreate, and null when the fragment was built without them.
     */
    private Brand brand;
    private CountryAdapter countryAdapter;
    private RecyclerView rvCountry;

    public static CountryFragment newInstance(Brand brand) {
        CountryFragment fragment = new CountryFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable, so the Brand comes back as a copy rebuilt from the bundle
        // after the fragment is recreated.
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND, brand);
        fragment.setArguments(args);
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
        // Arguments are read in onCreate, so brand is set before onViewCreated uses it.
        Bundle bundle = getArguments();
        if (bundle != null)
            brand = (Brand) bundle.getSerializable(AppConstants.BUNDLE_IDENTIFIER_BRAND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        rvCountry = view.findViewById(R.id.rv_country);
        // Called after rvCountry is found, because setUpRecyclerView uses it straight away.
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // A null brand, or one with a null or empty country list, leaves the RecyclerView with no
        // adapter, so it shows nothing.
        if (brand != null && brand.getCountries() != null && brand.getCountries().size() > 0) {
            rvCountry.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The selected Country goes in the third argument of navigateFragment; all the other
            // slots are null or zero.
            countryAdapter = new CountryAdapter(getActivity(), brand.getCountries(), new CountryListener() {
                @Override
                public void onCountrySelected(Country country) {
                    ((DashboardActivity) getActivity()).navigateFragment(12, null, country,
                            null, null, 0, null, null, 0, 0, null, null, null);
                }
            });
            rvCountry.setAdapter(countryAdapter);
        }
    }
}
