/*
 * Drives the launcher's ContainerActivity under Robolectric through the splash, the welcome
 * choices, login, registration and forgot password, against the test server and preferences
 * inherited from JobTest. Most tests begin with launch, which fires the manifest's launch intent
 * and idles the main looper long enough for the splash to end. Then welcome clicks one choice on
 * the UserActionFragment. The register and forgot-password flows share helpers that read the
 * newest OTP from the server's outbox, whose entries carry the mobile at index 0 and the code at
 * index 1. Results are checked through the fragment in fl_container, stored preferences, the next
 * started activity, toasts and alert dialogs.
 */
package com.ep.wathiq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ep.wathiq.JobTest;
import com.ep.wathiq.R;
import com.ep.wathiq.fragment.CreatePasswordFragment;
import com.ep.wathiq.fragment.GiftVoucherFragment;
import com.ep.wathiq.fragment.LoginFragment;
import com.ep.wathiq.fragment.OTPForgotPasswordFragment;
import com.ep.wathiq.fragment.OTPRegisterFragment;
import com.ep.wathiq.fragment.ResetPasswordFragment;
import com.ep.wathiq.fragment.UserActionFragment;
import com.ep.wathiq.utility.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The jobs of the launcher's container: the splash, the welcome screen's choices, login, register
 * and forgot password with their OTPs, and the rules they rest on.
 */
public class WelcomeJobsTest extends JobTest {

    /**
     * A card and mobile with no account on the server, so registering them reaches the OTP step;
     * the registered card, 1000200030004000, appears literally where a known account is needed.
     */
    private static final String NEW_CARD = "1000200030004001", NEW_MOBILE = "0500000002";

    @Test
    public void splashOpensTheDashboardForASignedInUser() {
        // A stored user id is what makes the splash pick the dashboard over the welcome screen; 1
        // is the same id the login test sees stored.
        prefs().edit().putInt(AppConstants.SPK_USER_ID, 1).commit();
        DashboardActivity dashboard = startNext(launch(null).get(), DashboardActivity.class);
        // The dashboard fills its container from the server asynchronously, so the test polls
        // until the expected text appears.
        waitFor(() -> shownText(dashboard.findViewById(R.id.fl_dash_container)).contains("1450"));
    }

    @Test
    public void splashRunsOnceAndBackDuringItsWaitOpensNothing() {
        // Focus that comes back without a pause, as from a dialog, doesn't replay the splash.
        ContainerActivity login = welcome(R.id.ll_login);
        // Losing and regaining focus without a pause must not restart the splash; the ten-second
        // idle would give a replayed splash time to replace the LoginFragment.
        login.onWindowFocusChanged(false);
        login.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown(login) instanceof LoginFragment);

        // Back in the wait after the animation leaves the app; no dashboard opens.
        prefs().edit().putInt(AppConstants.SPK_USER_ID, 1).commit();
        // A fresh container with a signed-in user, so a splash allowed to finish would start the
        // dashboard.
        ActivityController<ContainerActivity> splash = Robolectric.buildActivity(ContainerActivity.class).setup();
        splash.windowFocusChanged(true);
        // One second lets the splash reach its wait but not its end, so back lands inside that
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.get().isFinishing());
        // No activity at all may be started after back, even once the remaining wait has passed.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void giftPushOpensTheDashboardOnTheGiftVouchers() {
        prefs().edit().putInt(AppConstants.SPK_USER_ID, 1).commit();
        // The push's extras travel as a nested bundle, which launch puts under
        // NOTIFICATION_BUNDLE.
        Bundle push = new Bundle();
        push.putString(AppConstants.NOTIFICATION_TYPE, AppConstants.NOTIFICATION_TYPE_GIFT);
        DashboardActivity dashboard = startNext(launch(push).get(), DashboardActivity.class);
        // Both the fragment type and the voucher code from the server must show, proving the
        // dashboard opened on vouchers and loaded them.
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.fl_dash_container) instanceof GiftVoucherFragment
                && shownText(dashboard.findViewById(R.id.fl_dash_container)).contains("GV-0001"));
    }

    @Test
    public void guestChoiceOpensTheDashboardAsAGuest() {
        ContainerActivity welcome = welcome(R.id.ll_guest);
        assertTrue(welcome.isFinishing());
        // The default of -1 separates a missing key from the 0 a guest gets stored.
        assertEquals(0, prefs().getInt(AppConstants.SPK_USER_ID, -1));
        startNext(welcome, DashboardActivity.class);
    }

    @Test
    public void termsShowTheServersPage() {
        ContainerActivity terms = welcome(R.id.tv_terms_cond);
        // The text is fetched from the server, so the test waits for it rather than checking once.
        waitFor(() -> shownText(terms.findViewById(R.id.fl_container)).contains("points are earned on purchases"));
    }

    @Test
    public void leavingTheTermsBeforeTheirPageFailsDoesNotCrash() {
        ContainerActivity welcome = launch(null).get();
        // Stopping the server first makes the terms request fail, and the test leaves the screen
        // before that failure is handled.
        server.stop();
        welcome.findViewById(R.id.tv_terms_cond).performClick();
        // Runs the pending fragment transaction so the terms screen is really shown before back
        // pops it.
        welcome.getSupportFragmentManager().executePendingTransactions();
        welcome.onBackPressed();
        settle();
        // After the failure settles, the welcome fragment must still be in place and no crash
        // raised.
        assertTrue(shown(welcome) instanceof UserActionFragment);
    }

    @Test
    public void loginStoresTheUserAndOpensTheDashboard() {
        ContainerActivity login = welcome(R.id.ll_login);
        type(login, R.id.et_mobile_or_email, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.rl_login);
        waitFor(login::isFinishing);
        // Id, name and card all come from the server's login answer and must be stored before the
        // dashboard opens.
        assertEquals(1, prefs().getInt(AppConstants.SPK_USER_ID, 0));
        assertEquals("Sam Sample", prefs().getString(AppConstants.SPK_USER_NAME, null));
        assertEquals("1000200030004000", prefs().getString(AppConstants.SPK_USER_CARD, null));
        startNext(login, DashboardActivity.class);
    }

    @Test
    public void loginWithAWrongPasswordToastsTheServersMessage() {
        ContainerActivity login = login(MOBILE, "wrong");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login stores nothing, not even a user id of 0.
        assertFalse(prefs().contains(AppConstants.SPK_USER_ID));
    }

    @Test
    public void registerWithOtpCreatesAPasswordAndSignsIn() {
        ContainerActivity register = registerToOtp();
        // The OTP went to the mobile being registered.
        assertEquals(NEW_MOBILE, lastOtp()[0]);
        typeOtp(register, lastOtp()[1]);
        waitFor(() -> shown(register) instanceof CreatePasswordFragment);
        type(register, R.id.et_new_password, "newpass123");
        type(register, R.id.et_confirm_password, "newpass123");
        click(register, R.id.rl_submit);
        waitFor(register::isFinishing);
        // The new account gets id 2, next to the existing account with id 1.
        assertEquals(2, prefs().getInt(AppConstants.SPK_USER_ID, 0));
        startNext(register, DashboardActivity.class);
        // Logging in again with the chosen password proves the server stored it.
        ContainerActivity login = login(NEW_MOBILE, "newpass123");
        waitFor(login::isFinishing);
    }

    @Test
    public void forgotPasswordWithOtpResetsThePassword() {
        ContainerActivity forgot = forgotToReset();
        click(forgot, R.id.rl_submit);
        waitFor(forgot::isFinishing);
        ContainerActivity old = login(MOBILE, PASSWORD);
        // The old password is now refused, and the login screen stays open.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // Only the new password typed by forgotToReset is accepted.
        ContainerActivity login = login(MOBILE, "another456");
        waitFor(login::isFinishing);
    }

    @Test
    public void emptyOrInvalidFieldsToastAndSendNothing() {
        ContainerActivity login = openLogin();
        // Fields are checked in order: mobile or email first, then password, each with its own
        // toast.
        assertRefused(login, R.id.rl_login, R.string.enter_registered_mobile_no);
        type(login, R.id.et_mobile_or_email, MOBILE);
        assertRefused(login, R.id.rl_login, R.string.enter_password);

        // The register screen opens inside the same activity; back returns to login before forgot
        // password is tried.
        click(login, R.id.rl_not_registered);
        assertCardAndMobileRules(login);
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(login, R.id.rl_forgot_pass);
        assertCardAndMobileRules(login);
        // No check reached the server, so no OTP was sent.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void wrongOtpAndWeakPasswordsAreRefused() {
        ContainerActivity register = registerToOtp();
        String otp = lastOtp()[1];
        // Picks a code that surely differs from the real one: 4321 when the real code is 1234,
        // else 1234.
        typeOtp(register, otp.equals("1234") ? "4321" : "1234");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The OTP is wrong or has expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong OTP shows the server's message in a dialog and keeps the OTP screen.
        assertTrue(shown(register) instanceof OTPRegisterFragment);

        typeOtp(register, otp);
        waitFor(() -> shown(register) instanceof CreatePasswordFragment);
        // "short" has five characters and is refused for length before the match is checked.
        type(register, R.id.et_new_password, "short");
        type(register, R.id.et_confirm_password, "short");
        assertRefused(register, R.id.rl_submit, R.string.password_should_contain_min_characters);
        type(register, R.id.et_new_password, "newpass123");
        // Long enough but not equal, so the mismatch message is shown.
        type(register, R.id.et_confirm_password, "newpass124");
        assertRefused(register, R.id.rl_submit, R.string.your_password_does_not_match);
    }

    @Test
    public void leavingAScreenBeforeItsAnswerArrivesDoesNotCrash() {
        ContainerActivity login = welcome(R.id.ll_login);
        type(login, R.id.et_mobile_or_email, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        ContainerActivity register = registerToOtp();
        // A wrong code, so the submit that follows gets a refusal to answer.
        fillOtp(register, lastOtp()[1].equals("1234") ? "4321" : "1234");
        leave(register, R.id.rl_submit);
        click(register, R.id.rl_submit);
        // After the first leave, a further submit still lands back on the OTP screen.
        waitFor(() -> shown(register) instanceof OTPRegisterFragment);
        leave(register, R.id.rl_resend);
        click(register, R.id.rl_submit);
        waitFor(() -> shown(register) instanceof OTPRegisterFragment);
        // The real code, from the newest outbox entry, which the resend may have replaced.
        typeOtp(register, lastOtp()[1]);
        waitFor(() -> shown(register) instanceof CreatePasswordFragment);
        // A second activity reaches the reset screen while the register activity waits on its
        // create-password screen.
        ContainerActivity forgot = forgotToReset();
        leave(forgot, R.id.rl_submit);

        // The rest fail at once: the server is gone.
        server.stop();
        // From here every request fails at once, as the server is stopped.
        type(register, R.id.et_new_password, "newpass123");
        type(register, R.id.et_confirm_password, "newpass123");
        leave(register, R.id.rl_submit);
        fillOtp(forgot, "1234");
        leave(forgot, R.id.rl_submit);
        type(forgot, R.id.et_card_no, "1000200030004000");
        type(forgot, R.id.et_mobile, MOBILE);
        leave(forgot, R.id.rl_submit);
        leave(login, R.id.rl_login);
        // The login activity, left last, must end back on the welcome fragment.
        assertTrue(shown(login) instanceof UserActionFragment);
    }

    @Test
    public void deleteInTheLastOtpFieldClearsOnlyTheFieldBefore() {
        ContainerActivity register = registerToOtp();
        // Fills all four fields first, so the fourth has a digit when the delete key arrives.
        fillOtp(register, "1234");
        // The key goes to the focused field, down and up, as the window sends it.
        View screen = register.findViewById(R.id.fl_container);
        screen.findViewById(R.id.et_otp_4).requestFocus();
        screen.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        screen.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Delete in the fourth field moves focus to the third.
        assertEquals(R.id.et_otp_3, screen.findFocus().getId());
        assertEquals("1", ((EditText) register.findViewById(R.id.et_otp_1)).getText().toString());
        // The first two fields keep their digits.
        assertEquals("2", ((EditText) register.findViewById(R.id.et_otp_2)).getText().toString());
    }

    @Test
    public void welcomeAsksForACriticalUpdateWhileItIsShownOnly() {
        ActivityController<ContainerActivity> controller = null;
        // Two critical version strings of different forms must each bring up the update dialog.
        for (String version : new String[]{"2.10", "2.3.1"}) {
            server.setAppVersion(version, true);
            // Reset before each launch, so the dialog found belongs to this launch and not the one
            // before.
            ShadowAlertDialog.reset();
            controller = launch(null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(controller.get().getString(R.string.app_update_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // With the dialog cleared, any dialog seen at the end must come from after the welcome
        // screen was left.
        ShadowAlertDialog.reset();
        click(controller.get(), R.id.ll_login);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        settle();
        // Once login is opened and the activity is taken down, no update dialog may appear.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registeringARegisteredCardToastsTheServersMessage() {
        ContainerActivity register = welcome(R.id.ll_register);
        type(register, R.id.et_card_no, "1000200030004000");
        type(register, R.id.et_mobile_no, MOBILE);
        click(register, R.id.rl_submit);
        // Registering a card that has an account toasts the server's refusal.
        waitFor(() -> "This card is already registered, please log in".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any OTP is sent.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void withoutNetworkLoginAndRegisterToastAndSendNothing() {
        // Without a network both screens refuse at once, with the no_internet toast.
        offline();
        ContainerActivity login = openLogin();
        type(login, R.id.et_mobile_or_email, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        assertRefused(login, R.id.rl_login, R.string.no_internet);
        click(login, R.id.rl_not_registered);
        type(login, R.id.et_card_no, NEW_CARD);
        type(login, R.id.et_mobile_no, NEW_MOBILE);
        assertRefused(login, R.id.rl_submit, R.string.no_internet);
        assertTrue(server.outbox().isEmpty());
    }

    /** Launches the manifest's launcher, with a push's bundle if given, and lets the splash run. */
    private static ActivityController<ContainerActivity> launch(Bundle push) {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the test starts whatever activity the manifest
        // marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (push != null) launch.putExtra(AppConstants.NOTIFICATION_BUNDLE, push);
        // setup takes the activity through create, start and resume, as a real launch would.
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, launch).setup();
        // The splash waits for window focus, so focus is given by hand.
        controller.windowFocusChanged(true);
        // Ten seconds covers the whole splash, so callers find its final screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return controller;
    }

    /** The welcome screen after the splash, with one of its choices clicked. */
    private static ContainerActivity welcome(int choice) {
        ContainerActivity welcome = launch(null).get();
        // Fails here if the splash ended anywhere but the welcome fragment.
        assertTrue(shown(welcome) instanceof UserActionFragment);
        click(welcome, choice);
        return welcome;
    }

    private static Object shown(ContainerActivity activity) {
        // The fragment shown in fl_container, or null when there is none; callers only test it
        // with instanceof.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static ContainerActivity login(String mobile, String password) {
        ContainerActivity login = openLogin();
        type(login, R.id.et_mobile_or_email, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.rl_login);
        return login;
    }

    /** Registers the unregistered card from the welcome screen, up to the OTP screen. */
    private static ContainerActivity registerToOtp() {
        // Uses NEW_CARD and NEW_MOBILE, which have no account, so the server sends an OTP.
        ContainerActivity register = welcome(R.id.ll_register);
        type(register, R.id.et_card_no, NEW_CARD);
        type(register, R.id.et_mobile_no, NEW_MOBILE);
        click(register, R.id.rl_submit);
        waitFor(() -> shown(register) instanceof OTPRegisterFragment);
        return register;
    }

    /** Forgot password for the registered user, through its OTP, up to the typed new password. */
    private ContainerActivity forgotToReset() {
        // Uses the registered card and MOBILE, and stops before the final submit, so callers
        // choose when the reset request goes out.
        ContainerActivity forgot = welcome(R.id.ll_login);
        click(forgot, R.id.rl_forgot_pass);
        type(forgot, R.id.et_card_no, "1000200030004000");
        type(forgot, R.id.et_mobile, MOBILE);
        click(forgot, R.id.rl_submit);
        waitFor(() -> shown(forgot) instanceof OTPForgotPasswordFragment);
        // The newest outbox entry holds this OTP.
        typeOtp(forgot, lastOtp()[1]);
        waitFor(() -> shown(forgot) instanceof ResetPasswordFragment);
        type(forgot, R.id.et_new_password, "another456");
        type(forgot, R.id.et_confirm_password, "another456");
        return forgot;
    }

    private String[] lastOtp() {
        // The newest outbox entry; an empty outbox throws IndexOutOfBoundsException.
        return server.outbox().get(server.outbox().size() - 1);
    }

    private static void typeOtp(Activity activity, String otp) {
        // The code is submitted straight after filling, so an existing dialog or screen change
        // belongs to this code.
        fillOtp(activity, otp);
        click(activity, R.id.rl_submit);
    }

    private static void fillOtp(Activity activity, String otp) {
        int[] fields = {R.id.et_otp_1, R.id.et_otp_2, R.id.et_otp_3, R.id.et_otp_4};
        // One character per field, so the code must have at least four characters or substring
        // throws.
        for (int i = 0; i < 4; i++) type(activity, fields[i], otp.substring(i, i + 1));
    }

    /** Clicks the button, checks that no request went out and that the message toasted. */
    private static void assertRefused(Activity activity, int button, int message) {
        // A hidden progress indicator after the click shows no request was started.
        activity.findViewById(button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pb_indicator).getVisibility());
        // The toast must be the expected string resource, not just any message.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The card and mobile rules of the register and forgot password screens. */
    private static void assertCardAndMobileRules(Activity activity) {
        assertRefused(activity, R.id.rl_submit, R.string.enter_loyalty_card_no);
        // Fifteen digits, one short of a valid card number, so it is refused as invalid rather
        // than empty.
        type(activity, R.id.et_card_no, "100020003000400");
        assertRefused(activity, R.id.rl_submit, R.string.invalid_card_no);
        type(activity, R.id.et_card_no, NEW_CARD);
        // A valid card with no mobile moves on to the mobile check.
        assertRefused(activity, R.id.rl_submit, R.string.enter_mobile_no);
    }
}
