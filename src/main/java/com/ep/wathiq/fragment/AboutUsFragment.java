/*
 * Shows the about-us page. Once its view exists and the device is online, it requests the page
 * from the API, then loads the banner image and renders the HTML description into the views. A
 * progress bar stays visible while the request is pending, and either callback hides it. Each
 * resume sets the toolbar title through the host, which must be a DashboardActivity for the cast
 * to succeed.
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
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.PageResponse;
import com.ep.wathiq.model.PageResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsFragment extends Fragment {


    private ImageView ivAbout;
    private TextView tvAbout;
    private ProgressBar pbIndicator;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment AboutUsFragment.
     */
    public static AboutUsFragment newInstance() {
        // Arguments are an empty Bundle: the fragment takes no parameters but still gets a
        // non-null getArguments().
        AboutUsFragment fragment = new AboutUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from the back stack, so the title comes back
        // after another screen has changed it.
        super.onResume();

        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.about_us));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {

        ivAbout = (ImageView) view.findViewById(R.id.iv_about);
        tvAbout = (TextView) view.findViewById(R.id.tv_about);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);

        // When offline, no request is made and no message is shown; the image and text stay as the
        // layout defines them.
        if (Utils.isNetworkConnected(getActivity())) {
            getAboutUs();
        }

    }

    private void toggleProgress(boolean status) {

        pbIndicator.setVisibility(status ? View.VISIBLE : View.GONE);

    }

    private void getAboutUs() {

        toggleProgress(true);

        // The request runs asynchronously and both callbacks arrive later, possibly after the user
        // has left this screen; then they do nothing.
        APIHandler.getApiService().getPage(AppConstants.PAGE_NAME_ABOUT_US).enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                if (!isAdded()) return;

                toggleProgress(false);

                // A non-2xx HTTP status falls to the else branch and shows the generic timeout
                // message. A 2xx reply whose status flag is false shows the server's own message
                // instead.
                if (response.isSuccessful()) {
                    PageResponse pageResponse = response.body();

                    // A null body or a missing status block is ignored without any message,
                    // leaving the screen empty with the progress bar already hidden.
                    if (pageResponse != null && pageResponse.getResponse() != null) {
                        if (pageResponse.getResponse().getStatus()) {
                            if (pageResponse.getResult() != null) {
                                populateData(pageResponse.getResult());
                            }
                        } else {
                            if (pageResponse.getResponse().getMessage() != null) {
                                Toast.makeText(getActivity(), pageResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            }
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

    private void populateData(PageResult result) {

        if (result != null) {

            // Any exception thrown while starting the image load is swallowed, so the description
            // below is still rendered.
            if (result.getPageBanner() != null) {
                try {
                    GlideApp
                            .with(getActivity())
                            .load(result.getPageBanner())
                            .into(ivAbout);
                } catch (Exception ignored) {

                }
            }

            if (result.getPageDesc() != null) {

                // Adds a break after each paragraph, which compact mode would otherwise separate
                // with a single line break: "<p>A</p><p>B</p>" becomes "<p>A</p> <br /><p>B</p>
                // <br />".
                String aboutUs = result.getPageDesc().replace("</p>", "</p> <br />");

                // API 24 and later take a mode flag; older releases only have the single-argument
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvAbout.setText(Html.fromHtml(aboutUs, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvAbout.setText(Html.fromHtml(aboutUs));
                }

            }

        }

    }

}
