/*
 * Lets a signed-in user change their password. Three fields are checked as they are typed and
 * again on submit, then the user id, the old and new passwords and a hash token built from those
 * same values are posted to the API. The user id is read from shared preferences in onCreate,
 * before the view exists, and defaults to 0 when none is stored. The submit button starts disabled
 * and is enabled only while the new and confirm fields are non-empty and equal. A successful reply
 * closes the screen by calling the host DashboardActivity's onBackPressed.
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
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.model.ChangePasswordParam;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private EditText etOldPassword,
            etNewPassword,
            etConfirmPassword;
    private RelativeLayout rlSubmit,
            rlContainer;
    private ProgressBar pbIndicator;
    private SharedPreferences sharedPref;
    /**
     * Stays 0 when no id is stored, and the request is then still sent with 0.
     */
    private int userId = 0;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment ChangePasswordFragment.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity)getActivity()).updateToolBar(getString(R.string.change_password));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPref = Utils.getSharedPref(getActivity());

        // Guarded so that a null preferences object leaves userId at 0 instead of failing.
        if (sharedPref != null) {
            getUserFromLocal();
        }

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {

        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);

        // Submit starts disabled; only the confirm-field watcher below can enable it, through
        // validatePasswordDynamically.
        rlSubmit.setEnabled(false);

        // The fields must be found above before the font and listeners are attached to them.
        setCustomFontToEditText();
        registerListener();

    }

    private void getUserFromLocal() {

        if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }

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
                // Any edit to the new password empties the confirm field, forcing it to be
                // retyped. That clear fires the confirm watcher, which disables submit whenever
                // the new field is non-empty.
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

                // While the new field is empty, the button state is left as it is.
                if (etNewPassword.getText().toString().length() > 0) {
                    validatePasswordDynamically();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void validatePasswordDynamically() {

        // Example: new "abc" with confirm "ab" disables submit; typing the final "c" makes the two
        // equal and enables it. The comparison is exact, with no trimming.
        if ((etNewPassword.getText().toString().length() > 0) && (etConfirmPassword.getText().toString().length() > 0)) {
            if (etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                updateSubmitBtn(true);
            } else {
                updateSubmitBtn(false);
            }
        } else {
            updateSubmitBtn(false);
        }

    }

    private void updateSubmitBtn(boolean status) {

        // The colour mirrors the enabled state: the full theme colour when enabled, the light
        // variant when disabled.
        rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(), status ? R.color.colorTheme : R.color.colorThemeLight));
        rlSubmit.setEnabled(status);

    }

    private void setCustomFontToEditText() {

        try {
            // Loaded from the app's assets. If the file is missing, createFromAsset throws and the
            // fields keep their default typeface.
            String fontPath = "font/DAXCOMPM_2.TTF";

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
            etOldPassword.setTypeface(tf);
            etNewPassword.setTypeface(tf);
            etConfirmPassword.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        // A tap on the background container only hides the keyboard.
        switch (v.getId()) {
            case R.id.rl_container:
                Utils.hideKeyboard(getActivity());
                break;

            case R.id.rl_submit:
                Utils.hideKeyboard(getActivity());
                // Validation runs before the connectivity check, so input errors are reported even
                // when offline.
                if (validate()) {
                    if (Utils.isNetworkConnected(getActivity())) {
                        submit();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own toast and
     * focuses the offending field. The order is: old empty, new empty, trimmed new shorter than
     * PASSWORD_MIN_CHARACTER_LENGTH, confirm empty, confirm not equal to new.
     */
    private boolean validate() {

        if (etOldPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), R.string.enter_old_password, Toast.LENGTH_SHORT).show();
            etOldPassword.requestFocus();
            return false;
        } else if (etNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), R.string.enter_new_password, Toast.LENGTH_SHORT).show();
            etNewPassword.requestFocus();
            return false;
        } else if (etNewPassword.getText().toString().trim().length() < AppConstants.PASSWORD_MIN_CHARACTER_LENGTH) {
            Toast.makeText(getActivity(), R.string.password_should_contain_min_characters, Toast.LENGTH_SHORT).show();
            etNewPassword.requestFocus();
            return false;
        } else if (etConfirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), R.string.enter_password_again, Toast.LENGTH_SHORT).show();
            etConfirmPassword.requestFocus();
            return false;
        } else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            Toast.makeText(getActivity(), R.string.your_password_does_not_match, Toast.LENGTH_SHORT).show();
            etConfirmPassword.requestFocus();
            return false;
        }

        return true;
    }

    private void submit() {

        ChangePasswordParam changePasswordParam = getChangePasswordParam();

        // getChangePasswordParam always returns an object, so this check always passes.
        if (changePasswordParam != null) {

            // The progress bar is shown before enqueueing and hidden first thing in either
            // callback, provided the fragment is still attached.
            toggleProgress(true);

            APIHandler.getApiService().postChangePassword(changePasswordParam).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    // The reply may arrive after the user has left the screen; the fragment is
                    // then detached and nothing is touched.
                    if (!isAdded()) return;
                    toggleProgress(false);

                    if (response.isSuccessful()) {
                        GeneralResponse generalResponse = response.body();

                        if (generalResponse != null && generalResponse.getResponse() != null) {
                            // The server accepted the change: its message is shown if present,
                            // then the screen is left through the host's back handling.
                            if (generalResponse.getResponse().getStatus()) {
                                if (generalResponse.getResponse().getMessage() != null) {
                                    Toast.makeText(getActivity(), generalResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                // A failed cast or back press is caught and only logged, leaving
                                // the user on this screen.
                                try {
                                    ((DashboardActivity)getActivity()).onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Rejected by the server: its message, if present, is shown, and
                                // the screen stays open with the fields unchanged.
                                if (generalResponse.getResponse().getMessage() != null) {
                                    Toast.makeText(getActivity(), generalResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Any non-2xx HTTP status gets the same generic message as a network
                        // failure.
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    toggleProgress(false);
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    private void toggleProgress(boolean status) {

        pbIndicator.setVisibility(status ? View.VISIBLE : View.GONE);

    }

    private ChangePasswordParam getChangePasswordParam() {

        // Always returns a new object. If a field read throws, the setters not yet reached leave
        // their fields unset, and the exception is only logged.
        ChangePasswordParam changePasswordParam = new ChangePasswordParam();

        try {

            changePasswordParam.setUser_id(userId);
            // The new password is taken from the confirm field, which validate has proved equal to
            // the new field; it is trimmed before sending.
            changePasswordParam.setPassword(etConfirmPassword.getText().toString().trim());
            changePasswordParam.setOld_password(etOldPassword.getText().toString().trim());
            // The token covers the same three values set above, read again from the fields, so the
            // two must stay in step if the parameters change.
            changePasswordParam.setToken(getToken());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return changePasswordParam;
    }

    private String getToken() {

        // Builds a key/value set of the user id, the trimmed new password and the trimmed old
        // password, and hands it to Utils.CreateHashToken. On any exception the token stays null,
        // and the request is sent without one.
        ContentValues contentValues = new ContentValues();
        String token = null;

        try {

            contentValues.put(AppConstants.USER_ID, userId);
            contentValues.put(AppConstants.PASSWORD, etConfirmPassword.getText().toString().trim());
            contentValues.put(AppConstants.OLD_PASSWORD, etOldPassword.getText().toString().trim());

            token = Utils.CreateHashToken(contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;

    }

}
