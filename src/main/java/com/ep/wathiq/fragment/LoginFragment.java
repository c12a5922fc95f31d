/*
 * Signs a user in with a mobile number or email and a password. onViewCreated binds the views,
 * sets a custom font, registers the listeners and caches the application object. A login tap hides
 * the keyboard, validates the fields, checks the network and posts a LoginParam with Retrofit. On
 * a true status, the returned user's country code goes to the application, the profile is written
 * to shared preferences, and ContainerActivity is asked to show the dashboard. The other taps go
 * to password recovery or registration, or just hide the keyboard.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.model.LoginParam;
import com.ep.wathiq.model.User;
import com.ep.wathiq.model.UserResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private EditText etMobileOrEmail;
    private EditText etPassword;
    private RelativeLayout rlLogin;
    private RelativeLayout rlForgotPass;
    private RelativeLayout rlNotRegistred;
    private ProgressBar pbIndicator;
    private ScrollView svContainer;
    private SharedPreferences sharedPref;
    /**
     * Holds the user returned by the latest successful login.
     */
    private User user;
    private String deviceDetails;
    /**
     * Set in onViewCreated and read in the login callback. Login is triggered only by a click on
     * the created view, so it is set by then.
     */
    private WathiqApp app;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ( ( ContainerActivity ) getActivity() ).updateToolBar( getString( R.string.login ) );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        sharedPref = Utils.getSharedPref( getActivity() );
        getArguments();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_login, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        initView( view );
        app = ( ( WathiqApp ) getActivity().getApplication() );
    }


    private void initView( View view ) {
        etMobileOrEmail = ( EditText ) view.findViewById( R.id.et_mobile_or_email );
        etPassword = ( EditText ) view.findViewById( R.id.et_password );
        rlLogin = ( RelativeLayout ) view.findViewById( R.id.rl_login );
        rlForgotPass = ( RelativeLayout ) view.findViewById( R.id.rl_forgot_pass );
        rlNotRegistred = ( RelativeLayout ) view.findViewById( R.id.rl_not_registered );
        svContainer = ( ScrollView ) view.findViewById( R.id.sv_container );
        pbIndicator = ( ProgressBar ) view.findViewById( R.id.pb_indicator );
        setCustomFontToEditText();
        registerListener();
        deviceDetails = Utils.getDeviceDetails( getActivity() );
    }

    private void registerListener() {
        rlLogin.setOnClickListener( this );
        rlForgotPass.setOnClickListener( this );
        rlNotRegistred.setOnClickListener( this );
        svContainer.setOnClickListener( this );

        // Pressing the keyboard's Next action on the password field submits the form through the
        // login button. Returning true consumes the event, and any other action falls through to
        // the default handling.
        etPassword.setOnEditorActionListener( ( TextView view, int actionId, KeyEvent event ) -> {
            if ( actionId == EditorInfo.IME_ACTION_NEXT ) {
                rlLogin.performClick();
                return true;
            } else return false;
        } );
    }

    private void setCustomFontToEditText() {
        try {
            // The font is read from assets each time the view is created. If that fails, the
            // fields keep the default typeface.
            Typeface decodeFont = Typeface.createFromAsset( getActivity().getAssets(), "font/DAXCOMPM_2.TTF" );
            etMobileOrEmail.setTypeface( decodeFont );
            etPassword.setTypeface( decodeFont );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.rl_forgot_pass:
                // The try covers the cast. A host that is not a ContainerActivity throws, the
                // error is logged, and nothing happens.
                try {
                    ( ( ContainerActivity ) getActivity() ).navigateTo( 4, null );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_login:
                Utils.hideKeyboard( getActivity() );
                // The request is sent only when validate passes and a network is connected.
                // Otherwise a toast explains why.
                if ( validate() )
                    if ( Utils.isNetworkConnected( getActivity() ) ) performLogin();
                    else
                        Toast.makeText( getActivity(), getString( R.string.no_internet ), Toast.LENGTH_SHORT ).show();
                break;
            case R.id.rl_not_registered:
                try {
                    ( ( ContainerActivity ) getActivity() ).navigateTo( 3, null );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                break;
            case R.id.sv_container:
                Utils.hideKeyboard( getActivity() );
                break;
        }
    }

    /**
     * The fields are checked in order, and the first empty one wins. If both are empty, only the
     * mobile toast shows, and focus moves to that field. A field holding only spaces passes here
     * but becomes "" after the trim in getLoginParam.
     */
    private boolean validate() {
        boolean isValidate = false;

        if ( etMobileOrEmail.getText().toString().isEmpty() ) {
            Toast.makeText( getActivity(), R.string.enter_registered_mobile_no, Toast.LENGTH_SHORT ).show();
            etMobileOrEmail.requestFocus();
        } else if ( etPassword.getText().toString().isEmpty() ) {
            Toast.makeText( getActivity(), R.string.enter_password, Toast.LENGTH_SHORT ).show();
            etPassword.requestFocus();
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * perform login
     */
    private void performLogin() {
        // getLoginParam always returns a new object, even when a setter throws. Fields set before
        // the failure stay filled.
        LoginParam loginParam = getLoginParam();
        if ( loginParam != null ) {
            toggleProgress( true );
            APIHandler.getApiService().postLogin( loginParam ).enqueue( new Callback<UserResponse>() {
                @Override
                public void onResponse( Call<UserResponse> call, Response<UserResponse> response ) {
                    toggleProgress( false );
                    if ( response.isSuccessful() ) {
                        UserResponse responseBody = response.body();
                        if ( responseBody != null && responseBody.getResponse() != null ) {
                            // A false status with a message shows it as a toast. A false status
                            // with a null message shows nothing.
                            if ( responseBody.getResponse().getStatus() ) {
                                if ( responseBody.getResult() != null ) {
                                    // A true status with a null result only hides the spinner;
                                    // nothing is stored and no navigation happens.
                                    user = responseBody.getResult();
                                    // The country code is set on the application before the
                                    // preferences are written. Both hold the same value
                                    // afterwards.
                                    app.setCountryCode( user.getCountryCode() );
                                    updateSharedPref( user );
                                }
                            } else {
                                if ( responseBody.getResponse().getMessage() != null ) {
                                    try {
                                        Toast.makeText( getActivity(), responseBody.getResponse().getMessage(), Toast.LENGTH_SHORT ).show();
                                    } catch ( Exception ex ) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if ( isAdded() ) {
                        Toast.makeText( getActivity(), getString( R.string.server_timeout_msg ), Toast.LENGTH_SHORT ).show();
                    }
                }

                @Override
                public void onFailure( Call<UserResponse> call, Throwable t ) {
                    // If the fragment has been detached, the reply is ignored, since getString and
                    // the views would not be usable.
                    if ( !isAdded() ) return;
                    toggleProgress( false );
                    t.printStackTrace();
                    Toast.makeText( getActivity(), getString( R.string.server_timeout_msg ), Toast.LENGTH_SHORT ).show();
                }
            } );
        }
    }

    private void toggleProgress( boolean show ) {
        pbIndicator.setVisibility( show ? View.VISIBLE : View.GONE );
    }

    /**
     * The values are trimmed before use. getToken trims the same fields, so the token is built
     * from exactly the strings sent.
     */
    private LoginParam getLoginParam() {
        LoginParam loginParam = new LoginParam();
        try {
            loginParam.setMobile_number( etMobileOrEmail.getText().toString().trim() );
            loginParam.setPassword( etPassword.getText().toString().trim() );
            loginParam.setToken( getToken() );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return loginParam;
    }

    /**
     * The token comes from Utils.CreateHashToken over the trimmed mobile and password. If that
     * throws, the result is null and the request still goes out with a null token.
     */
    private String getToken() {
        String token = null;
        try {
            ContentValues values = new ContentValues();
            values.put( AppConstants.MOBILE_NUMBER, etMobileOrEmail.getText().toString().trim() );
            values.put( AppConstants.PASSWORD, etPassword.getText().toString().trim() );
            token = Utils.CreateHashToken( values );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Writes each profile field under its own key. SPK_USER_ID is the key GiftVoucherFragment
     * later reads to fetch vouchers. apply makes the values visible to readers at once and saves
     * them to disk in the background.
     */
    private void updateSharedPref( User user ) {
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt( AppConstants.SPK_USER_ID, user.getUserId() );
            editor.putString( AppConstants.SPK_USER_NAME, user.getName() );
            editor.putString( AppConstants.SPK_USER_CARD, user.getCardNumber() );
            editor.putString( AppConstants.SPK_USER_IMAGE, user.getProfilePicture() );
            editor.putString( AppConstants.SPK_USER_NATIONALITY, user.getNationality() );
            editor.putString( AppConstants.SPK_USER_COUNTRY, user.getCountry() );
            editor.putString( AppConstants.SPK_USER_DOB, user.getDateOfBirth() );
            editor.putString( AppConstants.SPK_USER_EMAIL, user.getEmail() );
            editor.putString( AppConstants.SPK_USER_MOBILE, user.getMobileNumber() );
            editor.putInt( AppConstants.SPK_USER_POINTS, user.getBalanceRedeemPoint() );
            editor.putString( AppConstants.SPK_USER_POINTS_EXPIRY, user.getPointExpiryInfo() );
            editor.putString( AppConstants.SPK_USER_GENDER, user.getGender() );
            editor.putString( AppConstants.SPK_USER_CARD_BARCODE_URL, user.getCardBarcodeImg() );
            editor.putString( AppConstants.SPK_USER_CARD_URL, user.getCardImg() );
            editor.putString( AppConstants.SPK_USER_CARD_SERIAL_NO, user.getSerialNumber() );
            editor.putInt( AppConstants.SPK_USER_CITY_ID, user.getCityId() );
            editor.putString( AppConstants.SPK_USER_COUNTRY_CODE, user.getCountryCode() );
            editor.putString( AppConstants.SPK_USER_CARD_TYPE, user.getCardType() );
            editor.apply();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        // This sits in its own try, so the dashboard is still requested even if writing the
        // preferences threw.
        try {
            ( ( ContainerActivity ) getActivity() ).presentDashboard( false, true );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
