/*
 * Runs a splash animation and then routes the user either to DashboardActivity or into a set of
 * sign-in fragments hosted in fl_container. onCreate reads a stored user id from shared
 * preferences, a notification type from the launching intent, and a from-dashboard flag from a
 * bundle extra. When the flag is false, the first window focus starts the animation, and two
 * seconds after the last child finishes a stored user goes to the dashboard while everyone else
 * gets the fragment flow. When the flag is true, the animation is skipped and the login fragment
 * opens at once. navigateTo swaps fragments by integer code, and updateToolBar sets toolbar and
 * title visibility for whichever fragment currently fills the container.
 */
package com.ep.wathiq.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ep.wathiq.R;
import com.ep.wathiq.fragment.CreatePasswordFragment;
import com.ep.wathiq.fragment.ForgotPasswordFragment;
import com.ep.wathiq.fragment.LoginFragment;
import com.ep.wathiq.fragment.OTPForgotPasswordFragment;
import com.ep.wathiq.fragment.OTPRegisterFragment;
import com.ep.wathiq.fragment.RegisterFragment;
import com.ep.wathiq.fragment.ResetPasswordFragment;
import com.ep.wathiq.fragment.TermsAndConditionsFragment;
import com.ep.wathiq.fragment.UserActionFragment;
import com.ep.wathiq.model.UserData;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

public class ContainerActivity extends BaseActivity implements View.OnClickListener {

    private boolean animationStarted = false;
    /**
     * True only when the bundle extra says so; it skips the splash, opens login directly, and
     * makes Back from login return to a fresh dashboard.
     */
    private boolean isFromDashBoard = false;
    /**
     * Timings are in milliseconds; child i starts at ITEM_DELAY * i + 500, so child 2 starts at
     * 300 * 2 + 500 = 1100 ms.
     */
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    public static final int STARTUP_DELAY = 300;
    private FrameLayout flContainer;
    private Toolbar toolBar;
    private TextView tvTitle;
    private ImageView ivBack;
    private Button btnBack;
    private Bundle bundle;
    private SharedPreferences sharedPref;
    /**
     * Zero means no stored user, which leads to the sign-in fragments; any other value leads to
     * the dashboard after the splash.
     */
    private int userId = 0;
    /**
     * Stays null unless a notification bundle with a type arrived; only a gift type changes the
     * dashboard extras.
     */
    private String notiType = null;
    private Bundle notiBundle;
    private boolean isAnimated = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A missing preference store and a missing key both leave userId at 0.
        sharedPref = Utils.getSharedPref(this);
        try {
            if (sharedPref != null) {
                if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
                    userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
                } else {
                    userId = 0;
                }
            } else {
                userId = 0;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        try {
            // Absent or empty notification extras leave notiType null, and any exception here is
            // only logged.
            if (getIntent().hasExtra(AppConstants.NOTIFICATION_BUNDLE)) {
                notiBundle = getIntent().getBundleExtra(AppConstants.NOTIFICATION_BUNDLE);
                if (notiBundle != null) {
                    notiType = notiBundle.getString(AppConstants.NOTIFICATION_TYPE, null);
                }
            }
        }catch (Exception exp){
            exp.printStackTrace();
        }
        // Without this bundle isFromDashBoard keeps its false default and the splash path runs.
        bundle = getIntent().getBundleExtra(AppConstants.BUNDLE_IDENTIFIER_BUNDLE);
        if (bundle != null) {
            isFromDashBoard = bundle.getBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_DASHBOARD);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_container);
        // On the splash path views are not bound here; initViews runs later from the delayed
        // runnable in animate, and only when no user is stored.
        if (isFromDashBoard) {
            initViews();
        }
    }

    /**
     * Must run before updateToolBar or navigateTo, since those rely on the container and toolbar
     * views bound here.
     */
    private void initViews() {

        flContainer = findViewById(R.id.fl_container);
        flContainer.setVisibility(View.VISIBLE);
        toolBar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);

        registerListener();
        if (isFromDashBoard) {
            navigateTo(2, null);
        } else {
            // A stored user never reaches this branch from the splash, because that path opens the
            // dashboard instead, so nothing is shown then.
            if (userId == 0) {
                navigateTo(1, null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only notiType is refreshed; getIntent() still returns the old intent, so isFromDashBoard
        // is not re-read.
        super.onNewIntent(intent);
        try{
            if (intent.hasExtra(AppConstants.NOTIFICATION_BUNDLE)) {
                notiBundle = intent.getBundleExtra(AppConstants.NOTIFICATION_BUNDLE);
                if (notiBundle != null) {
                    notiType = notiBundle.getString(AppConstants.NOTIFICATION_TYPE, null);
                }
            }

        }catch (Exception exp){
            exp.printStackTrace();
        }
    }

    private void registerListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Codes: 1 user actions, 2 login, 3 register, 4 forgot password, 5 forgot-password OTP, 6
     * reset password, 7 register OTP, 8 create password, 9 terms; any other code does nothing.
     * Only codes 5 to 8 pass userData on.
     */
    public void navigateTo(int destination, UserData userData) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (destination) {
            case 1: {
                // The first screen is not added to the back stack, so Back from it falls through
                // to the activity. commitAllowingStateLoss lets it run from the delayed splash
                // runnable even if state was already saved.
                transaction.replace(R.id.fl_container, UserActionFragment.newInstance());
                transaction.commitAllowingStateLoss();
            }
            break;
            case 2: {
                transaction.replace(R.id.fl_container, LoginFragment.newInstance());
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 3: {
                transaction.replace(R.id.fl_container, RegisterFragment.newInstance());
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 4: {
                transaction.replace(R.id.fl_container, ForgotPasswordFragment.newInstance());
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;

            case 5: {
                transaction.replace(R.id.fl_container, OTPForgotPasswordFragment.newInstance(userData));
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 6: {
                transaction.replace(R.id.fl_container, ResetPasswordFragment.newInstance(userData));
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 7: {
                transaction.replace(R.id.fl_container, OTPRegisterFragment.newInstance(userData));
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 8: {
                transaction.replace(R.id.fl_container, CreatePasswordFragment.newInstance(userData));
                transaction.addToBackStack(LoginFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            case 9: {
                transaction.replace(R.id.fl_container, TermsAndConditionsFragment.newInstance());
                transaction.addToBackStack(TermsAndConditionsFragment.class.getSimpleName());
                transaction.commit();
            }
            break;
            default:
                break;
        }
    }

    public void updateToolBar(String title) {
        // Reads the fragment currently in the container, so it reflects the screen only once a
        // transaction has been applied.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The title is hidden first and shown again only for fragments that want it. A null title
        // keeps the previous text, and a fragment not listed keeps the toolbar's current
        // visibility.
        toggleTitle(false);
        if (title != null) {
            tvTitle.setText(title);
        }
        if (fragment instanceof UserActionFragment) {
            toggleToolbar(false);
        } else if (fragment instanceof LoginFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        } else if (fragment instanceof RegisterFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        } else if (fragment instanceof ForgotPasswordFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        } else if (fragment instanceof OTPForgotPasswordFragment) {
            toggleToolbar(true);
            toggleTitle(false);
        } else if (fragment instanceof ResetPasswordFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        } else if (fragment instanceof OTPRegisterFragment) {
            toggleToolbar(true);
            toggleTitle(false);
        } else if (fragment instanceof CreatePasswordFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        } else if (fragment instanceof TermsAndConditionsFragment) {
            toggleToolbar(true);
            toggleTitle(true);
        }
    }

    private void toggleToolbar(boolean visible) {
        toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void toggleTitle(boolean visible) {
        tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The animation runs only once per activity instance: animationStarted is set when it
        // starts and isAnimated in onPause, so regaining focus does not replay it.
        if (hasFocus && !animationStarted) {
            if (!isFromDashBoard && !isAnimated) {
                animationStarted = true;
                animate();
            }
            // The superclass call happens only inside this guard, on a focus gain before the
            // animation has started.
            super.onWindowFocusChanged(hasFocus);
        }

    }

    /**
     * The logo rises 250 pixels after 300 ms over one second. Then each child of the container
     * either slides down 50 pixels while fading to full opacity, or, for buttons, scales to full
     * size over 500 ms.
     */
    private void animate() {
        ImageView logoImageView = (ImageView) findViewById(R.id.img_logo);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        ViewCompat.animate(logoImageView)
                .translationY(-250)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                new DecelerateInterpolator(1.2f)).start();

        for (int i = 0; i < container.getChildCount(); i++) {
            // Copied to a final local so the listener can tell whether this is the last child.
            final int finalI = i;
            View v = container.getChildAt(i);
            ViewPropertyAnimatorCompat viewAnimator;
            if (!(v instanceof Button)) {
                viewAnimator = ViewCompat.animate(v)
                        .translationY(50).alpha(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(ANIM_ITEM_DURATION);
            } else {
                viewAnimator = ViewCompat.animate(v)
                        .scaleY(1)
                        .scaleX(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(500);
            }

            viewAnimator.setInterpolator(new DecelerateInterpolator()).start();
            viewAnimator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // Once the last child has animated, continue to the dashboard or the login flow
                    if (finalI == container.getChildCount() - 1) {
                        // The last child's end time is 300 * (n - 1) + 500 ms plus its duration;
                        // for three non-button children, 1100 + 1000 = 2100 ms, and routing
                        // follows 2000 ms after that.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Back during the wait has left the app; nothing opens then.
                                if (isFinishing()) return;
                                if (userId != 0) {
                                    if (notiType != null){
                                        // A gift notification sets the open-gift flag; every path
                                        // from the splash asks the dashboard to show its alert.
                                        if (notiType.equalsIgnoreCase(AppConstants.NOTIFICATION_TYPE_GIFT)){
                                            presentDashboard(true, true);
                                        }else {
                                            presentDashboard(false, true);
                                        }
                                    }else {
                                        presentDashboard(false, true);
                                    }
                                } else {
                                    initViews();
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            });
        }

    }

    /**
     * finish removes this activity, so Back from the dashboard does not return to the splash or
     * sign-in screens.
     */
    public void presentDashboard(boolean isOpenGift, boolean isShowAlert) {
        Intent intent = new Intent(ContainerActivity.this, DashboardActivity.class);
        intent.putExtra(AppConstants.OPEN_GIFTVOUCHER, isOpenGift);
        intent.putExtra(AppConstants.DASH_SHOW_ALERT, isShowAlert);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Coming from the dashboard, Back on login opens a new dashboard without its alert instead
        // of popping the single login entry.
        if (isFromDashBoard && fragment instanceof LoginFragment) {
            presentDashboard(false, false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Any pause, for example switching apps during the splash, marks the animation as done so
        // a later focus gain does not start it.
        isAnimated = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon behaves like the system Back button, including the dashboard shortcut
            // above.
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
