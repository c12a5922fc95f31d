/*
 * A password-creation screen: it takes the UserData passed in through newInstance, collects a new
 * password twice and posts it together with the user id and a hash token through Retrofit. Setup
 * runs in order. onCreate restores the arguments and preferences, then onViewCreated calls
 * initView, which finds the views and attaches the text watchers and click listener. The text
 * watchers keep the submit button disabled until both fields hold the same text. A tap on submit
 * re-runs the full checks in validate, then the network check, then submit. On a successful
 * response with status true, the returned User is written into SharedPreferences and the host
 * activity is asked to show the dashboard.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.model.CreatePasswordParam;
import com.ep.wathiq.model.User;
import com.ep.wathiq.model.UserData;
import com.ep.wathiq.model.UserResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a ContainerActivity, because onResume and updateSharedPref cast getActivity()
 * to it to set the toolbar title and to navigate.
 */
public class CreatePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Read back from the fragment arguments in onCreate and stays null if none were supplied; its
     * user id feeds both the request parameter and the hash token.
     */
    private UserData userData;
    /**
     * Holds the User returned by the last successful create-password call, which is then copied
     * into preferences.
     */
    private User user;
    private EditText etNewPassword, etConfirmPassword;
    private RelativeLayout rlSubmit;
    private RelativeLayout rlContainer;
    private ProgressBar pbIndicator;

    private String deviceDetails;

    /**
     * Obtained in onCreate and written only by updateSharedPref after a successful response.
     */
    private SharedPreferences sharedPref;

    public CreatePasswordFragment() {
    }

    /**
     * Putting the UserData into the arguments bundle rather than a field lets onCreate recover it
     * after the system recreates the fragment.
     */
    public static CreatePasswordFragment newInstance(UserData userData) {
        CreatePasswordFragment fragment = new CreatePasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA, userData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity) getActivity()).updateToolBar(getString(R.string.create_password));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = Utils.getSharedPref(getActivity());
        if (getArguments() != null) {
            userData = (UserData) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View v) {
        etNewPassword = v.findViewById(R.id.et_new_password);
        etConfirmPassword = v.findViewById(R.id.et_confirm_password);
        rlSubmit = v.findViewById(R.id.rl_submit);
        rlContainer = v.findViewById(R.id.rl_container);
        pbIndicator = v.findViewById(R.id.pb_indicator);
        // Submit starts disabled; updateSubmitBtn, driven by the confirmation watcher, is the only
        // code that changes it afterwards.
        rlSubmit.setEnabled(false);
        setCustomFontToEditText();
        registerListener();
        deviceDetails = Utils.getDeviceDetails(getActivity());
    }

    private void registerListener() {
        rlSubmit.setOnClickListener(this);
        rlContainer.setOnClickListener(this);

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the new password wipes the confirmation. That setText fires the
                // confirmation watcher, so with "abc" matched and enabled, typing "abcd" clears
                // the confirmation, re-validates and disables submit.
                etConfirmPassword.setText(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs only while the first field has text; if the first field is
                // emptied, the button state is left as it was.
                if (etNewPassword.getText().toString().length() > 0) {
                    validatePasswordDynamically();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both fields must be non-empty and match exactly, untrimmed, so "abc " against "abc" keeps
     * submit disabled. Length limits are not checked here.
     */
    private void validatePasswordDynamically() {
        if (etNewPassword.getText().toString().length() > 0 && etConfirmPassword.getText().toString().length() > 0) {
            if (etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                updateSubmitBtn(true);
            } else {
                updateSubmitBtn(false);
            }
        } else {
            updateSubmitBtn(false);
        }
    }

    private void updateSubmitBtn(boolean enable) {
        // The background colour follows the enabled state, theme colour when enabled and the light
        // variant when disabled.
        rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(), enable ? R.color.colorTheme : R.color.colorThemeLight));
        rlSubmit.setEnabled(enable);
    }

    private void setCustomFontToEditText() {
        try {
            // If the asset cannot be loaded, the exception is logged and both fields keep their
            // default typeface.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
            etNewPassword.setTypeface(typeface);
            etConfirmPassword.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the background container only dismisses the keyboard; submit dismisses it and
        // then validates.
        switch (view.getId()) {
            case R.id.rl_container:
                Utils.hideKeyboard(getActivity());
                break;
            case R.id.rl_submit:
                Utils.hideKeyboard(getActivity());
                // validate is needed even though the button enables only on a match, because the
                // minimum-length check exists only there and it reports a reason to the user.
                if (validate()) {
                    if (Utils.isNetworkConnected(getActivity())) {
                        submit();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. Length uses the trimmed new
     * password, so "  ab  " counts as 2 characters, while the match compares the raw strings.
     */
    private boolean validate() {
        boolean flag = false;
        if (etNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
        } else if (etNewPassword.getText().toString().trim().length() < AppConstants.PASSWORD_MIN_CHARACTER_LENGTH) {
            Toast.makeText(getActivity(), getString(R.string.password_should_contain_min_characters), Toast.LENGTH_SHORT).show();
        } else if (etConfirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_password_again), Toast.LENGTH_SHORT).show();
        } else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.your_password_does_not_match), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private void submit() {
        CreatePasswordParam param = getCreatePasswordParam();
        if (param != null) {
            // The progress bar is shown before the asynchronous call and hidden again in each
            // callback.
            toggleProgress(true);
            Call<UserResponse> call = APIHandler.getApiService().postCreatePassword(param);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks back on the main thread, so views can be touched directly.
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    toggleProgress(false);
                    if (response.isSuccessful()) {
                        UserResponse userResponse = response.body();
                        if (userResponse != null) {
                            if (userResponse.getResponse() != null) {
                                // A true status with a non-null result stores the user and
                                // navigates. A false status shows the server's message if one was
                                // sent. A null body or response block is ignored without feedback.
                                if (userResponse.getResponse().getStatus()) {
                                    if (userResponse.getResult() != null) {
                                        user = userResponse.getResult();
                                        updateSharedPref(user);
                                    }
                                } else {
                                    if (userResponse.getResponse().getMessage() != null && isAdded()) {
                                        Toast.makeText(getActivity(), userResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } else if (isAdded()) {
                        // A non-2xx HTTP status gets the same timeout message as a transport
                        // failure.
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // After the fragment is detached, getString and getActivity cannot be used, so
                    // the callback stops here.
                    if (!isAdded()) return;
                    toggleProgress(false);
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void toggleProgress(boolean visible) {
        pbIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Never returns null. An exception while filling the parameter is logged, and the partly
     * filled object is still returned, so submit still sends it.
     */
    private CreatePasswordParam getCreatePasswordParam() {
        CreatePasswordParam param = new CreatePasswordParam();
        try {
            param.setUser_id(userData.getUser_id());
            // The confirmation field is sent, and it is trimmed. The minimum-length check in
            // validate() counts the trimmed text too.
            param.setPassword(etConfirmPassword.getText().toString().trim());
            param.setToken(getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Hashes the user id, parsed as an Integer, together with the same trimmed password sent in
     * the parameter. A non-numeric id throws inside the try, and the token is returned as null.
     */
    private String getToken() {
        ContentValues tokenValue = new ContentValues();
        String token = null;
        try {
            tokenValue.put(AppConstants.USER_ID, Integer.valueOf(userData.getUser_id()));
            tokenValue.put(AppConstants.PASSWORD, etConfirmPassword.getText().toString().trim());
            token = Utils.CreateHashToken(tokenValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Two separate try blocks mean navigation to the dashboard is attempted even if writing the
     * preferences threw.
     */
    private void updateSharedPref(User user) {

        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(AppConstants.SPK_USER_ID, user.getUserId());
            editor.putString(AppConstants.SPK_USER_NAME, user.getName());
            editor.putString(AppConstants.SPK_USER_CARD, user.getCardNumber());
            editor.putString(AppConstants.SPK_USER_IMAGE, user.getProfilePicture());
            editor.putString(AppConstants.SPK_USER_NATIONALITY, user.getNationality());
            editor.putString(AppConstants.SPK_USER_COUNTRY, user.getCountry());
            editor.putString(AppConstants.SPK_USER_DOB, user.getDateOfBirth());
            editor.putString(AppConstants.SPK_USER_EMAIL, user.getEmail());
            editor.putString(AppConstants.SPK_USER_MOBILE, user.getMobileNumber());
            editor.putInt(AppConstants.SPK_USER_POINTS, user.getBalanceRedeemPoint());
            editor.putString(AppConstants.SPK_USER_POINTS_EXPIRY, user.getPointExpiryInfo());
            editor.putString(AppConstants.SPK_USER_GENDER, user.getGender());
            editor.putString(AppConstants.SPK_USER_CARD_BARCODE_URL, user.getCardBarcodeImg());
            editor.putString(AppConstants.SPK_USER_CARD_SERIAL_NO, user.getSerialNumber());
            editor.putInt(AppConstants.SPK_USER_CITY_ID, user.getCityId());
            editor.putString(AppConstants.SPK_USER_COUNTRY_CODE, user.getCountryCode());
            editor.putString(AppConstants.SPK_USER_CARD_TYPE, user.getCardType());
            // apply writes to disk asynchronously, and the in-memory preferences are updated
            // before presentDashboard runs.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((ContainerActivity) getActivity()).presentDashboard(false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
