/*
 * Renders the loyalty app's home dashboard. Lifecycle callbacks load the stored user id and points
 * and the app-wide country code, then request the home payload over Retrofit. Each successful
 * result is stored on the shared WathiqApp object, read back and spread across the card, points,
 * banner, ad, promotion and in-store views. Banner, ad and tile clicks are turned into
 * DashboardActivity.navigateFragment calls. A separate geocoding path runs on each resume to work
 * out a country from the device location.
 */
package com.ep.wathiq.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.AdAdapter;
import com.ep.wathiq.adapter.BannerAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.handler.AdListener;
import com.ep.wathiq.handler.BannerListener;
import com.ep.wathiq.helper.GPSTracker;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Advertisement;
import com.ep.wathiq.model.Banner;
import com.ep.wathiq.model.Home;
import com.ep.wathiq.model.HomeResult;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.github.demono.AutoScrollViewPager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashBoardFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlMyCard, rlStoreLocator, rlInStore, rlFeedback, rlAd;
    private RelativeLayout rlFeedbackNew, rlMorePointsLayout;
    private RelativeLayout rlPromo;
    private ProgressBar pbIndicator;
    private AutoScrollViewPager vpBanner, vpAd;
    private CircleIndicator ciBanner;
    private ImageView ivPromotion, ivInstorePromo;
    private WathiqApp app; //used to store Home Result [banner,ad and card details if login]
    /**
     * Local copy of the last result read back from the app object in populateData; onClick reads
     * its promotion and in-store deal ids, so those tiles do nothing until a response has been
     * populated.
     */
    private HomeResult homeResult;

    private SharedPreferences sharedPref;
    /**
     * Both stay 0 unless shared preferences hold a value; a userId of 0 is treated as no logged-in
     * user, which shows the register prompt and skips the card reload.
     */
    private int userPoint, userId;
    private SwipeRefreshLayout srlHome;
    private TextView tvRegisterToEarnPoints, tvPoints, tvRedeemablePoints, tvMorePoints;
    private TextView tvCurrentType, tvNextCardType;

    private ConstraintLayout rlMyPoint;
    private GPSTracker gps;
    public String mCountryCode = null;
    /**
     * Starts empty and is only replaced by a non-empty code from the app object, so getHome sends
     * an empty code when none has been stored.
     */
    private String countryCode = "";
    /**
     * True while a swipe-triggered request is in flight; it picks between the swipe spinner and
     * pbIndicator and is reset once a response or failure arrives.
     */
    private boolean fromSwipToRefresh = false;

    /**
     * Static, so it is shared by every instance of this fragment and survives recreation; onResume
     * clears it and a user-initiated location lookup sets it again.
     */
    public static boolean initialLoad = true;

    public DashBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; nothing in this class reads any arguments back.
     */
    public static DashBoardFragment newInstance() {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.dashbord_header));
        // Runs the geocoding lookup on every resume with userInput false, so no permission prompt
        // or settings dialog is shown from here.
        getCountryCode(false);
        initialLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so userId, userPoint and countryCode are already
        // filled in when initview fires the first getHome request.
        sharedPref = Utils.getSharedPref(getActivity());
        if (sharedPref != null) {
            getUserFromLocal();
        }

        app = (WathiqApp) getActivity().getApplication();
        if (app != null) {
            getCountryCode();
        }
    }

    /**
     * userInput controls whether missing permission leads to a permission request and whether a
     * disabled location source leads to the settings alert; with false the lookup only works if
     * permission was already granted and location is available.
     */
    private void getCountryCode(boolean userInput) {
        try {
            if (userInput) {
                initialLoad = true;
            }
            // The request is made only when both fine and coarse permission are missing; the
            // answer arrives asynchronously, so the lookup below still runs at once and may find
            // no location on this pass.
            if (userInput && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            gps = new GPSTracker(getActivity());

            // check if GPS enabled
            if (gps.canGetLocation()) {

                // Coordinates come from GPSTracker and are used as they stand; the geocoder turns
                // them into at most one address.
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                //*********** Getting Country code *************
                Geocoder geocoder;
                List<Address> addresses = null;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                try {
                    // An IOException from the geocoder is swallowed and leaves addresses null,
                    // which the size check below treats as no country.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The geocoded value only reaches mCountryCode, and getHome keeps sending the
                // countryCode copied from the app.
                String country = null;
                if (null != addresses && addresses.size() > 0) {
                    country = addresses.get(0).getCountryCode();
                }
                //****************************************

                if (country != null) {
                    // Upper-casing makes the code match the form getHome sends, for example "sa"
                    // becomes "SA".
                    mCountryCode = country.toUpperCase();
                    getCountryDetails();
                }
            } else {
                // Only a user-initiated call shows the settings alert, so automatic lookups from
                // onResume fail silently when location is off.
                if (userInput)
                    gps.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCountryCode() {
        try {
            // Copies the app's country code only when it is non-null and non-empty; otherwise the
            // field keeps its previous value.
            if (app.getCountryCode() != null && !app.getCountryCode().equalsIgnoreCase(""))
                countryCode = app.getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dash_board, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups and the first network request happen here, after the layout has been
        // inflated.
        initview(view);
    }

    private void initview(View view) {
        rlMyCard = view.findViewById(R.id.rl_my_card);
        rlFeedbackNew = view.findViewById(R.id.rl_feedback_new);
        rlMorePointsLayout = view.findViewById(R.id.rlMorePoints);
        rlStoreLocator = view.findViewById(R.id.rl_store_locator);
        rlInStore = view.findViewById(R.id.rl_instore);
        rlFeedback = view.findViewById(R.id.rl_feedback);
        vpBanner = view.findViewById(R.id.vp_banner);
        ciBanner = view.findViewById(R.id.ci_banner);
        vpAd = view.findViewById(R.id.vp_ad);
        ivPromotion = view.findViewById(R.id.iv_promotion);
        ivInstorePromo = view.findViewById(R.id.iv_instore_promo);
        rlAd = view.findViewById(R.id.rl_ad);
        pbIndicator = view.findViewById(R.id.pb_indicator);
        rlPromo = view.findViewById(R.id.rl_promo);
        rlMyPoint = view.findViewById(R.id.rl_my_point);
        tvRegisterToEarnPoints = view.findViewById(R.id.tv_register_to_eran_points);
        tvPoints = view.findViewById(R.id.tv_points);
        tvRedeemablePoints = view.findViewById(R.id.tv_redeemable_points);
        tvMorePoints = view.findViewById(R.id.tv_more_points);
        tvCurrentType = view.findViewById(R.id.tv_my_card);
        tvNextCardType = view.findViewById(R.id.tvCardNewType);
        srlHome = view.findViewById(R.id.srl_home);
        registerListener();
        // Without a network no request is made, and the dashboard keeps its layout defaults until
        // a later swipe refresh succeeds.
        if (Utils.isNetworkConnected(getActivity())) {
            getHome();
        }
        // Decided from the locally stored id, before any response arrives; for example userId 0
        // shows the register prompt and hides both points views.
        toggleRegisterToEarnPoints(userId == 0);
        setUpSwipToRefresh();
    }

    private void setUpSwipToRefresh() {
        try {
            // A swipe marks the request as a swipe so getHome leaves pbIndicator hidden, and it
            // sets the app's reload flag so populateData asks the activity to reload card details.
            srlHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Utils.isNetworkConnected(getActivity())) {
                        fromSwipToRefresh = true;
                        if (app != null) {
                            app.setReloadCard(true);
                        }
                        getHome();
                    }
                }
            });
            srlHome.setColorSchemeResources(R.color.colorTheme, R.color.colorWhite, R.color.colorTheme, R.color.colorWhite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setPoints still runs when the prompt is visible, so tvPoints already holds the stored value
     * if it is shown later.
     */
    private void toggleRegisterToEarnPoints(boolean visible) {
        tvRegisterToEarnPoints.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvPoints.setVisibility(visible ? View.GONE : View.VISIBLE);
        tvRedeemablePoints.setVisibility(visible ? View.GONE : View.VISIBLE);
        setPoints();
    }

    private void getUserFromLocal() {
        // The contains checks keep the fields at their default 0 when no value is stored.
        if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }

        if (sharedPref.contains(AppConstants.SPK_USER_POINTS)) {
            userPoint = sharedPref.getInt(AppConstants.SPK_USER_POINTS, 0);
        }
    }

    private void getHome() {
        // A swipe refresh already shows the SwipeRefreshLayout spinner, so the inline progress bar
        // is shown only for non-swipe loads.
        if (!fromSwipToRefresh) {
            toggleProgress(true);
        }

        // Country code is upper-cased at send time and userId is sent even when it is 0, so the
        // server receives the request for a guest the same way.
        Call<Home> homeCall = APIHandler.getApiService().getHome(countryCode.toUpperCase(), userId);
        homeCall.enqueue(new Callback<Home>() {
            @Override
            public void onResponse(Call<Home> call, Response<Home> response) {
                // The callback can arrive after the fragment is detached, and getString,
                // getActivity and the view fields would then be unusable, so nothing is touched
                // unless it is still added.
                if (isAdded()) {
                    toggleProgress(false);


                    // Cleared on every response here, and on failure in onFailure.
                    if (fromSwipToRefresh) {
                        srlHome.setRefreshing(false);
                    }
                    fromSwipToRefresh = false;
                    // A non-2xx HTTP status shows the same timeout message as a network failure; a
                    // 2xx with a null body or null response block shows nothing.
                    if (response.isSuccessful()) {
                        Home home = response.body();
                        if (home != null) {
                            if (home.getResponse() != null) {
                                // Only a true status with a non-null result updates the screen; a
                                // false status shows the server's message when there is one and
                                // leaves the previous dashboard content in place.
                                if (home.getResponse().getStatus()) {
                                    if (home.getResult() != null) {
                                        // The result goes to the app object first, so other
                                        // screens that read getHomeResult see the same data this
                                        // fragment renders.
                                        updateHomeResult(home.getResult());
                                        Log.e("Response===>>", new Gson().toJson(home.getResult()));
                                    }
                                } else {
                                    if (home.getResponse().getMessage() != null) {
                                        Toast.makeText(getActivity(), home.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Home> call, Throwable t) {
                if (isAdded()) {
                    // Failure handling mirrors the success path: hide both spinners and clear the
                    // swipe flag before showing the timeout toast.
                    toggleProgress(false);
                    if (fromSwipToRefresh) {
                        srlHome.setRefreshing(false);
                    }
                    fromSwipToRefresh = false;
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT).show();
                    }
                    t.printStackTrace();
                }

            }
        });
    }

    private void toggleProgress(boolean visible) {
        pbIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Without the app object the result is dropped and nothing is rendered.
     */
    private void updateHomeResult(HomeResult homeResult) {
        if (app != null) {
            app.setHomeResult(homeResult);
            populateData();
        }
    }

    @SuppressLint("CheckResult")
    private void populateData() {
        try {
            // Reads the result back from the app object instead of using the argument, so what is
            // displayed always matches what was stored there.
            homeResult = app.getHomeResult();
            if (homeResult == null) {
                return;
            }
            // A result without user detail skips the whole points and card section, leaving those
            // views and stored preferences unchanged.
            if (homeResult.getUserDetail() != null) {
                SharedPreferences.Editor editor = sharedPref.edit();
                // Card type labels and the more-points or store-locator swap are only updated when
                // a redeemable balance is present.
                if (homeResult.getUserDetail().getBalanceRedeemPoint() != null) {

                    // update new infromation of more points
                    if (homeResult.getUserDetail().getNextCardType() != null && !homeResult.getUserDetail().getNextCardType().isEmpty()) {
                        //Show more points resource
                        rlFeedback.setVisibility(View.VISIBLE);
                        // A non-empty next card type shows the more-points tile plus rlFeedback
                        // and hides the store locator plus rlFeedbackNew; otherwise the two pairs
                        // swap, so exactly one of each pair is visible.
                        rlFeedbackNew.setVisibility(View.GONE);
                        rlMorePointsLayout.setVisibility(View.VISIBLE);
                        rlStoreLocator.setVisibility(View.GONE);

                        tvNextCardType.setText(homeResult.getUserDetail().getNextCardType());
                        tvMorePoints.setText(homeResult.getUserDetail().getMorePointToUpgrade());

                    } else {
                        //show store Locator resource
                        rlFeedback.setVisibility(View.GONE);
                        rlFeedbackNew.setVisibility(View.VISIBLE);
                        rlMorePointsLayout.setVisibility(View.GONE);
                        rlStoreLocator.setVisibility(View.VISIBLE);
                    }
                    if (homeResult.getUserDetail().getCurrentCardType() != null && !homeResult.getUserDetail().getCurrentCardType().isEmpty()) {
                        tvCurrentType.setVisibility(View.VISIBLE);
                        tvCurrentType.setText(homeResult.getUserDetail().getCurrentCardType());
                    } else {
                        tvCurrentType.setVisibility(View.GONE);
                    }
                    // The balance updates both the in-memory field and the stored preference, so
                    // the next onCreate starts with the latest value before any request completes.
                    userPoint = homeResult.getUserDetail().getBalanceRedeemPoint();
                    editor.putInt(AppConstants.SPK_USER_POINTS, homeResult.getUserDetail().getBalanceRedeemPoint());
                    setPoints();
                }
                if (homeResult.getUserDetail().getCard_barcode_img() != null) {
                    editor.putString(AppConstants.SPK_USER_CARD_BARCODE_URL, homeResult.getUserDetail().getCard_barcode_img());
                }
                if (homeResult.getUserDetail().getCard_img() != null) {
                    editor.putString(AppConstants.SPK_USER_CARD_URL, homeResult.getUserDetail().getCard_img());
                }
                // One apply commits the points, barcode URL and card URL together; keys whose
                // values were null keep their old stored values.
                editor.apply();
                // reload the card details
                if (userId != 0 && app != null && app.isReloadCard()) {
                    ((DashboardActivity) Objects.requireNonNull(getActivity())).reloadCardDetails();
                    // Clearing the flag makes the reload happen once per swipe; for example a
                    // swipe sets it true, this response reloads the card and sets it false, and a
                    // later non-swipe load skips the reload.
                    app.setReloadCard(false);
                }
            }

            // Banners and ads are populated even when user detail is missing, so guests still see
            // them.
            populateBanners();

            // Only the promotion image is loaded here; rlPromo's visibility is left to the layout,
            // and its click only navigates once a valid deal id is present.
            if (homeResult.getPromotion() != null && homeResult.getPromotion().getBannerImg() != null) {
                try {
                    GlideApp.with(getActivity()).load(homeResult.getPromotion().getBannerImg()).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(ivPromotion);
                } catch (Exception exc) {
                    // do nothing
                }
            }
            // The in-store tile is shown only when there is an in-store entry with an image;
            // otherwise it is hidden, so a stale tile from an earlier response disappears.
            if (homeResult.getInstore() != null && homeResult.getInstore().getBannerImg() != null) {
                rlInStore.setVisibility(View.VISIBLE);
                try {
                    GlideApp.with(getActivity()).load(homeResult.getInstore().getBannerImg()).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(ivInstorePromo);
                } catch (Exception exc) {
                    // do nothing

                }
            } else {
                rlInStore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setPoints() {
        try {

            // Negative values leave the text unchanged; for example 250 is shown as "250" while -1
            // keeps whatever tvPoints showed before.
            if (userPoint > -1) {
                tvPoints.setText("" + userPoint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateBanners() {
        try {

            // A null or empty banner list leaves the banner pager and indicator as they were.
            if (homeResult.getBanners() != null && homeResult.getBanners().size() > 0) {
                // The dot indicator is made visible only for two or more banners; a single banner
                // leaves the indicator's existing visibility.
                if (homeResult.getBanners().size() > 1) {
                    ciBanner.setVisibility(View.VISIBLE);
                }
                try {

                    // Each banner click is handed straight to navigateItem, so a banner's
                    // navigateTo and navigateDetail fully decide where it leads.
                    BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), homeResult.getBanners(), new BannerListener() {
                        @Override
                        public void onBannerClicked(int position, Banner banner) {
                            navigateItem(banner);
                        }
                    });
                    vpBanner.setAdapter(bannerAdapter);
                    vpBanner.startAutoScroll();
                    vpBanner.setCycle(true);
                    // The indicator is bound after the adapter is set so it can read the page
                    // count from the pager.
                    ciBanner.setViewPager(vpBanner);

                } catch (Exception exc) {

                    exc.printStackTrace();

                }
            }

            if (homeResult.getAdvertisements() != null && homeResult.getAdvertisements().size() > 0) {
                rlAd.setVisibility(View.VISIBLE);
                try {

                    // An ad is copied into a fresh Banner, taking only its non-null navigation and
                    // image fields, so ads and banners share one navigation path in navigateItem.
                    AdAdapter adAdapter = new AdAdapter(getActivity(), homeResult.getAdvertisements(), new AdListener() {
                        @Override
                        public void onAdClicked(int position, Advertisement ad) {
                            if (ad != null) {
                                Banner banner = new Banner();
                                if (ad.getNavigateTo() != null) {
                                    banner.setNavigateTo(ad.getNavigateTo());
                                }
                                if (ad.getNavigateDetail() != null) {
                                    banner.setNavigateDetail(ad.getNavigateDetail());
                                }
                                if (ad.getBannerImg() != null) {
                                    banner.setBannerImg(ad.getBannerImg());
                                }
                                // navigate the same way as a banner
                                navigateItem(banner);
                            }
                        }
                    });
                    // The first argument true asks the pager to draw pages in reverse order, which
                    // this fade transformer is paired with.
                    vpAd.setPageTransformer(true, new ViewPager.PageTransformer() {


                        @SuppressLint("NewApi")
                        @Override
                        public void transformPage(View view, float position) {

                            // Shifting each page by its width times minus its position cancels the
                            // pager's normal slide, so all pages stay stacked in place and only
                            // their alpha changes.
                            view.setTranslationX(view.getWidth() * -position);

                            // Pages a full step or more away are hidden; in between, alpha is 1
                            // minus the distance, for example position 0.25 gives alpha 0.75 while
                            // the neighbour at -0.75 gets 0.25, which produces a cross-fade.
                            if (position <= -1.0F || position >= 1.0F) {
                                view.setAlpha(0.0F);
                            } else if (position == 0.0F) {
                                view.setAlpha(1.0F);
                            } else {
                                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                                view.setAlpha(1.0F - Math.abs(position));
                            }
                        }
                    });
                    vpAd.setAdapter(adAdapter);
                    vpAd.startAutoScroll();
                    vpAd.setCycle(true);

                } catch (Exception exc) {

                    exc.printStackTrace();

                }
            } else {
                rlAd.setVisibility(View.GONE);
            }
            // The activity can request the gift-voucher screen to open once banners are ready; it
            // is sent to navigateFragment index 4, the same index used by
            // NAVIGATE_SECTION_GIFT_VOUCHER below.
            if (((DashboardActivity) getActivity()).openGiftVoucher) {
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(4, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DashboardActivity) getActivity()).openGiftVoucher = false;
            }
            // The swipe flag is reset here as well as in the callbacks, since populateData can
            // also be reached through updateHomeResult.
            fromSwipToRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateItem(Banner navigation) {
        // The early return is needed because a switch on a null String throws a
        // NullPointerException.
        if (navigation.getNavigateTo() == null) {
            return;
        }
        // Only section and URL targets are handled; any other navigateTo value does nothing.
        switch (navigation.getNavigateTo()) {
            case AppConstants.NAVIGATE_TO_SECTION:
                if (navigation.getNavigateDetail() != null) {
                    navigateToSection(navigation.getNavigateDetail());
                }
                break;
            // For a URL target the detail string itself is passed to navigateFragment in the
            // eighth argument position.
            case AppConstants.NAVIGATE_TO_URL:
                if (navigation.getNavigateDetail() != null) {
                    ((DashboardActivity) getActivity()).navigateFragment(17, null, null, null, null, 0, null, navigation.getNavigateDetail(), 0, 0, null, null, null);
                }
                break;
        }
    }

    private void navigateToSection(String navigateDetail) {
        // The caller checks navigateDetail for null first, so this String switch does not throw;
        // unrecognised section names fall through with no navigation.
        switch (navigateDetail) {
            case AppConstants.NAVIGATE_SECTION_HOT_DEAL:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(2, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_IN_STORE_PROMOTION:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(3, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_GIFT_VOUCHER:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(4, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_STORE_LOCATOR:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(5, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_ABOUT_US:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(6, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_FEEDBACK:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(7, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.NAVIGATE_SECTION_WISH_LIST:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(8, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AppConstants.NAVIGATE_SECTION_CONTACT_US:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(9, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Seven views route to the single onClick below; the more-points layout is not registered.
     */
    private void registerListener() {
        rlMyCard.setOnClickListener(this);
        rlStoreLocator.setOnClickListener(this);
        rlInStore.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlFeedbackNew.setOnClickListener(this);
        rlPromo.setOnClickListener(this);
        rlMyPoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two feedback tiles share one case, so whichever of them populateData made visible
        // leads to the same destination.
        switch (v.getId()) {
            case R.id.rl_my_card:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(26, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_store_locator:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(5, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_instore:
                try {
                    // Navigation happens only when a response has been populated and the in-store
                    // deal id is not -1; the id goes in the tenth argument position.
                    if (homeResult != null && homeResult.getInstore() != null && homeResult.getInstore().getDealId() != -1) {
                        ((DashboardActivity) getActivity()).navigateFragment(19, null, null, null, null, 0, null, null, 0, homeResult.getInstore().getDealId(), null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_feedback:
            case R.id.rl_feedback_new:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(7, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_my_point:
                try {
                    ((DashboardActivity) getActivity()).navigateFragment(1, null, null, null, null, 0, null, null, 0, 0, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_promo:
                try {
                    // The promotion needs a deal id of 0 or more; the deal type then decides
                    // whether the id goes in the ninth position with index 18 or the tenth
                    // position with index 19.
                    if (homeResult != null && homeResult.getPromotion() != null && homeResult.getPromotion().getDealId() > -1) {
                        // Deal type is compared ignoring case, and any value other than the
                        // hot-deal constant takes the index 19 branch.
                        if (homeResult.getPromotion().getDealType().equalsIgnoreCase(AppConstants.DEAL_TYPE_HOT_DEAL)) {
                            ((DashboardActivity) getActivity()).navigateFragment(18, null, null, null, null, 0, null, null, homeResult.getPromotion().getDealId(), 0, null, null, null);
                        } else {
                            ((DashboardActivity) getActivity()).navigateFragment(19, null, null, null, null, 0, null, null, 0, homeResult.getPromotion().getDealId(), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private void getCountryDetails() {
    }
}
