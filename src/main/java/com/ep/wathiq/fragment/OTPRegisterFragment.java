/*
 * Takes a registration code typed across four text fields, checks it with the server and, on
 * success, hands the user record to the next screen. newInstance stores the UserData in the
 * fragment arguments; onCreate reads it back, and onViewCreated wires the views, listeners and
 * heading text. Text watchers move focus forward, key listeners move it back, and updateSubmitBtn
 * enables the submit area only when all four fields hold text. Submit and resend each build a
 * request with a hash token over the user's card, mobile and code type (plus the code for submit)
 * and send it asynchronously. Their callbacks do nothing once the fragment is detached.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.SendOTPParam;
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

public class OTPRegisterFragment extends Fragment implements View.OnClickListener {

    private EditText etOtp1;
    private EditText etOtp2;
    private EditText etOtp3;
    private EditText etOtp4;
    private TextView tvName;
    private TextView tvMobile;
    private RelativeLayout rlSubmit;

    private UserData userData;
    /**
     * Holds the last parsed code. submit sets it before getValidateOTPParam and getToken read it,
     * so those two must run after getOTP.
     */
    private int otp = 0;
    private RelativeLayout rlContainer;
    private String deviceDetails;
    /**
     * Filled from a successful validation result and read by navigateToCreatePass for the user id.
     */
    private User user;
    private RelativeLayout rlResend;
    /**
     * Counts resend taps that reached resend in this fragment instance; on the third the resend
     * area is hidden.
     */
    private int resendCount = 0;
    private ProgressBar pbIndicator;
    private SharedPreferences sharedPref;
    /**
     * The UserData goes into the arguments as a Serializable so it survives fragment recreation;
     * onCreate reads it back under the same key.
     */
    public static OTPRegisterFragment newInstance(UserData userData) {
        OTPRegisterFragment fragment = new OTPRegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA,userData);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvHead;

    public OTPRegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ContainerActivity)getActivity()).updateToolBar(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref= Utils.getSharedPref(getActivity());
        // Without arguments userData stays null. The param and token builders below then catch the
        // NullPointerException, and navigateToCreatePass skips the id copy.
        if (getArguments() != null) {
            userData = (UserData) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_USER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_otpregister, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        etOtp1 = (EditText) view.findViewById(R.id.et_otp_1);
        etOtp2 = (EditText) view.findViewById(R.id.et_otp_2);
        etOtp3 = (EditText) view.findViewById(R.id.et_otp_3);
        etOtp4 = (EditText) view.findViewById(R.id.et_otp_4);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        rlResend = (RelativeLayout) view.findViewById(R.id.rl_resend);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);
        tvHead = (TextView) view.findViewById(R.id.tv_head);

        // Submit starts disabled; updateSubmitBtn switches both its enabled state and its colour
        // as the fields change.
        rlSubmit.setEnabled(false);
        setCustomFontToEditText();
        registerListener();
        deviceDetails = Utils.getDeviceDetails(getActivity());

        // The stored code is read into the static AppConstants.otp_code, which other classes can
        // also see. Matching ignores case, and an absent value (empty default) falls to the last
        // branch, R.string.otp_both.
        AppConstants.otp_code = sharedPref.getString(AppConstants.SPK_OTPSEND_CODE, "");
        if (AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0300) || AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0304)) {
            tvHead.setText(getString(R.string.otp_mobile));
        } else if (AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0301) || AppConstants.otp_code.equalsIgnoreCase(AppConstants.OTP_M0305)) {
            tvHead.setText(getString(R.string.otp_email));
        } else {
            tvHead.setText(getString(R.string.otp_both));
        }
    }

    private void registerListener() {
        rlSubmit.setOnClickListener(this);
        rlContainer.setOnClickListener(this);
        rlResend.setOnClickListener(this);

        etOtp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the whole field text, not the change, so any edit that leaves the field
                // non-empty moves focus to the next field before the submit state is recomputed.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etOtp2.getText().toString().length()!=0)
                    etOtp3.requestFocus();
                updateSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etOtp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etOtp3.getText().toString().length()!=0)
                    etOtp4.requestFocus();
                updateSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field has no next field, so once filled it hides the keyboard instead
                // of moving focus.
                updateSubmitBtn();
                if(etOtp4.getText().toString().length()!=0)
                    Utils.hideKeyboard(getActivity());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Delete in a field moves focus back one field and clears that earlier field, once per
        // press (on key down only). Returning false lets the normal key handling continue. The
        // first field needs no such listener.
        etOtp4.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp3.requestFocus();
                    // Clearing the earlier field fires that field's TextWatcher. It sees empty
                    // text, so focus does not jump forward again, and updateSubmitBtn disables
                    // submit.
                    etOtp3.setText("");
                }
                return false;
            }
        });

        etOtp3.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp2.requestFocus();
                    etOtp2.setText("");
                }
                return false;
            }
        });

        etOtp2.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    etOtp1.requestFocus();
                    etOtp1.setText("");
                }
                return false;
            }
        });

    }

    private void updateSubmitBtn() {
        // If the fragment is detached, getActivity() returns null and the colour lookup throws.
        // The catch then leaves the enabled state as it was.
        try {
            if(etOtp1.getText().toString().length()!=0
                    &&etOtp2.getText().toString().length()!=0
                    &&etOtp3.getText().toString().length()!=0
                    &&etOtp4.getText().toString().length()!=0
                    )
            {
                rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorTheme));
                rlSubmit.setEnabled(true);

            } else {
                rlSubmit.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorThemeLight));
                rlSubmit.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCustomFontToEditText() {
        try {
            // If the asset is missing, createFromAsset throws and all four fields keep their
            // default typeface.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
            etOtp1.setTypeface(typeface);
            etOtp2.setTypeface(typeface);
            etOtp3.setTypeface(typeface);
            etOtp4.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_submit:
                Utils.hideKeyboard(getActivity());
                // validate repeats the emptiness check that the disabled button already implies
                // and focuses the first empty field. The network check follows it, so an offline
                // tap only shows a toast.
                if(validate()) {
                    if(Utils.isNetworkConnected(getActivity())) {
                        submit();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_container:
                // Tapping the background only dismisses the keyboard.
                Utils.hideKeyboard(getActivity());
                break;
            case R.id.rl_resend:
                Utils.hideKeyboard(getActivity());
                if(Utils.isNetworkConnected(getActivity())) {
                    resend();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void resend() {
        SendOTPParam sendOTPParam = getSendOTPParam();
        if(sendOTPParam!=null) {
            // The count rises before the request, so failed requests count too. Taps one and two
            // keep the button, and the third sends its request and hides it, giving at most three
            // resends per instance.
            resendCount += 1;
            if(resendCount>2) {
                hideResendButton();
            }
            toggleProgress(true);
            APIHandler.getApiService().postResendOTP(sendOTPParam).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // The response can arrive after the fragment is detached. getString and the
                    // progress bar need an attached fragment, so the callback stops here.
                    if(!isAdded()) return;
                    toggleProgress(false);
                    if(response.isSuccessful()) {
                        GeneralResponse generalResponse = response.body();
                        if(generalResponse!=null&&generalResponse.getResponse()!=null) {
                            // A success or failure status both show the server message as a toast;
                            // a failure with no message shows nothing.
                            if(generalResponse.getResponse().getStatus()) {
                                Toast.makeText(getActivity(),generalResponse.getResponse().getMessage(),Toast.LENGTH_SHORT).show();
                            } else {
                                if(generalResponse.getResponse().getMessage()!=null) {
                                    Toast.makeText(getActivity(),generalResponse.getResponse().getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } else {
                        // Non-2xx responses show the same generic timeout message as network
                        // failures in onFailure.
                        Toast.makeText(getActivity(),getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if(!isAdded()) return;
                    toggleProgress(false);
                    t.printStackTrace();
                    Toast.makeText(getActivity(),getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void hideResendButton() {
        rlResend.setVisibility(View.GONE);
    }

    private SendOTPParam getSendOTPParam() {
        // Any exception while filling, such as a null userData, is caught. The param is still
        // returned with only the fields set before the failure.
        SendOTPParam sendOTPParam = new SendOTPParam();
        try {
            sendOTPParam.setCard_number(userData.getCard_no());
            sendOTPParam.setMobile_number(userData.getMobile());
            sendOTPParam.setOtp_type(AppConstants.OTP_TYPE_REGISTER);
            sendOTPParam.setToken(getResendToken());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendOTPParam;
    }

    /**
     * The token hashes the same card, mobile and type values sent in SendOTPParam. It is null if
     * building it throws.
     */
    private String getResendToken() {
        ContentValues cv=new ContentValues();
        String token=null;
        try{

            cv.put(AppConstants.CARD_NO,userData.getCard_no());
            cv.put(AppConstants.MOBILE_NUMBER,userData.getMobile());
            cv.put(AppConstants.OTP_TYPE,AppConstants.OTP_TYPE_REGISTER);

            token=Utils.CreateHashToken(cv);

        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }

    private void submit() {
        // The parsed code is stored in the field because the param and token builders read it from
        // there rather than taking it as an argument.
        otp = getOTP();
        // -1 means no usable code. getOTP returns -1 when parsing fails, and then no request is
        // sent; "0000" parses to 0 and is sent.
        if(otp>=0) {
            ValidateOTPParam validateOTPParam = getValidateOTPParam();
            if(validateOTPParam!=null) {
                toggleProgress(true);
                APIHandler.getApiService().postValidateOTP(validateOTPParam).enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if(!isAdded()) return;
                        toggleProgress(false);
                        if(response.isSuccessful()) {
                            UserResponse userResponse = response.body();
                            if(userResponse!=null&&userResponse.getResponse()!=null) {
                                // A success status with a null result hides the progress bar and
                                // otherwise does nothing.
                                if(userResponse.getResponse().getStatus()) {
                                    user = userResponse.getResult();
                                    if(user!=null) {
                                        navigateToCreatePass();
                                    }
                                } else {
                                    if(userResponse.getResponse().getMessage()!=null) {
                                        // A response code equal to OTP_ERROR_REGISTER gets a
                                        // blocking dialog; any other failure message is a short
                                        // toast.
                                        if(userResponse.getResponse().getCode().equalsIgnoreCase(AppConstants.OTP_ERROR_REGISTER)){
                                            showdialog(userResponse.getResponse().getMessage());
                                        }else {
                                            Toast.makeText(getActivity(), userResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(),getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        if(!isAdded()) return;
                        toggleProgress(false);
                        t.printStackTrace();
                        Toast.makeText(getActivity(),getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only OK closes it. The empty
     * listener is enough because the positive button dismisses the dialog on its own.
     */
    private void showdialog(String message) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void toggleProgress(boolean visible) {
        pbIndicator.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    private void navigateToCreatePass() {
        if (userData != null) {
            // Copies the server-issued user id into the UserData passed on. user is non-null here
            // because submit checks it before calling.
            userData.setUser_id(user.getUserId());
        }
        try {
            // 8: create-password screen
            ((ContainerActivity) getActivity()).navigateTo(8, userData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the four trimmed texts and parses them as one int. For example, "1","2","0","9" gives
     * "1209" and so 1209, while "0","0","4","2" gives "0042" and so 42, losing the leading zeros.
     * Empty, non-digit or out-of-range input gives -1.
     */
    private int getOTP() {
        int otp = -1;
        try {
            String otp1 = etOtp1.getText().toString().trim();
            String otp2 = etOtp2.getText().toString().trim();
            String otp3 = etOtp3.getText().toString().trim();
            String otp4 = etOtp4.getText().toString().trim();

            String otpStr = otp1+otp2+otp3+otp4;
            otp = Integer.parseInt(otpStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return otp;
    }

    private ValidateOTPParam getValidateOTPParam() {
        ValidateOTPParam validateOTPParam = new ValidateOTPParam();
        try {
            validateOTPParam.setMobile_number(userData.getMobile());
            validateOTPParam.setCard_number(userData.getCard_no());
            // Sends the numeric value from getOTP, not the typed string, so leading zeros are not
            // sent.
            validateOTPParam.setOtp(otp);
            validateOTPParam.setOtp_type(AppConstants.OTP_TYPE_REGISTER);
            validateOTPParam.setToken(getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validateOTPParam;
    }

    /**
     * Unlike getResendToken, this hash also covers the numeric code, so it must be built after otp
     * is set. It returns null if building it fails.
     */
    private String getToken() {
        ContentValues cv=new ContentValues();
        String token=null;
        try{
            cv.put(AppConstants.MOBILE_NUMBER,userData.getMobile());
            cv.put(AppConstants.CARD_NO,userData.getCard_no());
            cv.put(AppConstants.OTP,otp);
            cv.put(AppConstants.OTP_TYPE, AppConstants.OTP_TYPE_REGISTER);
            token=Utils.CreateHashToken(cv);
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Checks the fields in order and focuses only the first empty one. For example, with fields 1
     * and 3 empty, field 1 gets focus. Only emptiness is checked; non-digit text is caught later
     * when getOTP returns -1.
     */
    private boolean validate() {
        boolean valid = false;
        if(etOtp1.getText().toString().isEmpty()) {
            etOtp1.requestFocus();
        } else if(etOtp2.getText().toString().isEmpty()) {
            etOtp2.requestFocus();
        } else if(etOtp3.getText().toString().isEmpty()) {
            etOtp3.requestFocus();
        } else if(etOtp4.getText().toString().isEmpty()) {
            etOtp4.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }


}
