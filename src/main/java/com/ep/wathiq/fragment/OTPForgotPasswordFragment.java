/*
 * Collects a four-digit one-time code for the forgot-password flow, one digit per box, and sends
 * it to the server for checking. The user data passed to newInstance supplies the mobile and card
 * numbers, and a value saved in shared preferences picks the heading text. Text watchers move
 * focus forward and enable submit only once all four boxes hold text, and key listeners move focus
 * back on backspace. On submit, the digits are parsed into the otp field, which both the request
 * parameters and the hash token read. A good response hands the user data to the container
 * activity's next screen, and a refusal shows either a blocking dialog or a toast.
 */
package com.ep.wathiq.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.model.User;
import com.ep.wathiq.model.UserData;
import com.ep.wathiq.model.UserResponse;
import com.ep.wathiq.model.ValidateOTPParam;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves both the submit control and the outer container, telling them apart by view
 * id.
 */
public class OTPForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private EditText etOtp1,etOtp2,etOtp3,etOtp4;
    private RelativeLayout rlSubmit,rlContainer;
    private ProgressBar pbIndicator;
    private TextView tvHead;

    private SharedPreferences sharedPref;

    private UserData userData;
    private User user;
    /**
     * Holds the parsed code from getOTP until the parameter and token builders read it. It is 0
     * before the first submit and -1 after a failed parse.
     */
    private int otp=0;
    private String deviceDetails;

    public OTPForgotPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * The user data goes in as a Serializable argument, so it survives the fragment being
     * re-created, and onCreate reads it back. Without it userData stays null, and the builders'
     * try blocks catch the resulting exception, leaving the fields after the failing call unset.
     */
    public static OTPForgotPasswordFragment newInstance(UserData userData) {
        OTPForgotPasswordFragment fragment = new OTPForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA, userData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity) getActivity()).updateToolBar(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read here so that initView, which runs later from onViewCreated, can
        // look up the saved code.
        sharedPref = Utils.getSharedPref(getActivity());
        if (getArguments() != null) {
            userData = (UserData) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otpforgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        etOtp1 = view.findViewById(R.id.et_otp_1);
        etOtp2 = view.findViewById(R.id.et_otp_2);
        etOtp3 = view.findViewById(R.id.et_otp_3);
        etOtp4 = view.findViewById(R.id.et_otp_4);
        rlSubmit = view.findViewById(R.id.rl_submit);
        rlContainer = view.findViewById(R.id.rl_container);
        pbIndicator = view.findViewById(R.id.pb_indicator);
        tvHead = view.findViewById(R.id.tv_head);

        // Submit starts disabled, and only updateSubmitBtn turns it on once every box holds text.
        rlSubmit.setEnabled(false);
        setCustomFontToEditText();
        registerListener();
        deviceDetails=Utils.getDeviceDetails(getActivity());

        // The value goes into a static field on AppConstants, so any other code reading
        // AppConstants.otp_code sees what this screen loaded. A missing key gives an empty string,
        // which matches none of the codes below.
        AppConstants.otp_code = sharedPref.getString(AppConstants.SPK_OTPSEND_CODE,"");

        // The comparisons ignore case. OTP_M0300 or OTP_M0304 picks the mobile heading, OTP_M0301
        // or OTP_M0305 the email heading, and any other value, empty included, the combined
        // heading.
        if(AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0300) || AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0304)){
            tvHead.setText(getString(R.string.otp_mobile));
        }else if (AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0301) || AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0305)){
            tvHead.setText(getString(R.string.otp_email));
        }else {
            tvHead.setText(getString(R.string.otp_both));
        }

    }

    private void registerListener(){
        rlSubmit.setOnClickListener(this);
        rlContainer.setOnClickListener(this);

        etOtp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A change that leaves box 1 holding text moves focus to box 2. A change that
                // empties it leaves focus where it is. Either way the submit state is rechecked.
                if(etOtp1.getText().toString().length()!=0)
                        etOtp2.requestFocus();

                updateSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etOtp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(etOtp2.getText().toString().length()!=0)
                    etOtp3.requestFocus();
                    // Despite the indentation, only the focus move depends on the if. This call
                    // runs on every change to box 2.
                    updateSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etOtp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(etOtp3.getText().toString().length()!=0)
                        etOtp4.requestFocus();
                        // As with box 2, this runs on every change. Only the focus move to box 4
                        // depends on box 3 holding text.
                        updateSubmitBtn();


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Box 4 has no next box, so once it holds a digit the keyboard is hidden
                    // instead of moving focus. The submit state is refreshed first.
                    updateSubmitBtn();
                    if(etOtp4.getText().toString().length()!=0)
                        Utils.hideKeyboard(getActivity());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Backspace in boxes 2 to 4 clears the previous box and moves focus to it, once per press
        // (on key down only). Returning false leaves the key to the field's own handling as well.
        etOtp4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp3.requestFocus();
                    // Clearing box 3 fires its own text watcher, which finds it empty and disables
                    // submit again. The same holds for the two handlers below.
                    etOtp3.setText("");
                }
                return false;
            }
        });

        etOtp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp2.requestFocus();
                    etOtp2.setText("");
                }
                return false;
            }
        });

        etOtp2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp1.requestFocus();
                    etOtp1.setText("");
                }
                return false;
            }
        });
    }

    private void updateSubmitBtn(){
        try{
            if(etOtp1.getText().toString().length()!=0 && etOtp2.getText().toString().length()!=0
            && etOtp3.getText().toString().length()!=0 && etOtp4.getText().toString().length()!=0){
                // For example, with boxes 1 to 4 holding 5, 2, 7 and 1, this branch runs and the
                // theme colour shows that submit is live. Emptying any one box sends the next
                // change to the light colour and disables it.
                rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                rlSubmit.setEnabled(true);
            }else{
                rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorThemeLight));
                rlSubmit.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setCustomFontToEditText(){
        try {
            // If the asset cannot be loaded, the exception is caught and all four boxes keep their
            // default typeface.
            Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
                etOtp1.setTypeface(customFont);
                etOtp2.setTypeface(customFont);
                etOtp3.setTypeface(customFont);
                etOtp4.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                // A tap on the container outside the boxes only hides the keyboard.
                Utils.hideKeyboard(getActivity());
                break;
            case R.id.rl_submit:
                Utils.hideKeyboard(getActivity());
                // Submit runs only when validate finds all boxes filled and a network is present.
                // Offline, a toast is the only result and no request is made.
                if (validate()) {
                    if (Utils.isNetworkConnected(getActivity()))
                        submit();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /****
     * Private Methods of this class
     ****/

    private void submit() {
        // getOTP must run before getValidateOTPParam, because both the param and the token read
        // the otp field. A result of -1 stops the request. That happens when parsing fails; the
        // input 0000 gives 0 and is sent.
        otp=getOTP();
        if(otp>=0){
            ValidateOTPParam param = getValidateOTPParam();
            if (param != null) {
                // The progress bar is shown before the request is queued, and each callback hides
                // it again, provided the fragment is still added.
                toggleProgress(true);
                APIHandler.getApiService().postValidateOTP(param).enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // The response can arrive after the user has left this screen. Returning
                        // early avoids getString and getActivity calls on a detached fragment.
                        if(!isAdded()) return;
                        toggleProgress(false);
                        if (response.isSuccessful()) {
                            UserResponse userResponse = response.body();
                            if (userResponse != null) {
                                if (userResponse.getResponse() != null) {
                                    // Moving on needs both a true status and a non-null result. A
                                    // true status with a null result does nothing more.
                                    if (userResponse.getResponse().getStatus()) {
                                        user = userResponse.getResult();
                                        if (user != null) {
                                            navigateToResetPass();
                                        }
                                    } else {
                                        if (userResponse.getResponse().getMessage() != null){
                                            try{
                                                // The OTP_ERROR_FORGOTPASS code gets a blocking
                                                // dialog, and any other code a short toast. A null
                                                // code throws inside this try, so nothing is shown.
                                                if(userResponse.getResponse().getCode().equalsIgnoreCase(AppConstants.OTP_ERROR_FORGOTPASS)){
                                                    showdialog(userResponse.getResponse().getMessage());
                                                } else{
                                                    Toast.makeText(getActivity(), userResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            // A non-success HTTP status shows the same timeout message as a
                            // transport failure in onFailure.
                            Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        if(!isAdded()) return;
                        toggleProgress(false);
                        t.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap. Its only button calls the
     * host's onBackPressed, inside a try in case the host is gone or of another type.
     */
    private void showdialog(String error ){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(error);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            ((ContainerActivity) getActivity()).onBackPressed();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * The server's user id is copied into userData so that the next screen receives it. If
     * userData is null, navigation still runs and passes null.
     */
    private void navigateToResetPass(){
        if(userData!=null)
            userData.setUser_id(user.getUserId());
        try {
            ((ContainerActivity) getActivity()).navigateTo(6, userData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        makeFieldNull();
    }

    private void toggleProgress(boolean shouldShow) {
        pbIndicator.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the four boxes and parses the result as an int. For example, 1,2,3,4 gives 1234. A
     * leading zero is dropped, so 0,1,2,3 gives 123. A string that does not parse gives -1.
     */
    private int getOTP(){
        // Starting at -1 means a parse failure returns -1, which submit treats as a reason not to
        // send.
        int otp=-1;
        try{
            String otpStr= etOtp1.getText().toString().trim()+etOtp2.getText().toString().trim()
            +etOtp3.getText().toString().trim()+etOtp4.getText().toString().trim();
            otp=Integer.parseInt(otpStr);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return otp;
    }

    /**
     * This reads the otp field, so submit must call getOTP before it. If userData is null, the
     * first setter throws, the catch runs, and the object is still returned with its fields unset.
     */
    private ValidateOTPParam getValidateOTPParam() {
        ValidateOTPParam param = new ValidateOTPParam();
        try {
            param.setMobile_number(userData.getMobile());
            param.setCard_number(userData.getCard_no());
            param.setOtp(otp);
            param.setOtp_type(AppConstants.OTP_TYPE_FORGOTPASS);
            param.setToken(getToken());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * The token hashes the same four values as the parameter, under the AppConstants keys, through
     * Utils.CreateHashToken. If anything throws, null is returned and then stored as the
     * parameter's token.
     */
    private String getToken() {
        String token = null;
        ContentValues content = new ContentValues();
        try {
            content.put(AppConstants.MOBILE_NUMBER,  userData.getMobile());
            content.put(AppConstants.CARD_NO,userData.getCard_no());
            content.put(AppConstants.OTP,otp);
            content.put(AppConstants.OTP_TYPE,AppConstants.OTP_TYPE_FORGOTPASS);
            token = Utils.CreateHashToken(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * The first empty box, checked in order from 1 to 4, gets focus and the result is false. For
     * example, with boxes 1 and 3 empty, focus goes to box 1. Emptiness is checked without
     * trimming, so a space counts as text here even though getOTP trims it.
     */
    private boolean validate() {
        boolean result = false;

        if (etOtp1.getText().toString().isEmpty()) {
            etOtp1.requestFocus();
        } else if (etOtp2.getText().toString().isEmpty()) {
            etOtp2.requestFocus();
        } else if (etOtp3.getText().toString().isEmpty()) {
            etOtp3.requestFocus();
        } else if (etOtp4.getText().toString().isEmpty()) {
            etOtp4.requestFocus();
        } else {
            result=true;
        }

        return result;
    }

    private void makeFieldNull() {

    }
}
