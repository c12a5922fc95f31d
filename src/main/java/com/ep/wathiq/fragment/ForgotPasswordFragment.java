/*
 * Requests a one-time code for password recovery from a loyalty card number and a mobile number.
 * Tapping submit hides the keyboard, validates, checks connectivity, then posts a SendOTPParam
 * whose token is derived from the same card, mobile and OTP type. On a true status the returned
 * code is saved to shared preferences and the host ContainerActivity is asked to navigate with a
 * UserData holding the card and mobile; a false status shows the server's message. Tapping the
 * background container only hides the keyboard.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private EditText etCardNo, etMobile;
    private RelativeLayout rlSubmit, rlContainer;
    private ProgressBar pbIndicator;

    private String deviceDetails;
    private SharedPreferences sharedPref;

    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ForgotPasswordFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity)getActivity()).updateToolBar(getString(R.string.forgot_password));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setCodeFromResponse, which writes the returned code after a successful call.
        sharedPref = Utils.getSharedPref(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Views are bound before the font and listener steps because both dereference them.
     */
    private void initView(View view){
        etCardNo = (EditText)view.findViewById(R.id.et_card_no);
        etMobile = (EditText)view.findViewById(R.id.et_mobile);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        rlContainer = (RelativeLayout)view.findViewById(R.id.rl_container);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);

        setCustomFontToEditText();
        registerListener();
        deviceDetails = Utils.getDeviceDetails(getActivity());
    }

    private void registerListener(){
        rlSubmit.setOnClickListener(this);
        // The container is clickable so that a tap outside the fields dismisses the keyboard.
        rlContainer.setOnClickListener(this);
    }

    private void setCustomFontToEditText(){
        try{
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"font/DAXCOMPM_2.TTF");
            etCardNo.setTypeface(tf);
            etMobile.setTypeface(tf);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_submit:
                // The keyboard is hidden before validation, so the toasts and the progress bar are
                // not covered by it.
                Utils.hideKeyboard(getActivity());
                if(validate()){
                    if(Utils.isNetworkConnected(getActivity()))
                        submit();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_container:
                Utils.hideKeyboard(getActivity());
                break;
        }
    }

    /**
     * Checks in order, toasts only the first failure and moves focus to the offending field. The
     * card length compares untrimmed text to AppConstants.CARD_NO_LENGTH, so surrounding spaces
     * count toward it; the mobile only needs to be non-empty.
     */
    private boolean validate(){
        boolean valid = false;
        if(etCardNo.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_loyalty_card_no, Toast.LENGTH_SHORT).show();
            etCardNo.requestFocus();
        }else if(etCardNo.getText().toString().length()!= AppConstants.CARD_NO_LENGTH){
            Toast.makeText(getActivity(), R.string.invalid_card_no, Toast.LENGTH_SHORT).show();
            etCardNo.requestFocus();
        }else if(etMobile.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_mobile_no, Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        }else{
            valid = true;
        }
        return valid;
    }

    private void submit(){
        final SendOTPParam param = getSendOTPParam();
        if(param!=null){
            // The progress bar stays visible until the callback hides it.
            toggleProgress(true);
            Call<GeneralResponse> call = APIHandler.getApiService().postSendOTP(param);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Returning early when the fragment is detached avoids a null activity and a
                    // dead view.
                    if(!isAdded()) return;
                    toggleProgress(false);
                    if(response.isSuccessful()){
                        GeneralResponse body = response.body();
                        if(body!=null && body.getResponse()!=null){
                            if(body.getResponse().getStatus()){
                                // The code is stored before navigating, so it is already in the
                                // preferences when the next screen starts.
                                String code = body.getResponse().getCode();
                                setCodeFromResponse(code);
                                navigateToOtp();
                            }else{
                                if(body.getResponse().getMessage()!=null)
                                    Toast.makeText(getActivity(), body.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // A non-2xx HTTP response shows the same timeout message as a network
                        // failure.
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if(!isAdded()) return;
                    toggleProgress(false);
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Card and mobile are read again from the fields when the response arrives, so edits made
     * while the request was in flight end up in UserData.
     */
    private void navigateToOtp() {
        UserData userData = new UserData();
        try{
            userData.setCard_no(etCardNo.getText().toString().trim());
            userData.setMobile(etMobile.getText().toString().trim());
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // A host that is not a ContainerActivity makes the cast throw; the catch leaves the
            // user on this screen.
            ContainerActivity activity = (ContainerActivity) getActivity();
            // 5 is the OTP screen in ContainerActivity
            activity.navigateTo(5, userData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * putString with a null code removes the key. apply updates memory at once and writes to disk
     * in the background, and a null sharedPref throws inside the try, so nothing is stored.
     */
    void setCodeFromResponse(String code){
        try{
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(AppConstants.SPK_OTPSEND_CODE, code);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void toggleProgress(boolean show){
        pbIndicator.setVisibility(show? View.VISIBLE: View.GONE);
    }

    private SendOTPParam getSendOTPParam(){
        SendOTPParam param = new SendOTPParam();

        try{
            param.setCard_number(etCardNo.getText().toString().trim());
            param.setMobile_number(etMobile.getText().toString().trim());
            // The OTP type marks this request as password recovery and is also part of the token
            // input.
            param.setOtp_type(AppConstants.OTP_TYPE_FORGOTPASS);
            param.setToken(getToken());
        }catch (Exception e){
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Hashes the same card, mobile and OTP type that getSendOTPParam sends, so token and body
     * match; on any exception the token is null.
     */
    private String getToken(){
        String token = null;
        ContentValues values = new ContentValues();
        try{
            values.put(AppConstants.CARD_NO, etCardNo.getText().toString().trim());
            values.put(AppConstants.MOBILE_NUMBER, etMobile.getText().toString().trim());
            values.put(AppConstants.OTP_TYPE, AppConstants.OTP_TYPE_FORGOTPASS);
            token = Utils.CreateHashToken(values);
        }catch(Exception e){
            e.printStackTrace();
        }
        return token;
    }

}
