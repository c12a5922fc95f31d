/*
 * Entry screen offering guest access, registration, login and the terms page, which also checks on
 * open whether a required update is pending. initView wires the click handlers and, when online,
 * fetches the server's app version. A non-cancelable update dialog appears only when that version
 * is newer than BuildConfig.VERSION_NAME and marked critical. Guest access stores user id 0 before
 * opening the dashboard, while the other choices ask ContainerActivity.navigateTo for destinations
 * 3, 2 and 9.
 */
package com.ep.wathiq.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.BuildConfig;
import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.model.VersionResponse;
import com.ep.wathiq.model.VersionResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActionFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llGuest, llRegister, llLogin;
    private WathiqApp app;
    private SharedPreferences sharedPref;
    private TextView tvTermsCond;


    public UserActionFragment() {
        // Required empty public constructor
    }

    public static UserActionFragment newInstance() {
        UserActionFragment fragment = new UserActionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void onResume() {
        super.onResume();
        if (isAdded()) {
            ((ContainerActivity) getActivity()).updateToolBar(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WathiqApp) getActivity().getApplication();
        sharedPref = Utils.getSharedPref(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_action, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Click handlers are registered before the version request, so the choices work even while the
     * check is pending or offline.
     */
    private void initView(View view) {
        llGuest = view.findViewById(R.id.ll_guest);
        llRegister = view.findViewById(R.id.ll_register);
        llLogin = view.findViewById(R.id.ll_login);
        tvTermsCond = view.findViewById(R.id.tv_terms_cond);
        registerListener();
        if (Utils.isNetworkConnected( getActivity() )) {
            getAppVersion();
        }
    }
    /**
     * A failed call is ignored: no message and no retry, so the user simply continues without the
     * update check.
     */
    private void getAppVersion() {
        Call< VersionResponse > appVersionCall = APIHandler.getApiService().getAppVersion();
        appVersionCall.enqueue( new Callback< VersionResponse >() {
            @Override
            public void onResponse(Call< VersionResponse > call, Response< VersionResponse > response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    VersionResponse versionResponse = response.body();
                    if (versionResponse != null && versionResponse.getResponse() != null) {
                        if (versionResponse.getResponse().getStatus()) {
                            if (versionResponse.getResult() != null) {
                                matchAppVersion( versionResponse.getResult() );
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call< VersionResponse > call, Throwable t) {

            }
        } );
    }

    private void matchAppVersion(VersionResult versionModel) {
        // Compares the server version with the app's own (2.3) part by part: "2.4", "2.10" and
        // "2.3.1" qualify, "2.3" does not.
        if (versionModel.getAndroidVersion() != null && Utils.isNewerVersion( versionModel.getAndroidVersion(), BuildConfig.VERSION_NAME )) {
            // A newer version that is not critical does nothing; only a critical one opens the
            // blocking dialog.
            if (versionModel.getAndroidCritical()) {
                showAppUpdateDialog();
            }
        }
    }

    /**
     * With setCancelable(false), back presses and outside taps cannot close the dialog, so the
     * only way out is the button, which opens the app's store listing with ACTION_VIEW.
     */
    private void showAppUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setTitle( R.string.update_title );
        builder.setMessage( R.string.app_update_msg );
        builder.setPositiveButton( R.string.update_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.ep.wathiq" ) ) );
                dialog.dismiss();
            }
        } );
        builder.setCancelable( false );
        builder.show();
    }
    private void registerListener() {
        llGuest.setOnClickListener(this);
        llRegister.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        tvTermsCond.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        // Each navigation is wrapped in try, so a failing cast or navigation is logged instead of
        // ending the app.
        switch (view.getId()) {
            case R.id.ll_guest:
                loginAsGuest();
                break;
            case R.id.ll_register:
                try {
                    ((ContainerActivity) getActivity()).navigateTo(3, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_login:
                try {
                    ((ContainerActivity) getActivity()).navigateTo(2, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_terms_cond:
                try {
                    ((ContainerActivity) getActivity()).navigateTo(9, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Writes 0 as the user id, which StoreLocatorFragment's onBrandSelected treats as a guest.
     * apply writes to disk asynchronously, but the in-memory preferences already hold 0 when the
     * dashboard opens.
     */
    private void loginAsGuest() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(AppConstants.SPK_USER_ID, 0);
        editor.apply();
        try {
            ((ContainerActivity) getActivity()).presentDashboard(false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
