/*
 * Shows a contact screen listing corporate and regional offices fetched from the server. When the
 * view is created, initView binds the widgets first, because the progress bar and lists are used
 * by the network callback. It then either starts the request or, if a result is already held,
 * redraws from it. The response callback stores the result in contactUsResult, and populateData
 * builds one RecyclerView per non-empty office list. Taps on map, phone or email are forwarded to
 * the hosting DashboardActivity, and the toolbar title is set on every resume.
 */
package com.ep.wathiq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.CorpOfficeAdapter;
import com.ep.wathiq.adapter.RigiOfficeAdapter;
import com.ep.wathiq.handler.CorporateListener;
import com.ep.wathiq.handler.ReginalListener;
import com.ep.wathiq.model.ContactUs;
import com.ep.wathiq.model.ContactUsResult;
import com.ep.wathiq.model.Office;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects to be hosted by DashboardActivity, since several callbacks cast getActivity() to it.
 */
public class ContactUsFragment extends Fragment {
    private RigiOfficeAdapter rigiOfficeAdapter;
    private CorpOfficeAdapter corpOfficeAdapter;

    private RecyclerView rvCorpOffice;
    private RecyclerView rvRigiOffice;

    private LinearLayout llCorpOffice;
    private LinearLayout llRegiOffice;

    private ProgressBar pbIndicatore;

    /**
     * Holds the last successful server result and is null until one arrives. It lives on the
     * fragment instance, not the view, so a view rebuilt from the back stack redraws from it
     * instead of fetching again.
     */
    private ContactUsResult contactUsResult;

    /**
     * Attaches an empty argument bundle; this fragment reads no arguments.
     */
    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every return to the screen, so the title is restored after another fragment has
     * changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.contact_us));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        rvCorpOffice = view.findViewById(R.id.rv_corp_office);
        rvRigiOffice = view.findViewById(R.id.rv_rigi_office);
        pbIndicatore = view.findViewById(R.id.pb_indicator);
        llCorpOffice = view.findViewById(R.id.ll_corp);
        llRegiOffice = view.findViewById(R.id.ll_regi);

        // A fetch is made only when nothing is held yet; a held result is drawn without any
        // network check.
        if (contactUsResult == null) {
            if (Utils.isNetworkConnected(getActivity())) {
                getContactUs();
            } else {
                // No retry is scheduled, so the lists stay empty until the view is created again
                // with a connection.
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            populateData();
        }
    }

    //ASYNC API
    private void getContactUs() {
        // Shows the spinner before enqueuing; both onResponse and onFailure hide it again.
        toggleProgress(true);
        // enqueue runs the call off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they can touch views directly.
        APIHandler.getApiService().getContactUs().enqueue(new Callback<ContactUs>() {
            @Override
            public void onResponse(Call<ContactUs> call, Response<ContactUs> response) {
                toggleProgress(false);
                // Only HTTP 2xx counts as successful; any other code falls to the timeout message
                // below.
                if (response.isSuccessful()) {
                    ContactUs contactUs = response.body();
                    if (contactUs != null && contactUs.getResponse() != null) {
                        // The body carries its own status flag. When it is false, the server's
                        // message is shown if it has one, and nothing is drawn.
                        if (contactUs.getResponse().getStatus()) {
                            if (contactUs.getResult() != null) {
                                contactUsResult = contactUs.getResult();
                            }
                            // Checked separately, so a null result in a success reply still
                            // redraws any result held from an earlier call.
                            if (contactUsResult != null) {
                                populateData();
                            }
                        } else {
                            if (contactUs.getResponse().getMessage() != null) {
                                Toast.makeText(getActivity(), contactUs.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // Covers HTTP error codes, which get the same generic message as a network
                    // failure.
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContactUs> call, Throwable throwable) {
                // Reached when no response arrives, for example on a connection error, so the
                // spinner must be hidden here too.
                toggleProgress(false);
                Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void toggleProgress(boolean enable) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        pbIndicatore.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires contactUsResult to be non-null; both callers check this first. A section is made
     * visible only when its list has at least one office, so an empty or null list leaves it as
     * the layout defines it.
     */
    private void populateData() {
        //CORP DATA
        if (contactUsResult.getCorporate() != null && contactUsResult.getCorporate().size() > 0) {
            llCorpOffice.setVisibility(View.VISIBLE);
            // Every call installs a fresh layout manager and adapter, so redrawing after view
            // recreation does not reuse objects tied to the old view.
            rvCorpOffice.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The listener hands map requests to navigateFragment with code 15 and the Office in
            // the eleventh argument; phone and email taps are passed on only when the value is
            // non-null.
            corpOfficeAdapter = new CorpOfficeAdapter(getActivity(), contactUsResult.getCorporate(), new CorporateListener() {
                @Override
                public void onShowOnMapClicked(Office office) {
                    ((DashboardActivity) getActivity()).navigateFragment(15, null, null,
                            null, null, 0, null, null, 0, 0, office, null, null);
                }

                @Override
                public void onPhoneClicked(String phoneNumber) {
                    if (phoneNumber != null) {
                        ((DashboardActivity) getActivity()).makeCall(phoneNumber);
                    }
                }

                @Override
                public void onEmailClicked(String emailId) {
                    if (emailId != null) {
                        ((DashboardActivity) getActivity()).openEmail(emailId);
                    }
                }
            });

            rvCorpOffice.setAdapter(corpOfficeAdapter);
        }
        //REG DATA
        if (contactUsResult.getRegional() != null && contactUsResult.getRegional().size() > 0) {
            // Handled the same way as the corporate section, but this listener's email callback
            // has an empty body.
            llRegiOffice.setVisibility(View.VISIBLE);
            rvRigiOffice.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Map taps here use the same navigateFragment code 15 with the Office, so both lists
            // open the same destination.
            rigiOfficeAdapter = new RigiOfficeAdapter(getActivity(), contactUsResult.getRegional(), new ReginalListener() {
                @Override
                public void onShowonMapClicked(Office office) {
                    ((DashboardActivity) getActivity()).navigateFragment(15, null, null,
                            null, null, 0, null, null, 0, 0, office, null, null);
                }

                @Override
                public void onPhoneClicked(String phoneNumber) {
                    if (phoneNumber != null) {
                        ((DashboardActivity) getActivity()).makeCall(phoneNumber);
                    }
                }

                @Override
                public void onEmailClicked(String emailId) {

                }
            });
            rvRigiOffice.setAdapter(rigiOfficeAdapter);
        }
    }
}
