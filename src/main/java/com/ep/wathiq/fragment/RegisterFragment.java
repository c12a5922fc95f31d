/*
 * Collects a loyalty card number and a mobile number, checks them on the device and asks the
 * server to send a registration OTP. A tap on submit, or the keyboard's next action on the mobile
 * field, hides the keyboard and runs validate. If the network is up, it then calls registerUser,
 * which builds a SendOTPParam whose token is hashed from the same trimmed values. When the reply's
 * status is true, the trimmed card and mobile go to ContainerActivity to open the next screen;
 * otherwise a server message or a timeout toast is shown.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.SendOTPParam;
import com.ep.wathiq.model.UserData;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements View.OnClickListener{

    private EditText etCardNo;
    private EditText etMobileNo;
    private RelativeLayout rlSubmit;
    private RelativeLayout rlContainer;
    private ProgressBar pbIndicator;

    private String deviceDetails;

    public RegisterFragment(){}

    /**
     * Arguments are an empty Bundle, so getArguments() is non-null but carries no values.
     */
    public static RegisterFragment newInstance(){
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle b = new Bundle();
        registerFragment.setArguments(b);
        return registerFragment;
    }

    /**
     * The toolbar title is set again on every resume, so it is right after returning from a later
     * screen. The host must be a ContainerActivity or the cast throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity)getActivity()).updateToolBar(getString(R.string.register));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Views must be looked up before the font and listener helpers run, since both use these
     * fields.
     */
    private void initView(View view) {

        etCardNo = (EditText)view.findViewById(R.id.et_card_no);
        etMobileNo = (EditText)view.findViewById(R.id.et_mobile_no);
        rlSubmit = (RelativeLayout)view.findViewById(R.id.rl_submit);
        rlContainer = (RelativeLayout)view.findViewById(R.id.rl_container);
        pbIndicator = (ProgressBar)view.findViewById(R.id.pb_indicator);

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

        // The next action on the mobile field goes through performClick, so validation and the
        // network check still apply. Returning true consumes the action; any other action returns
        // false and keeps default handling.
        etMobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    rlSubmit.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * If the asset cannot be loaded, the exception is printed and both fields keep their default
     * typeface.
     */
    private void setCustomFontToEditText() {
        try {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
            etCardNo.setTypeface(myTypeface);
            etMobileNo.setTypeface(myTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the background container only hides the keyboard, giving the user a way to
        // dismiss it.
        switch (view.getId()) {

            case R.id.rl_submit:

                Utils.hideKeyboard(getActivity());

                // The request is sent only when validation passes and a connection is reported; a
                // failed check has already shown its own toast.
                if (validate()) {
                    if (Utils.isNetworkConnected(getActivity())) {
                        registerUser();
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
     * Checks run in order and stop at the first failure, showing one toast and moving focus to
     * that field. The card length is counted untrimmed, so a correct card with an extra trailing
     * space fails. The mobile number is only checked for being non-empty.
     */
    private boolean validate() {

        boolean isValidate = false;

        if (etCardNo.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_loyalty_card_no), Toast.LENGTH_SHORT).show();
            etCardNo.requestFocus();
        }

        else if (etCardNo.getText().toString().length() != AppConstants.CARD_NO_LENGTH) {
            Toast.makeText(getActivity(), getString(R.string.invalid_card_no), Toast.LENGTH_SHORT).show();
            etCardNo.requestFocus();
        }

        else if (etMobileNo.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
            etMobileNo.requestFocus();
        }

        else isValidate = true;

        return isValidate;
    }

    private void registerUser(){
        SendOTPParam sendOTPParam = getSendOTPParam();
        if(sendOTPParam != null){
            // The progress bar is shown before the call is enqueued and hidden in whichever
            // callback runs.
            toggleProgress(true);
            APIHandler.getApiService().postSendOTP(sendOTPParam).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // The reply can arrive after the fragment is detached, when getActivity and
                    // getString can no longer be used, so nothing is done then.
                    if(isAdded()) {
                        toggleProgress(false);
                        if (response.isSuccessful()) {
                            GeneralResponse generalResponse = response.body();
                            // A null body or response block ends silently, as does a false status
                            // with no message.
                            if (generalResponse != null && generalResponse.getResponse() != null) {
                                if (generalResponse.getResponse().getStatus()){
                                    navigateToOtp();
                                }else if(generalResponse.getResponse().getMessage() != null) {
                                    Toast.makeText(getActivity(), generalResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Any non-2xx HTTP reply gets the same timeout message as a network
                            // failure.
                            Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if(isAdded()) {
                        toggleProgress(false);
                        t.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Card and mobile are read again from the fields and trimmed. A failed cast or navigation is
     * printed and leaves the user on this screen.
     */
    private void navigateToOtp(){
        UserData userData = new UserData();
        userData.setCard_no(etCardNo.getText().toString().trim());
        userData.setMobile(etMobileNo.getText().toString().trim());
        try {
            ((ContainerActivity)getActivity()).navigateTo(7, userData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void toggleProgress(boolean isShow) {
        pbIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * An exception while filling fields is printed, and the object is still returned with whatever
     * fields were set.
     */
    private SendOTPParam getSendOTPParam(){
        SendOTPParam sendOTPParam = new SendOTPParam();
        try{
            sendOTPParam.setCard_number(etCardNo.getText().toString().trim());
            sendOTPParam.setMobile_number(etMobileNo.getText().toString().trim());
            sendOTPParam.setOtp_type(AppConstants.OTP_TYPE_REGISTER);
            sendOTPParam.setToken(getToken());

        }catch (Exception e){
            e.printStackTrace();
        }
        return sendOTPParam;
    }

    /**
     * The token is hashed from the same trimmed card, mobile and OTP type that getSendOTPParam
     * puts in the request. If building or hashing throws, null is returned and sent as the token.
     */
    private String getToken(){
        String token = null;
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put(AppConstants.CARD_NO, etCardNo.getText().toString().trim());
            contentValues.put(AppConstants.MOBILE_NUMBER, etMobileNo.getText().toString().trim());
            contentValues.put(AppConstants.OTP_TYPE, AppConstants.OTP_TYPE_REGISTER);

            token = Utils.CreateHashToken(contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }
}
