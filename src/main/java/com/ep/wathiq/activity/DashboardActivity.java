/*
 * Hosts the app's main screen: a navigation drawer menu, a toolbar and one fragment container
 * whose content navigateFragment swaps based on an integer position. On creation it loads the
 * saved user from shared preferences, registers the push token with the server, looks up a country
 * code from the device location, builds the menu and shows the dashboard, then checks for a
 * critical app update. The userId field is 0 when logged out and gates the login-only screens. The
 * backEnabled flag, set by updateToolBar, decides whether the drawer icon and the back key pop the
 * back stack or return to the dashboard. Public helpers let hosted fragments dial, email, share,
 * open social apps, log out and refresh the member card images.
 */
package com.ep.wathiq.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.BuildConfig;
import com.ep.wathiq.R;
import com.ep.wathiq.adapter.MenuAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.fragment.AboutUsFragment;
import com.ep.wathiq.fragment.ChangePasswordFragment;
import com.ep.wathiq.fragment.CityFragment;
import com.ep.wathiq.fragment.ContactUsFragment;
import com.ep.wathiq.fragment.CountryFragment;
import com.ep.wathiq.fragment.CountryFragmentLoggedOut;
import com.ep.wathiq.fragment.DashBoardFragment;
import com.ep.wathiq.fragment.FeedbackFragment;
import com.ep.wathiq.fragment.GalleryDialogFragment;
import com.ep.wathiq.fragment.GalleryViewPagerFragment;
import com.ep.wathiq.fragment.GiftVoucherDetailedDialogFragment;
import com.ep.wathiq.fragment.GiftVoucherFragment;
import com.ep.wathiq.fragment.HotDealsFragment;
import com.ep.wathiq.fragment.InStoreFragment;
import com.ep.wathiq.fragment.MapOfficeFragment;
import com.ep.wathiq.fragment.MapStoresFragment;
import com.ep.wathiq.fragment.MyAccountFragment;
import com.ep.wathiq.fragment.MyCardDialogFragment;
import com.ep.wathiq.fragment.SettingsFragment;
import com.ep.wathiq.fragment.StoreFragment;
import com.ep.wathiq.fragment.StoreLocatorFragment;
import com.ep.wathiq.fragment.TransactionsFragment;
import com.ep.wathiq.fragment.WishListFragment;
import com.ep.wathiq.handler.MenuListener;
import com.ep.wathiq.helper.GPSTracker;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.City;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.model.DeviceTokenParam;
import com.ep.wathiq.model.Gallery;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.GiftVoucher;
import com.ep.wathiq.model.MainMenu;
import com.ep.wathiq.model.Office;
import com.ep.wathiq.model.StoreLocator;
import com.ep.wathiq.model.Transaction;
import com.ep.wathiq.model.VersionResponse;
import com.ep.wathiq.model.VersionResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so the drawer icon and the settings icon in the toolbar share the
 * single onClick handler near the end of the class.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvMenu;
    private MenuAdapter menuAdapter;
    private ImageView ivDrawer;
    private DrawerLayout drawer;
    private SharedPreferences sharedPref;
    /**
     * Loaded from preferences in getUserFromLocal. It stays 0 when the points key was never
     * written.
     */
    private int userPoint;
    /**
     * Logged-in user's id from preferences. A value of 0 means no user: the login-only cases of
     * navigateFragment then go to navigateToUserAction, and 0 is sent as user_id when the push
     * token is registered.
     */
    private int userId;
    /**
     * Push token read from preferences. When the key is absent it stays null, and registration
     * sends an empty string instead.
     */
    private String fcmToken;
    private TextView tvTitle, tvAppVersion;
    private ImageView ivSettings;
    /**
     * Request code passed with the CALL_PHONE permission request in makeCall.
     */
    private final int CALL_REQUEST = 100;
    /**
     * Country saved for the user. In getCountryDetails it overrides the detected code, and case 5
     * of navigateFragment passes it to StoreLocatorFragment for logged-in users.
     */
    private String userCountryCode;
    private WathiqApp app;
    /**
     * Public, and set in onCreate from the OPEN_GIFTVOUCHER extra. It is false when the extra is
     * missing.
     */
    public boolean openGiftVoucher = false;
    /**
     * Source URL for the barcode download. Null means downloadCardBarcodeImage does nothing, so
     * the card image is not fetched either.
     */
    private String userCardBarCodeURL;
    private String userCardURL;
    /**
     * Upper-cased country code that geocoding found for the current location. It stays null until
     * a lookup succeeds. While null, logged-out users choosing the store locator get
     * CountryFragmentLoggedOut instead, and updateToolBar gives a store locator the back arrow.
     */
    public String mCountryCode = null;
    private GPSTracker gps;
    String facebookUrl = null;
    /**
     * Starts true, but onCreate overwrites it with the DASH_SHOW_ALERT extra, which defaults to
     * false. So without the extra the first location lookup is silent.
     */
    boolean showAlert = true;
    /**
     * Set only by updateToolBar. When true, the drawer icon and the back key pop the fragment back
     * stack. When false, the drawer icon opens the drawer and back returns to the dashboard.
     */
    private boolean backEnabled = false;
    /**
     * This is the only request code that onRequestPermissionsResult acts on. Granting fine
     * location under it triggers a silent country lookup.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    /**
     * Builds a view intent for a Facebook page. When the Facebook app is installed and enabled,
     * the web URL is wrapped in the app's facewebmodal scheme so the page opens inside the app.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the location lookup silently on every resume, including right after onCreate on
        // first start. This way a country becomes available once the user has enabled location or
        // granted permission, without extra prompts.
        getCountryCode(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Preferences are read first because getUserFromLocal fills userId, the card URLs and the
        // saved country that navigation relies on. It also posts the push-token registration.
        sharedPref = Utils.getSharedPref(this);
        if (sharedPref != null) {
            getUserFromLocal();

        }
        // app must be assigned before getCountryCode runs, because a successful lookup writes the
        // code into it through getCountryDetails.
        app = (WathiqApp) getApplication();
        if(getIntent() != null) {
            try {
                // Missing extras yield false for both flags. Any exception while reading them
                // leaves the field defaults in place.
                openGiftVoucher = getIntent().getBooleanExtra(AppConstants.OPEN_GIFTVOUCHER,false);
                showAlert = getIntent().getBooleanExtra(AppConstants.DASH_SHOW_ALERT,false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With showAlert true, this lookup may request location permission and show the GPS
        // settings alert. It also sets DashBoardFragment.initialLoad.
        getCountryCode(showAlert);
        // Views are set up last. This builds the menu, shows the dashboard at position 0 and, when
        // online, starts the version check.
        initViews();

    }

    /**
     * Finds a country from the current location and stores it through getCountryDetails. userInput
     * decides whether the user may be prompted for permission or for location settings. A silent
     * call (false) never prompts.
     */
    private void getCountryCode(boolean userInput) {
        try{
            if(userInput){
                // The flag is only ever set to true here. A silent lookup leaves it as it was.
                DashBoardFragment.initialLoad=true;
            }
        // Permission is requested only for user-driven lookups, and only when neither fine nor
        // coarse location is held. The request is asynchronous, so the code below runs straight
        // away with whatever permission is currently held.
        if(userInput && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
            // A new GPSTracker is built on every lookup. canGetLocation chooses between reading
            // coordinates and, for user-driven lookups, showing its settings alert.
            gps = new GPSTracker(this);
            if(gps.canGetLocation()) {
                double lat = gps.getLatitude();
                double lng = gps.getLongitude();
                Geocoder geo = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks the geocoder for at most one address. An IOException leaves addresses
                    // null, so no country is taken from this lookup.
                    addresses = geo.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String country = null;
                if (addresses != null && addresses.size() > 0) {
                    country = addresses.get(0).getCountryCode();
                }
                // Example: an address with country code "ae" gives "AE" in mCountryCode, which
                // getCountryDetails then copies to the application. If no address or code is
                // found, mCountryCode keeps its previous value.
                if (country != null) {
                    mCountryCode = country.toUpperCase();
                    getCountryDetails();
                }
            } else {
                // Only user-driven lookups show the settings alert, so the silent lookups from
                // onResume and the permission result never show it.
                if(userInput) {
                    gps.showSettingsAlert();
                }
            }
        }catch (Exception e){
            // Any exception from the permission, location or geocoder calls is logged, and the
            // stored country is left unchanged.
            e.printStackTrace();
        }

    }

    private void initViews() {
        rvMenu = (RecyclerView) findViewById(R.id.rv_menu);
        ivDrawer = (ImageView) findViewById(R.id.iv_drawer);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivSettings = (ImageView) findViewById(R.id.iv_settings);
        tvAppVersion = (TextView) findViewById(R.id.tv_version);
        // The views must be looked up before setUpRecyclerView, because building the menu writes
        // the version text into tvAppVersion. registerListener likewise needs both icons to have
        // been found.
        setUpRecyclerView();
        registerListener();
        // Position 0 shows DashBoardFragment. Every object argument is null because that case
        // reads none of them.
        navigateFragment(0, null, null, null, null, 0, null, null, 0, 0, null, null,null);
        // The update check runs only when online. Its failures are dropped without a retry.
        if (Utils.isNetworkConnected(this)) {
            getAppVersion();
        }
    }

    /**
     * Asks the server for the latest app version asynchronously. The callback goes on only when
     * the HTTP call succeeded, the body and its response block are present, the status flag is
     * true and a result exists.
     */
    private void getAppVersion() {
        APIHandler.getApiService().getAppVersion().enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                if (response.isSuccessful()) {
                    VersionResponse versionResponse = response.body();
                    if (versionResponse != null && versionResponse.getResponse() != null && versionResponse.getResponse().getStatus()) {
                        if (versionResponse.getResult() != null) {
                            matchAppVersion(versionResponse.getResult());
                        }
                    }

                }
            }

            // Network failures are ignored, so an unreachable server never blocks the app.
            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The update dialog appears only when the server version is newer than
     * BuildConfig.VERSION_NAME and the server also marks it critical. A newer version that is not
     * critical is ignored.
     */
    private void matchAppVersion(VersionResult result) {
        if (result.getAndroidVersion() != null) {
            // Compared part by part, so "2.10" and "2.3.1" are newer than 2.3.
            if (Utils.isNewerVersion(result.getAndroidVersion(), BuildConfig.VERSION_NAME)) {
                if (result.getAndroidCritical()) {
                    showAppUpdateDialog();
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and has only a positive button, so back and outside
     * taps cannot close it. The button opens the store listing for com.ep.wathiq through the
     * market scheme and then dismisses the dialog.
     */
    private void showAppUpdateDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.update_title);
        build.setMessage(R.string.app_update_msg);
        build.setPositiveButton(R.string.update_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ep.wathiq"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        build.setCancelable(false);
        build.show();
    }

    /**
     * Posts a high-importance notification with the given title and body. Tapping it starts intent
     * on top of a synthetic back stack built by TaskStackBuilder.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel. Creating the channel again with
        // the same id each time does not add a second channel.
        String notificationChannelId = "channel-01";
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        int id = 1;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    notificationChannelId,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(title)
                .setContentText(body);
        // From Lollipop the small icon is the dedicated notification icon tinted with the theme
        // colour. Older versions fall back to the launcher icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_notification);
            mBuilder.setColor(getResources().getColor(R.color.colorTheme));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        Random random = new Random();
        // A fresh random request code stops the system from handing back an earlier PendingIntent
        // built for an equal intent, which would carry the old extras. Any int can be drawn, so
        // two notifications rarely share a code.
        int requestCode = random.nextInt();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                requestCode,
                0
        );
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(id, mBuilder.build());

    }

    /**
     * Each contains check leaves the field at its default, 0 or null, when the key was never
     * written. The fields therefore reflect only what has been saved.
     */
    private void getUserFromLocal() {
        if (sharedPref.contains(AppConstants.SPK_USER_ID))
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        if (sharedPref.contains(AppConstants.SPK_USER_POINTS))
            userPoint = sharedPref.getInt(AppConstants.SPK_USER_POINTS, 0);
        if (sharedPref.contains(AppConstants.SPK_FCM_TOKEN)) {
            fcmToken = sharedPref.getString(AppConstants.SPK_FCM_TOKEN, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_COUNTRY_CODE)) {
            userCountryCode = sharedPref.getString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        }

        if (sharedPref.contains(AppConstants.SPK_USER_CARD_BARCODE_URL)) {
            userCardBarCodeURL = sharedPref.getString(AppConstants.SPK_USER_CARD_BARCODE_URL, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_URL)) {
            userCardURL = sharedPref.getString(AppConstants.SPK_USER_CARD_URL, null);
        }
        // Registration is sent every time the activity is created, also when logged out (user_id
        // 0). A missing token becomes an empty string.
        sendRegistrationToServer(fcmToken != null ? fcmToken : "");
    }

    /**
     * The detected code is stored first, and a saved user country then replaces it, so the user's
     * choice wins. Example: location gives "AE" and preferences hold "SA", so the application ends
     * with "SA".
     */
    private void getCountryDetails() {
        if (app != null && mCountryCode != null) {
            app.setCountryCode(mCountryCode);
        }
        if (userCountryCode != null) {
            app.setCountryCode(userCountryCode);
        }
    }

    private void registerListener() {
        // Both toolbar icons route to onClick, which tells them apart by view id.
        ivDrawer.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
    }

    private void setUpRecyclerView() {
        // A vertical linear list, so menu rows appear in the same order as R.array.main_menu.
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuAdapter(this, getMainmenu(), new MenuListener() {
            @Override
            public void onMenuClicked(int position) {
                // Menu row 10 shares the app instead of navigating. navigateFragment case 10, the
                // settings screen, is reached from the settings icon instead.
                if (position == 10) {
                    shareApp();
                } else {
                    // Every other row passes its position straight to navigateFragment, so the
                    // order of R.array.main_menu must match the case numbers there.
                    navigateFragment(position, null, null, null, null, 0, null, null, 0, 0, null, null,null);
                }
            }
        });
        if (menuAdapter != null) {
            rvMenu.setAdapter(menuAdapter);
        }
    }

    /**
     * Builds one MainMenu per entry of R.array.main_menu, with a title only, in array order. An
     * empty array gives an empty menu. As a side effect it writes the installed version name into
     * tvAppVersion, which initViews must already have found.
     */
    private ArrayList<MainMenu> getMainmenu() {
        ArrayList<MainMenu> mMenus = new ArrayList<>();
        String[] menus = getResources().getStringArray(R.array.main_menu);
        if (menus.length > 0) {
            for (int i = 0; i < menus.length; i++) {
                MainMenu menu = new MainMenu();
                menu.setTitle(menus[i]);
                mMenus.add(menu);
            }
        }
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            if (version != null) {
                // Example: version name 1.4 gives the app_version string, a space, and then 1.4. A
                // null version name leaves the text unchanged.
                tvAppVersion.setText(getString(R.string.app_version) + " " + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mMenus;
    }

    /**
     * Single router for the dashboard container. position picks the screen, and the other
     * arguments are read only by the cases that need them, so they can be null or 0 otherwise.
     * Cases 0 to 9, 18 and 19 replace the content without a back stack entry. Cases 10 to 15, 20
     * to 24 and 30 add an entry named after the fragment class, so back returns to the previous
     * screen. A position without a case, such as 27, only closes the drawer and never commits the
     * transaction.
     */
    public void navigateFragment(int position, Brand selectedBrand, Country selectedCountry, City selectedCity, StoreLocator selectedStoreLocator, int galleryPosition, ArrayList<Gallery> galleryList, String url, int promoId, int inStoreId, Office office, GiftVoucher voucher, ArrayList<Transaction> transactions) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // The dashboard needs neither a login nor a network connection.
                transaction.replace(R.id.fl_dash_container, DashBoardFragment.newInstance());
                transaction.commit();
                break;
            case 1:
                // Login-only screen. When userId is 0 the user is sent to ContainerActivity and
                // this activity finishes, leaving the transaction uncommitted.
                if (userId != 0) {
                    transaction.replace(R.id.fl_dash_container, MyAccountFragment.newInstance());
                    transaction.commit();
                } else {
                    navigateToUserAction();
                }
                break;
            case 2:
                // Online-only screens show the no-internet dialog when offline. The transaction is
                // then dropped without being committed.
                if (Utils.isNetworkConnected(this)) {
                    // Case 18 reuses this fragment with a promoId and true instead of 0 and false.
                    transaction.replace(R.id.fl_dash_container, HotDealsFragment.newInstance(0, false));
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 3:
                if (Utils.isNetworkConnected(this)) {
                    transaction.replace(R.id.fl_dash_container, InStoreFragment.newInstance(0, false));
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 4:
                // Both network and login are required. The network check comes first, so an
                // offline user sees the no-internet dialog even when logged out.
                if (Utils.isNetworkConnected(this)) {
                    if (userId != 0) {
                        transaction.replace(R.id.fl_dash_container, GiftVoucherFragment.newInstance());
                        transaction.commit();
                    } else {
                        navigateToUserAction();
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
            case 5:
                if (Utils.isNetworkConnected(this)) {
                    // Logged-in users get their saved country. Logged-out users get the detected
                    // country, or the country picker when detection has not succeeded yet.
                    if (userId != 0) {
                        transaction.replace(R.id.fl_dash_container, StoreLocatorFragment.newInstance(userCountryCode));
                        transaction.commit();
                    } else {
                        if (mCountryCode != null) {
                            transaction.replace(R.id.fl_dash_container, StoreLocatorFragment.newInstance(mCountryCode));
                            transaction.commit();
                        } else {
                            transaction.replace(R.id.fl_dash_container, CountryFragmentLoggedOut.newInstance());
                            transaction.commit();

                        }
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
            case 6:
                transaction.replace(R.id.fl_dash_container, AboutUsFragment.newInstance());
                transaction.commit();
                break;
            case 7:
                if (Utils.isNetworkConnected(this)) {
                    transaction.replace(R.id.fl_dash_container, FeedbackFragment.newInstance());
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 8:
                if (Utils.isNetworkConnected(this)) {
                    if (userId != 0) {
                        transaction.replace(R.id.fl_dash_container, WishListFragment.newInstance());
                        transaction.commit();
                    } else {
                        navigateToUserAction();
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
            case 9:
                if (Utils.isNetworkConnected(this)) {
                    transaction.replace(R.id.fl_dash_container, ContactUsFragment.newInstance());
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 10:
                transaction.replace(R.id.fl_dash_container, SettingsFragment.newInstance());
                // Added to the back stack so back returns to the screen that was showing.
                // updateToolBar turns backEnabled on for SettingsFragment.
                transaction.addToBackStack(SettingsFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 11:
                // Cases 11 and 24 build the same CountryFragment from selectedBrand.
                transaction.replace(R.id.fl_dash_container, CountryFragment.newInstance(selectedBrand));
                transaction.addToBackStack(CountryFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 12:
                // Cases 12 and 13 step from country to city to store, each pushed on the back
                // stack. Cases 22 and 23 open the same fragments keyed by brand instead.
                transaction.replace(R.id.fl_dash_container, CityFragment.newInstance(selectedCountry, null));
                transaction.addToBackStack(CityFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 13:
                transaction.replace(R.id.fl_dash_container, StoreFragment.newInstance(selectedCity, null));
                transaction.addToBackStack(StoreFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 14:
                transaction.replace(R.id.fl_dash_container, MapStoresFragment.newInstance(selectedStoreLocator));
                transaction.addToBackStack(MapStoresFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 15:
                transaction.replace(R.id.fl_dash_container, MapOfficeFragment.newInstance(office));
                transaction.addToBackStack(MapOfficeFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 16:
                // Dialog cases hand the transaction to DialogFragment.show, which adds the dialog
                // under the given tag and commits it. The container content underneath stays as it
                // was.
                GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(galleryPosition, galleryList);
                galleryDialogFragment.show(transaction, "gallerydialog");
                break;

            case 17:
                // This case never uses the transaction. It opens url in whatever app handles it,
                // and a null url or a failed launch does nothing beyond logging.
                if (url != null) {
                    try {
                        Intent fmIntent = new Intent(Intent.ACTION_VIEW);
                        fmIntent.setData(Uri.parse(url));
                        startActivity(fmIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 18:
                if (Utils.isNetworkConnected(this)) {
                    // Same fragment as case 2, but opened for one promoId with the true flag.
                    transaction.replace(R.id.fl_dash_container, HotDealsFragment.newInstance(promoId, true));
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 19:
                if (Utils.isNetworkConnected(this)) {
                    transaction.replace(R.id.fl_dash_container, InStoreFragment.newInstance(inStoreId, true));
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
            case 20:
                // The transactions list is handed over as given. This screen needs neither a
                // network check nor a login check here.
                transaction.replace(R.id.fl_dash_container, TransactionsFragment.newInstance(transactions));
                transaction.addToBackStack(TransactionsFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 21:
                transaction.replace(R.id.fl_dash_container, ChangePasswordFragment.newInstance());
                transaction.addToBackStack(ChangePasswordFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 22:
                transaction.replace(R.id.fl_dash_container, StoreFragment.newInstance(null, selectedBrand));
                transaction.addToBackStack(StoreFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 23:
                transaction.replace(R.id.fl_dash_container, CityFragment.newInstance(null, selectedBrand));
                transaction.addToBackStack(CityFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 24:
                transaction.replace(R.id.fl_dash_container, CountryFragment.newInstance(selectedBrand));
                transaction.addToBackStack(CountryFragment.class.getSimpleName());
                transaction.commit();
                break;
            case 25:
                GiftVoucherDetailedDialogFragment giftVoucherDialogFragment = GiftVoucherDetailedDialogFragment.newInstance(voucher);
                giftVoucherDialogFragment.show(transaction, "giftvoucherdialog");
                break;
            case 26:
                // The card dialog requires a login but no network connection.
                if (userId != 0) {
                    MyCardDialogFragment myCardDialogFragment = MyCardDialogFragment.newInstance();
                    myCardDialogFragment.show(transaction, "mycarddialog");
                } else {
                    navigateToUserAction();
                }
                break;
            case 30:
                if (Utils.isNetworkConnected(this)) {
                    // selectedCountry must be non-null, because its country code is read without a
                    // check.
                    transaction.replace(R.id.fl_dash_container, StoreLocatorFragment.newInstance(selectedCountry.getCountryCode()));
                    transaction.addToBackStack(StoreLocatorFragment.class.getSimpleName());
                    transaction.commit();
                } else {
                    showNoInternetDialog();
                }
                break;
        }
        // The drawer is closed after every call, so a menu tap hides it even when navigation was
        // refused or the position had no case.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Offers login. OK goes to navigateToUserAction, Cancel only closes the dialog, and because
     * the dialog cannot be cancelled, one of the two buttons must be pressed.
     */
    private void showLoginDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(R.string.login_msg);
        build.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    navigateToUserAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        build.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        build.setCancelable(false);
        build.show();

    }

    /**
     * Both buttons only close the dialog, and back or an outside tap cannot dismiss it. The title
     * and message are fixed English text rather than string resources.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("No Internet");
        build.setMessage("Please turn on your internet connection");
        build.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        build.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        build.setCancelable(false);
        build.show();

    }

    public void logout() {
        // Resetting the field right away makes the login-only cases redirect from now on, without
        // re-reading preferences.
        userId = 0;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(AppConstants.SPK_USER_ID, 0);
        // Passing null to putString removes the key, so contains checks on the saved country are
        // false afterwards.
        editor.putString(AppConstants.SPK_USER_COUNTRY_CODE, null);
        editor.apply();
        // Returns to the dashboard, replacing whatever screen triggered the logout.
        navigateFragment(0, null, null, null, null, 0, null, null, 0, 0, null, null,null);

    }


    /**
     * Starts ContainerActivity with a nested bundle flagged BUNDLE_IDENTIFIER_FROM_DASHBOARD, then
     * finishes this activity so back from there does not return here. Any failure is only logged.
     */
    public void navigateToUserAction() {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_DASHBOARD, true);
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra(AppConstants.BUNDLE_IDENTIFIER_BUNDLE, bundle);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the toolbar for whichever fragment now fills the container. The title and settings
     * icon are hidden first and shown again only by a matching branch, so an unlisted fragment
     * leaves both hidden and backEnabled unchanged. A null title keeps the previous text.
     */
    public void updateToolBar(String title) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_dash_container);
        toggleSettingsButton(false);
        toggleTitle(false);
        if (title != null) {
            tvTitle.setText(title);
        }
        // Top-level screens show the drawer icon and set backEnabled to false, so back goes to the
        // dashboard. Pushed screens show the back arrow and set it to true, so back pops the
        // stack.
        if (fragment instanceof DashBoardFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleTitle(true);
            backEnabled = false;
            toggleSettingsButton(true);
        } else if (fragment instanceof MyAccountFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof SettingsFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(false);
            toggleTitle(true);
            backEnabled = true;

        } else if (fragment instanceof StoreLocatorFragment) {
            // With no login and no detected country, case 5 shows CountryFragmentLoggedOut
            // instead. A store locator in that state was therefore pushed by case 30, and it gets
            // the back arrow.
            if (userId != 0) {
                ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
                toggleSettingsButton(true);
                toggleTitle(true);
                backEnabled = false;
            } else {
                if (mCountryCode != null) {
                    ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
                    toggleSettingsButton(true);
                    toggleTitle(true);
                    backEnabled = false;
                } else {
                    ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
                    toggleSettingsButton(true);
                    toggleTitle(true);
                    backEnabled = true;

                }
            }
        } else if (fragment instanceof CountryFragmentLoggedOut) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof CountryFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof CityFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof StoreFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof MapStoresFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof HotDealsFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof InStoreFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof AboutUsFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof ContactUsFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof MapOfficeFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof FeedbackFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof GalleryViewPagerFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof GiftVoucherFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof WishListFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.drawer_icon));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = false;
        } else if (fragment instanceof TransactionsFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        } else if (fragment instanceof ChangePasswordFragment) {
            ivDrawer.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
            toggleSettingsButton(true);
            toggleTitle(true);
            backEnabled = true;
        }
        // Refreshing the toolbar always leaves the drawer closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void toggleSettingsButton(boolean show) {
        // INVISIBLE keeps the icon's space so the toolbar layout does not shift. The title uses
        // GONE instead and gives up its space.
        ivSettings.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void toggleTitle(boolean show) {
        tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts the user id, device id, device type, push token and a hash token built from those same
     * values. The reply changes no state, and failures are only logged.
     */
    private void sendRegistrationToServer(final String pushToken) {
        DeviceTokenParam params = getDeviceTokenParam(pushToken);
        if (params != null) {
            APIHandler.getApiService().postRegisterDeviceToken(params).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.isSuccessful()) {
                        GeneralResponse apiResponse = response.body();
                        if (apiResponse != null && apiResponse.getResponse() != null) {
                            if (apiResponse.getResponse().getStatus()) {
                                apiResponse.getResponse().getMessage();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * The token field comes from the other four values through getToken, so both are built from
     * the same userId and pushToken at the moment of the call.
     */
    private DeviceTokenParam getDeviceTokenParam(String pushToken) {
        DeviceTokenParam params = new DeviceTokenParam();
        params.setUser_id(userId);
        params.setDevice_id(Utils.getDeviceId(this));
        params.setDevice_type(AppConstants.M_DEVICE_TYPE);
        params.setPush_token(pushToken);
        params.setToken(getToken(pushToken));
        return params;
    }

    /**
     * Puts the user id, device id, device type and push token under their AppConstants keys and
     * returns what Utils.CreateHashToken produces for them.
     */
    private String getToken(String pushToken) {
        ContentValues values = new ContentValues();
        values.put(AppConstants.USER_ID, userId);
        values.put(AppConstants.DEVICE_ID, Utils.getDeviceId(this));
        values.put(AppConstants.DEVICE_TYPE, AppConstants.M_DEVICE_TYPE);
        values.put(AppConstants.PUSH_TOKEN, pushToken);
        return Utils.CreateHashToken(values);
    }

    /**
     * Dials phoneNumber directly. If CALL_PHONE is missing on Android M and later, it only asks
     * for the permission and returns. onRequestPermissionsResult does not handle CALL_REQUEST, so
     * the number is dialled only on a later call once the permission is held.
     */
    public void makeCall(String phoneNumber) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST);
                return;
            }
            // ACTION_CALL places the call without showing the dialer first. Example: 123 becomes
            // tel:123.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ACTION_SENDTO with a bare mailto: URI lets only email apps answer. The address goes into
     * EXTRA_EMAIL as a one-element array and the subject is blank. A null email does nothing, and
     * when no email app exists the exception is swallowed.
     */
    public void openEmail(String email) {
        if (email != null) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // no email app available
            }
        }
    }

    /**
     * Uses the Facebook URL from the application's cached home result. Nothing happens while that
     * result or URL is missing.
     */
    public void openFacebook() {
        try {
            if (app != null && app.getHomeResult() != null) {
                if (app.getHomeResult().getFacebookUrl() != null) {
                    startActivity(newFacebookIntent(
                            getPackageManager(),
                            app.getHomeResult().getFacebookUrl()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openInstagram() {

        try {
            if (app != null && app.getHomeResult() != null) {
                if (app.getHomeResult().getInstagramUrl() != null) {
                    try {
                        String originalLink = "p/" + app.getHomeResult().getInstagramUrl();
                        String instagramUrl = app.getHomeResult().getInstagramUrl();
                        Intent likeIng;
                        try {
                            // Without Instagram installed the launch intent is null, so
                            // setComponent throws and the catch switches to a plain browser
                            // intent.
                            likeIng = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                            likeIng.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
                            likeIng.setData(Uri.parse("http://instagram.com/" + originalLink));
                        } catch (Exception e) {
                            // no Instagram app, revert to browser
                            likeIng = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagramUrl));
                        }
                        startActivity(likeIng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openWhatsapp() {

        try {
            if (app != null && app.getHomeResult() != null) {
                if (app.getHomeResult().getWhatsappNo() != null) {
                    PackageManager packageManager = getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    try {
                        // Encoding an empty string gives an empty text parameter, so the chat
                        // opens with no prefilled message. For number 123 the URL ends in
                        // phone=123&text=.
                        String url = "https://api.whatsapp.com/send?phone=" + app.getHomeResult().getWhatsappNo() + "&text=" + URLEncoder.encode("", "UTF-8");
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        // Because the intent is tied to the WhatsApp package, resolveActivity
                        // returns null when the app is not installed. That case shows a toast and
                        // opens its store page instead.
                        if (i.resolveActivity(packageManager) != null) {
                            startActivity(i);
                        } else {
                            Uri uri = Uri.parse("market://details?id=com.whatsapp");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            Toast.makeText(this, "WhatsApp not Installed",
                                    Toast.LENGTH_SHORT).show();
                            startActivity(goToMarket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openTwitter() {
        try {
            if (app != null && app.getHomeResult() != null) {
                if (app.getHomeResult().getTwitterUrl() != null) {
                    Intent intent = null;
                    try {
                        // get the Twitter app if possible
                        getPackageManager().getPackageInfo("com.twitter.android", 0);
                        // getPackageInfo throws when the Twitter app is missing, so this line runs
                        // only when it is installed. The stored value is used as a user id in the
                        // app scheme and as a profile path in the browser fallback.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + app.getHomeResult().getTwitterUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        // no Twitter app, revert to browser
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + app.getHomeResult().getTwitterUrl()));
                    }

                    startActivity(intent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the share URL as plain text through a chooser titled "choose one", with the app name
     * as the subject. Nothing happens until a home result with a share URL is cached.
     */
    public void shareApp() {
        if (app != null) {
            if (app.getHomeResult() != null && app.getHomeResult().getShareUrl() != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String message = app.getHomeResult().getShareUrl();
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any toolbar action so it does not stay over the next
        // screen.
        Utils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.iv_drawer:
                // The drawer icon doubles as a back arrow. With backEnabled set, onBackPressed
                // takes its default path and pops the back stack.
                if (backEnabled) {
                    onBackPressed();
                } else {
                    drawer.openDrawer(Gravity.START);
                }
                break;

            case R.id.iv_settings:
                // The settings icon opens SettingsFragment through case 10, which pushes it on the
                // back stack.
                navigateFragment(10, null, null, null, null, 0, null, null, 0, 0, null, null,null);
                break;
        }
    }

    /**
     * First step of the card refresh. It downloads the barcode from userCardBarCodeURL, the
     * callback writes the body to disk on an AsyncTask, and that write then starts
     * downloadCardImage. A null URL, a non-success response or a failure stops the chain, so the
     * card image is fetched only after this step.
     */
    private void downloadCardBarcodeImage() {
        try {
            if (userCardBarCodeURL != null) {
                Call<ResponseBody> call = APIHandler.getApiService().downloadFileWithDynamicUrlSync(userCardBarCodeURL);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d(DashboardActivity.class.getSimpleName(), "server contacted and has file");
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    try {
                                        // The file is written off the main thread, because
                                        // Retrofit delivers enqueue callbacks on the main thread
                                        // on Android.
                                        writeCardBarcodeResponseBodyToDisk(response.body());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                }
                            }.execute();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the body in chunks of up to 4096 bytes into the barcode file, overwriting any earlier
     * copy, then starts the card image download when online.
     */
    private boolean writeCardBarcodeResponseBodyToDisk(ResponseBody body) throws IOException {
        try {
            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            InputStream inputStream = new BufferedInputStream(body.byteStream(), 8192);
            OutputStream outputStream = null;
            // The name comes from Utils.getCardBarCodeImageFile, placed under
            // getExternalFilesDir(null), the app-specific external directory that needs no storage
            // permission.
            File file = new File(getExternalFilesDir(null) + File.separator + Utils.getCardBarCodeImageFile(this));
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            long lastUpdateTimeStamp = System.currentTimeMillis();

            while (true) {
                // read returns -1 only at the end of the stream. Any other count, even one below
                // 4096, is written exactly as returned.
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }
                fileSizeDownloaded += read;
                double totalSize = fileSizeDownloaded / Math.pow(1024, 2);
                long percentage = (fileSizeDownloaded * 100) / fileSize;

                long currentTimeStamp = System.currentTimeMillis();

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            // The card image download is chained here, so the two files are fetched one after the
            // other, barcode first.
            if (Utils.isNetworkConnected(this)) {
                downloadCardImage();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Second and last step of the card refresh. It follows the same pattern as the barcode
     * download but uses userCardURL and writes with writeCardResponseBodyToDisk.
     */
    private void downloadCardImage() {
        try {
            if (userCardURL != null) {
                Call<ResponseBody> call = APIHandler.getApiService().downloadFileWithDynamicUrlSync(userCardURL);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d(DashboardActivity.class.getSimpleName(), "server contacted and has file");
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    try {
                                        writeCardResponseBodyToDisk(response.body());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                }
                            }.execute();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy loop as the barcode writer, into the file named by Utils.getCardImageFile. It
     * starts no further download.
     */
    private boolean writeCardResponseBodyToDisk(ResponseBody body) throws IOException {
        try {
            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            InputStream inputStream = new BufferedInputStream(body.byteStream(), 8192);
            OutputStream outputStream = null;
            File file = new File(getExternalFilesDir(null) + File.separator + Utils.getCardImageFile(this));
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            long lastUpdateTimeStamp = System.currentTimeMillis();

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }
                fileSizeDownloaded += read;
                double totalSize = fileSizeDownloaded / Math.pow(1024, 2);
                long percentage = (fileSizeDownloaded * 100) / fileSize;
                long currentTimeStamp = System.currentTimeMillis();

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed to super first so that fragments hosted here still receive their
        // own permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:{
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The lookup is repeated silently, so granting permission does not lead to
                        // the GPS settings alert.
                        getCountryCode(false);
                    }
                }
            }break;
        }
    }

    /**
     * Re-reads both card URLs from preferences, keeping the current values for missing keys, then
     * starts the barcode-then-card download chain when online.
     */
    public void reloadCardDetails() {
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_BARCODE_URL)) {
            userCardBarCodeURL = sharedPref.getString(AppConstants.SPK_USER_CARD_BARCODE_URL, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_URL)) {
            userCardURL = sharedPref.getString(AppConstants.SPK_USER_CARD_URL, null);
        }
        if (Utils.isNetworkConnected(this)) {
            downloadCardBarcodeImage();
        }
    }

    @Override
    public void onBackPressed() {

        // With backEnabled set, the default behaviour pops the fragment back stack, or finishes
        // when the stack is empty.
        if (backEnabled) {
            super.onBackPressed();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_dash_container);
            // Without backEnabled, back on the dashboard exits, while any other top-level screen
            // is replaced by the dashboard. Example: back on HotDealsFragment shows the dashboard,
            // and a second back finishes the activity.
            if (fragment instanceof DashBoardFragment) {
                finish();
            } else {
                navigateFragment(0, null, null, null, null, 0, null, null, 0, 0, null, null, null);
            }
        }
    }
}
