/*
 * Lets a user choose a new password for the account named by the UserData passed in arguments,
 * then saves the returned profile and opens the dashboard. Submit starts disabled. Any edit to the
 * new password clears the confirmation field, and the confirmation watcher enables and recolours
 * submit only while both fields are non-empty and equal. A tap on submit reruns the full checks,
 * including minimum length, tests the network and posts a CreatePasswordParam with the user id,
 * trimmed password and a hash token. A true status with a result writes the profile to shared
 * preferences and asks ContainerActivity for the dashboard; other replies show a message or a
 * timeout toast.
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

public class ResetPasswordFragment extends Fragment implements View.OnClickListener{

    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private RelativeLayout rlSubmit;
    private RelativeLayout rlContainer;
    private ProgressBar pbIndicator;

    private String deviceDetails;
    /**
     * Obtained in onCreate and written by updateSharedPref after a successful reset.
     */
    private SharedPreferences sharedPref;

    /**
     * Supplies the user id for the request and the token. It stays null when no arguments were
     * set; the param and token builders then catch the resulting exceptions, leaving those values
     * unset.
     */
    private UserData userData;
    /**
     * Holds the profile from the last successful reply.
     */
    private User user;

    public ResetPasswordFragment(){}

    /**
     * UserData is stored as a Serializable argument, so it comes back with the fragment's
     * arguments when the fragment is recreated.
     */
    public static ResetPasswordFragment newInstance(UserData userData){
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle b = new Bundle();
        b.putSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA, userData);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The toolbar title is set again on every resume. The host must be a ContainerActivity or the
     * cast throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity)getActivity()).updateToolBar(getString(R.string.reset_password));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        etNewPassword = (EditText)view.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText)view.findViewById(R.id.et_confirm_password);
        rlSubmit = (RelativeLayout)view.findViewById(R.id.rl_submit);
        rlContainer = (RelativeLayout)view.findViewById(R.id.rl_container);
        pbIndicator = (ProgressBar)view.findViewById(R.id.pb_indicator);

        // Submit starts disabled and becomes usable only once validatePasswordDynamically sees two
        // equal, non-empty fields.
        rlSubmit.setEnabled(false);

        setCustomFontToEditText();
        registerListener();

        deviceDetails = Utils.getDeviceDetails(getActivity());
    }

    /**
     * Register listener for all views for performing all events
     */
    private void registerListener() {
        rlSubmit.setOnClickListener(this);
        rlContainer.setOnClickListener(this);

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the confirmation fires its own watcher, so any edit to the new password
                // disables submit until the confirmation is typed again.
                etConfirmPassword.setText(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The live check runs on every change, so emptying the new password disables submit.
                validatePasswordDynamically();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

    }

    /**
     * Compares the raw, untrimmed texts and ignores the minimum length. For example, two equal
     * two-character entries enable submit, and validate then rejects them if they are below the
     * minimum. Any exception is printed and leaves the button as it was.
     */
    private void validatePasswordDynamically(){
        try{
            if(etNewPassword.getText().toString().length() > 0 && etConfirmPassword.getText().toString().length() > 0){
                if(etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
                    updateSubmitBtn(true);
                }else{
                    updateSubmitBtn(false);
                }
            }else{
                updateSubmitBtn(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Background colour and enabled state change together, with the light theme colour marking the
     * disabled state. A null activity makes the colour lookup throw before either change, so the
     * button stays as it was.
     */
    private void updateSubmitBtn(boolean isValidate){
        try {
            rlSubmit.setBackgroundColor(isValidate ?
                    ContextCompat.getColor(getActivity(), R.color.colorTheme)
                    : ContextCompat.getColor(getActivity(), R.color.colorThemeLight));
            rlSubmit.setEnabled(isValidate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * If the asset cannot be loaded, the exception is printed and both fields keep their default
     * typeface.
     */
    private void setCustomFontToEditText() {
        try {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
            etNewPassword.setTypeface(myTypeface);
            etConfirmPassword.setTypeface(myTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the background container only hides the keyboard.
        switch (view.getId()) {

            case R.id.rl_submit:

                Utils.hideKeyboard(getActivity());

                // The full checks run again here because the live check skips the minimum length
                // and the empty-field messages.
                if (validate()) {
                    if (Utils.isNetworkConnected(getActivity())) {
                        submit();
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.rl_container:

                Utils.hideKeyboard(getActivity());

                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with one toast. The new password needs at
     * least AppConstants.PASSWORD_MIN_CHARACTER_LENGTH characters once trimmed. No field is given
     * focus here.
     */
    private boolean validate() {

        boolean isValidate = false;

        if (etNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
        }

        else if (etNewPassword.getText().toString().trim().length() < AppConstants.PASSWORD_MIN_CHARACTER_LENGTH) {
            // Reached for a non-empty password that trims too short. For example, a password of
            // only spaces trims to length zero.
            Toast.makeText(getActivity(), getString(R.string.password_should_contain_min_characters), Toast.LENGTH_SHORT).show();
        }

        else if (etConfirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_password_again), Toast.LENGTH_SHORT).show();
        }

        else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            // This comparison is untrimmed, so "secret " and "secret" differ and are rejected
            // here.
            Toast.makeText(getActivity(), getString(R.string.your_password_does_not_match), Toast.LENGTH_SHORT).show();
        }

        else isValidate = true;

        return isValidate;
    }

    private void submit(){
        CreatePasswordParam createPasswordParam = getCreatePasswordParam();
        if(createPasswordParam != null){
            // The progress bar is shown before the call is enqueued and hidden first in either
            // callback.
            toggleProgress(true);
            APIHandler.getApiService().postResetPassword(createPasswordParam).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // Progress is hidden before any isAdded check, while each toast checks isAdded
                    // on its own.
                    toggleProgress(false);
                    if (response.isSuccessful()) {
                        UserResponse userResponse = response.body();
                        if (userResponse != null && userResponse.getResponse() != null){
                            if(userResponse.getResponse().getStatus()){
                                // With a true status but no result, nothing more happens. With a
                                // result, the profile is saved and the dashboard requested before
                                // the server message is toasted.
                                if(userResponse.getResult() != null){
                                    user = userResponse.getResult();
                                    updateSharedPref(user);
                                    if(userResponse.getResponse().getMessage() != null && isAdded()){
                                        Toast.makeText(getActivity(), userResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }else if(userResponse.getResponse().getMessage() != null && isAdded()){
                                Toast.makeText(getActivity(), userResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (isAdded()) {
                        // Any non-2xx HTTP reply gets the same timeout message as a network
                        // failure.
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // A detached fragment ignores the failure entirely, leaving the progress bar
                    // as it is.
                    if (!isAdded()) return;
                    toggleProgress(false);
                    t.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void toggleProgress(boolean isShow) {
        pbIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * An exception while filling fields, such as from a null userData, is printed, and the object
     * is still returned with whatever was set.
     */
    private CreatePasswordParam getCreatePasswordParam(){
        CreatePasswordParam createPasswordParam = new CreatePasswordParam();
        try{
            createPasswordParam.setUser_id(userData.getUser_id());
            // The password is taken from the confirmation field and trimmed. After validate() it
            // equals the new password, and the length check counted it trimmed as well.
            createPasswordParam.setPassword(etConfirmPassword.getText().toString().trim());
            createPasswordParam.setToken(getToken());

        }catch (Exception e){
            e.printStackTrace();
        }
        return createPasswordParam;
    }

    /**
     * The token is hashed from the same user id and trimmed confirmation password placed in the
     * request. If building or hashing throws, null is returned and becomes the token.
     */
    private String getToken(){
        String token = null;
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put(AppConstants.USER_ID, userData.getUser_id());
            contentValues.put(AppConstants.PASSWORD, etConfirmPassword.getText().toString().trim());

            token = Utils.CreateHashToken(contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Each profile field goes to its own preference key, and apply() writes them asynchronously in
     * one batch. An exception from any getter or put skips the remaining keys and the apply call,
     * so nothing from this batch is saved.
     */
    private void updateSharedPref(User user){
        try{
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
            editor.putString(AppConstants.SPK_USER_CARD_BARCODE_URL,user.getCardBarcodeImg());
            editor.putString(AppConstants.SPK_USER_CARD_SERIAL_NO,user.getSerialNumber());
            editor.putInt(AppConstants.SPK_USER_CITY_ID,user.getCityId());
            editor.putString(AppConstants.SPK_USER_COUNTRY_CODE,user.getCountryCode());
            editor.putString(AppConstants.SPK_USER_CARD_TYPE,user.getCardType());
            editor.apply();

        }catch (Exception e){
            e.printStackTrace();
        }

        // Kept in a separate try block so the dashboard is still requested when saving fails; a
        // failed cast or call is printed.
        try{
            ((ContainerActivity)getActivity()).presentDashboard(false, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
