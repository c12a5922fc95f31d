/*
 * Loads the terms and conditions page from the server and shows its banner image and HTML text.
 * When the view is created and the device is online, getTermsAndConditions requests the page named
 * by AppConstants.PAGE_NAME_TERMS_AND_CONDITIONS. A successful answer with a result goes to
 * populateData, and failed calls or unsuccessful HTTP responses show the server timeout message.
 */
package com.ep.wathiq.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.PageResponse;
import com.ep.wathiq.model.PageResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsAndConditionsFragment extends Fragment {

    private TextView tvTerms;
    private ImageView ivTerms;
    private ProgressBar pbIndicator;

    public TermsAndConditionsFragment() {
        // Required empty public constructor
    }

    public static TermsAndConditionsFragment newInstance() {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast requires this fragment to be hosted by ContainerActivity.
     */
    public void onResume() {
        super.onResume();
        ((ContainerActivity) getActivity()).updateToolBar(getString(R.string.terms_and_conditions_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        ivTerms = view.findViewById(R.id.iv_terms);
        tvTerms = view.findViewById(R.id.tv_terms);
        pbIndicator = view.findViewById(R.id.pb_indicator);
        // Offline, no request is made, and the banner and text stay empty.
        if (Utils.isNetworkConnected(getActivity())) {
            getTermsAndConditions();
        }
    }

    private void toggleProgress(boolean toggle) {
        pbIndicator.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    private void getTermsAndConditions() {
        toggleProgress(true);
        Call<PageResponse> pageResponseCall = APIHandler.getApiService().getPage(AppConstants.PAGE_NAME_TERMS_AND_CONDITIONS);
        pageResponseCall.enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                // Both callbacks ignore results that arrive after the fragment is detached, so
                // getActivity() and getString are not used without a host.
                if (!isAdded()) return;
                toggleProgress(false);
                if (response.isSuccessful()) {
                    PageResponse pageResponse = response.body();
                    if (pageResponse != null && pageResponse.getResponse() != null) {
                        // A false status shows the server's message, if any; a true status with no
                        // result shows nothing.
                        if (pageResponse.getResponse().getStatus()) {
                            if (pageResponse.getResult() != null) {
                                populateData(pageResponse.getResult());
                            }
                        } else if (pageResponse.getResponse().getMessage() != null) {
                            Toast.makeText(getActivity(), pageResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                if (!isAdded()) return;
                toggleProgress(false);
                Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void populateData(PageResult pageResult) {
        if (pageResult != null) {
            if (pageResult.getPageBanner() != null) {
                // An exception while starting the image load is ignored, so the description below
                // is still set.
                try {
                    GlideApp.with(getActivity()).load(pageResult.getPageBanner()).into(ivTerms);
                } catch (Exception e) {
                }

            }
            if (pageResult.getPageDesc() != null) {
                String htmlStyle = pageResult.getPageDesc();
                // Adds a line break after each closing paragraph tag; for example
                // "<p>A</p><p>B</p>" becomes "<p>A</p> <br /><p>B</p> <br />", which adds space
                // between paragraphs.
                htmlStyle = htmlStyle.replace("</p>", "</p> <br />");
                // The flags overload of fromHtml only exists from API 24, so older devices use the
                // one-argument form; the flags are combined with bitwise OR.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvTerms.setText(Html.fromHtml(htmlStyle,
                            Html.FROM_HTML_MODE_LEGACY |
                                    Html.FROM_HTML_MODE_COMPACT |
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    tvTerms.setText(Html.fromHtml(htmlStyle));
                }
            }
        }
    }
}
