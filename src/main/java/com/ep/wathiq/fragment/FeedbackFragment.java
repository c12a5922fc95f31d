/*
 * Collects a feedback form (name, email, phone, subject, message) and posts it to the server with
 * Retrofit. onCreate reads the shared preferences and the application's country code.
 * onViewCreated binds the fields, sets their font and attaches the submit listener, and fills in
 * name, email and phone when a non-zero user id is stored. On submit, validate runs first, then a
 * connectivity check, then getFeedbackParam builds the request, whose token getToken derives from
 * the same values. The async callback hides the progress bar and shows the server's message; a
 * true status with a message also leaves the screen through the host activity.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.model.FeedbackParam;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in initView and read directly at submit time, so every builder below depends on
     * initView having run first.
     */
    private EditText etName, etEmail, etPhone, etSubject, etMessage;
    private RelativeLayout rlSubmit;
    private ProgressBar pbIndicator;

    /**
     * Zero means no stored user. It stays 0 unless the preferences hold SPK_USER_ID, and it
     * decides both the prefill and whether the stored country code replaces the application's
     * code.
     */
    private int userId = 0;
    private String userName, userEmail, userMobile, userCountryCode;
    /**
     * countryCode starts as the application's value from onCreate and may be overwritten by the
     * stored user's code when the request is built; deviceDetails is set in initView.
     */
    private String deviceDetails, countryCode;
    private SharedPreferences sharedPref;
    private WathiqApp app;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FeedbackFragment() {
    }

    @Override
    public void onResume() {
        // Casts the host to DashboardActivity to set the title each time the fragment resumes, so
        // any other host throws a ClassCastException here.
        super.onResume();
        ((DashboardActivity)getActivity()).updateToolBar(getString(R.string.feedback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and application are fetched here, before the view exists, so initView can
        // already read the stored user.
        sharedPref = Utils.getSharedPref(getActivity());
        app = (WathiqApp)getActivity().getApplication();
        // getCountryCode dereferences app, which makes this check necessary; when it is skipped
        // countryCode stays null and no country code is sent unless a stored user supplies one.
        if(app!=null){
            getCountryCode();
        }
    }

    private void getCountryCode(){
        countryCode = app.getCountryCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Views must be bound before the font and listener steps, because both dereference them; the
     * prefill also writes into them, so it comes last.
     */
    private void initView(View view){
        rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        etName = (EditText) view.findViewById(R.id.et_name);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etSubject = (EditText) view.findViewById(R.id.et_subject);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        pbIndicator = (ProgressBar) view.findViewById(R.id.pb_indicator);

        setCustomFontToEditText();
        registerListener();

        deviceDetails = Utils.getDeviceDetails(getActivity());
        if(sharedPref!=null)
            getUserFromLocal();
    }

    /**
     * Each key is read only if present, so a missing key leaves its field at 0 or null. Example:
     * with no SPK_USER_ID stored, userId stays 0 and nothing is prefilled, even if a name is
     * stored.
     */
    private void getUserFromLocal(){
        if(sharedPref.contains(AppConstants.SPK_USER_ID)){
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }
        if(sharedPref.contains(AppConstants.SPK_USER_NAME)){
            userName = sharedPref.getString(AppConstants.SPK_USER_NAME, null);
        }
        if(sharedPref.contains(AppConstants.SPK_USER_EMAIL)){
            userEmail = sharedPref.getString(AppConstants.SPK_USER_EMAIL, null);
        }
        if(sharedPref.contains(AppConstants.SPK_USER_MOBILE)){
            userMobile = sharedPref.getString(AppConstants.SPK_USER_MOBILE, null);
        }
        if(sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE)){
            userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        }

        if(userId!=0)
            updateUserDetails();
    }

    private void updateUserDetails(){
        try{
            // Null values become empty text; any exception is printed and swallowed, which can
            // leave the form partly filled.
            etName.setText(userName==null?"":userName);
            etEmail.setText(userEmail==null?"":userEmail);
            etPhone.setText(userMobile==null?"":userMobile);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setCustomFontToEditText(){
        try{
            // If the asset cannot be loaded the exception is caught and all five fields keep their
            // default typeface.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"font/DAXCOMPM_2.TTF");

            etName.setTypeface(typeface);
            etEmail.setTypeface(typeface);
            etPhone.setTypeface(typeface);
            etSubject.setTypeface(typeface);
            etMessage.setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void registerListener(){
        rlSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_submit:
                // Validation runs before the connectivity check, so an offline user with an
                // incomplete form sees the validation toast rather than the no-internet one.
                if(validate()){
                    if(Utils.isNetworkConnected(getActivity()))
                        postFeedback();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void postFeedback(){
        final FeedbackParam param = getFeedbackParam();
        if(param!=null){
            // The progress bar is shown before enqueueing; Retrofit runs the call in the
            // background and delivers onResponse or onFailure later.
            toggleProgress(true);
            Call<GeneralResponse> call = APIHandler.getApiService().postFeedback(param);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // The fragment may have been detached while the call ran; returning early
                    // avoids a null activity and writes to a view that is gone.
                    if(!isAdded()) return;
                    toggleProgress(false);
                    if(response.isSuccessful()){
                        GeneralResponse body = response.body();
                        if(body!=null && body.getResponse()!=null){
                            // Only a true status with a non-null message shows a toast and leaves
                            // the screen; a true status without a message leaves the user on the
                            // form with nothing shown.
                            if(body.getResponse().getStatus()){
                                if(body.getResponse().getMessage()!=null){
                                    Toast.makeText(getActivity(), body.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                    try{
                                        // The cast throws if the host is not a DashboardActivity;
                                        // the catch keeps the toast and simply leaves the screen
                                        // open.
                                        DashboardActivity activity = (DashboardActivity) getActivity();
                                        activity.onBackPressed();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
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
                    t.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void toggleProgress(boolean show){
        pbIndicator.setVisibility(show? View.VISIBLE: View.GONE);
    }

    private FeedbackParam getFeedbackParam(){
        FeedbackParam param = new FeedbackParam();

        // For a stored user, a non-empty stored country code replaces the application's code, and
        // the change stays in the field for later calls such as getToken. Example: app code "ae"
        // with stored "sa" sends "SA".
        if(userId!=0){
            if(userCountryCode!=null && !userCountryCode.isEmpty())
                countryCode = userCountryCode;
        }

        // Any exception is printed and the partly filled param is still returned and posted.
        try{
            param.setName(etName.getText().toString().trim());
            param.setEmail(etEmail.getText().toString().trim());
            param.setPhone(etPhone.getText().toString().isEmpty() ? "" : etPhone.getText().toString().trim());
            param.setSubject(etSubject.getText().toString().trim());
            param.setMessage(etMessage.getText().toString().trim());
            // The code is uppercased, and the field is not set at all when the code is null or
            // empty.
            if(countryCode!=null && !countryCode.isEmpty())
                param.setCountry_code(countryCode.toUpperCase());
            param.setUser_id(userId);
            // Falls back to AppConstants.M_DEVICE_TYPE when device details are null.
            param.setDevice_detail(deviceDetails==null? AppConstants.M_DEVICE_TYPE: deviceDetails);
            param.setToken(getToken());
        }catch(Exception e){
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Puts the same trimmed values that getFeedbackParam sets into a ContentValues under
     * AppConstants keys and passes them to Utils.CreateHashToken. It runs after the country code
     * override, so both use the same code; on any exception the token stays null.
     */
    private String getToken(){
        String token = null;
        ContentValues values = new ContentValues();
        try{
            values.put(AppConstants.NAME, etName.getText().toString().trim());
            values.put(AppConstants.EMAIL, etEmail.getText().toString().trim());
            values.put(AppConstants.PHONE, etPhone.getText().toString().isEmpty()? "" : etPhone.getText().toString().trim());
            values.put(AppConstants.SUBJECT, etSubject.getText().toString().trim());
            values.put(AppConstants.MESSAGE, etMessage.getText().toString().trim());
            if(countryCode!=null && !countryCode.isEmpty())
                values.put(AppConstants.COUNTRY_CODE, countryCode.toUpperCase());
            values.put(AppConstants.USER_ID, userId);
            values.put(AppConstants.DEVICE_DETAILS, deviceDetails==null? AppConstants.M_DEVICE_TYPE: deviceDetails);
            token = Utils.CreateHashToken(values);
        }catch(Exception e){
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Checks fields in a fixed order and toasts only the first failure. The checks use untrimmed
     * text, so a name of only spaces passes here and is sent trimmed to empty; phone is optional
     * and email must match Patterns.EMAIL_ADDRESS.
     */
    private boolean validate(){
        boolean valid = false;
        if(etName.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
        }else if(etEmail.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_email, Toast.LENGTH_SHORT).show();
        }else if(!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()){
            Toast.makeText(getActivity(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
        }else if(etSubject.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_subject, Toast.LENGTH_SHORT).show();
        }else if(etMessage.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_msg, Toast.LENGTH_SHORT).show();
        }else{
            valid = true;
        }
        return valid;
    }

}
