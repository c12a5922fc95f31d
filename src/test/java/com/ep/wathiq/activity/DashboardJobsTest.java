/*
 * End-to-end checks of the dashboard against the local server. Most tests sign in the registered
 * user through JobTest.signIn, drive a screen by view ids, and then wait until server data,
 * toasts, preferences or files show the expected result. Values such as Silver, 1450, T-1001 or
 * "Member since 2020" are what the server's data gives that user. Private helpers open My Account,
 * answer dialogs, feed the image picker a generated PNG, read texts and pager counts, and fetch
 * bytes straight from the server.
 */
package com.ep.wathiq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ep.wathiq.JobTest;
import com.ep.wathiq.R;
import com.ep.wathiq.adapter.CustomInfinitePagerAdapter;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.fragment.AboutUsFragment;
import com.ep.wathiq.fragment.ChangePasswordFragment;
import com.ep.wathiq.fragment.DashBoardFragment;
import com.ep.wathiq.fragment.HotDealsFragment;
import com.ep.wathiq.fragment.MyAccountFragment;
import com.ep.wathiq.fragment.SettingsFragment;
import com.ep.wathiq.fragment.TransactionsFragment;
import com.ep.wathiq.model.HomeResult;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The dashboard's jobs: home, drawer menu, my account, transactions, change password, settings,
 * my card and the update prompt, then the rules they rest on.
 */
public class DashboardJobsTest extends JobTest {

    @Test
    public void homeShowsTheServersPointsCardTypeBannersAndAdsAndPullToRefreshReloads() throws Exception {
        DashboardActivity dashboard = signIn();
        // The test waits on the card type, the first sign that home data has been bound after
        // sign-in; the other texts are then read once.
        waitFor(() -> "Silver".equals(text(dashboard, R.id.tv_my_card)));
        assertEquals("1450", text(dashboard, R.id.tv_points));
        assertEquals("Gold", text(dashboard, R.id.tvCardNewType));
        assertEquals("550", text(dashboard, R.id.tv_more_points));
        // Three banners and two ads, counted through CustomInfinitePagerAdapter.getItemCount
        // rather than the pager.
        assertEquals(3, pagerItems(dashboard, R.id.vp_banner));
        assertEquals(2, pagerItems(dashboard, R.id.vp_ad));

        WathiqApp app = (WathiqApp) dashboard.getApplication();
        // Kept by reference: a reload stores a new HomeResult object, so an identity check shows
        // the refresh happened even when the values are the same.
        HomeResult before = app.getHomeResult();
        SwipeRefreshLayout refresh = dashboard.findViewById(R.id.srl_home);
        // A pull shows the spinner and calls the layout's listener, which has no public getter.
        refresh.setRefreshing(true);
        // If the library renames this private field, getDeclaredField throws NoSuchFieldException
        // and the test fails here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Both must hold: a new result object, and the spinner turned off by the screen once the
        // reload finished.
        waitFor(() -> app.getHomeResult() != before && !refresh.isRefreshing());
        // The card type is still Silver after the reload, because the server returns the same
        // data.
        assertEquals("Silver", text(dashboard, R.id.tv_my_card));
    }

    @Test
    public void drawerMenuOpensItsScreensSharesTheAppAndTheSettingsIconOpensSettings() {
        // guest() has already waited for home data, so the menu is filled and taps go straight to
        // the screens.
        DashboardActivity dashboard = guest();
        RecyclerView menu = dashboard.findViewById(R.id.rv_menu);
        assertEquals(11, menu.getAdapter().getItemCount());

        // Entry 6 opens About Us and entry 2 opens Hot Deals; neither needs a signed-in user.
        menu(dashboard, 6);
        assertTrue(current(dashboard) instanceof AboutUsFragment);
        menu(dashboard, 2);
        assertTrue(current(dashboard) instanceof HotDealsFragment);

        // Entry 10 starts a chooser that wraps an ACTION_SEND carrying the app link as text.
        menu(dashboard, 10);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));

        // The toolbar icon reaches the settings screen without going through the drawer.
        click(dashboard, R.id.iv_settings);
        assertTrue(current(dashboard) instanceof SettingsFragment);
    }

    @Test
    public void myAccountUploadsANewProfilePictureAndLogsOut() throws Exception {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        // The stored picture URL before the upload; the wait below watches for it to change.
        String oldPicture = Utils.getSharedPref(dashboard).getString(AppConstants.SPK_USER_IMAGE, null);
        assertEquals("Edit", text(dashboard, R.id.tv_upload));

        // A picked image turns the label from Edit to Upload, so the first tap on rl_upload picks
        // an image and the next one sends it.
        pickPicture(dashboard, Activity.RESULT_OK);
        assertEquals("Upload", text(dashboard, R.id.tv_upload));

        click(dashboard, R.id.rl_upload);
        waitFor(() -> !oldPicture.equals(Utils.getSharedPref(dashboard).getString(AppConstants.SPK_USER_IMAGE, null)));
        String newPicture = Utils.getSharedPref(dashboard).getString(AppConstants.SPK_USER_IMAGE, null);
        // The server serves uploads under /images/ next to /api/, so the new URL must start with
        // that prefix.
        assertTrue(newPicture.startsWith(server.baseUrl().replace("/api/", "/images/")));
        byte[] served = fetch(newPicture);
        // The served file's first two bytes must match a fixed signature, so a missing or empty
        // image fails here.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{served[0], served[1]});

        click(dashboard, R.id.rl_logout);
        // Confirming the dialog logs out; home then shows the guest prompt again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current(dashboard) instanceof DashBoardFragment);
        // A default of -1 tells a stored 0 apart from a missing key, so this proves the id was
        // written as 0, not removed.
        assertEquals(0, Utils.getSharedPref(dashboard).getInt(AppConstants.SPK_USER_ID, -1));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_register_to_eran_points).getVisibility());
        // With the user gone, My Account at entry 1 opens the login container again.
        menu(dashboard, 1);
        assertEquals(ContainerActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingMyAccountOrChangePasswordBeforeTheAnswerArrivesDoesNotCrash() throws Exception {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        pickPicture(dashboard, Activity.RESULT_OK);
        // The upload starts, then back leaves My Account; settle lets the answer arrive at a
        // fragment no longer shown.
        leave(dashboard, R.id.rl_upload);
        // Back from My Account lands on home.
        assertTrue(current(dashboard) instanceof DashBoardFragment);

        openMyAccount(dashboard);
        click(dashboard, R.id.rl_change_password);
        type(dashboard, R.id.et_old_password, PASSWORD);
        type(dashboard, R.id.et_new_password, "newSecret456");
        type(dashboard, R.id.et_confirm_password, "newSecret456");
        // With the server stopped, the submit fails with a connection error, and that failure
        // arrives after the screen is left.
        server.stop();
        leave(dashboard, R.id.rl_submit);
        // Back from Change Password goes one step up, to My Account.
        assertTrue(current(dashboard) instanceof MyAccountFragment);
    }

    @Test
    public void logoutTheServerRefusesShowsItsMessageAndKeepsTheUser() {
        // A push token is stored but no device id is set, so the server's refusal below is the
        // expected toast.
        prefs().edit().putString(AppConstants.SPK_FCM_TOKEN, "push-token-1").commit();
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        click(dashboard, R.id.rl_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Device id and push token are required".equals(ShadowToast.getTextOfLatestToast()));
        // Still user 1: a refused logout leaves the stored user in place.
        assertEquals(1, prefs().getInt(AppConstants.SPK_USER_ID, 0));

        // A device has an id; Robolectric's has none until set.
        Settings.Secure.putString(dashboard.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The same steps once a device id exists; now the server accepts and the dashboard returns
        // to home.
        click(dashboard, R.id.rl_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> current(dashboard) instanceof DashBoardFragment);
        assertEquals(0, prefs().getInt(AppConstants.SPK_USER_ID, -1));
    }

    @Test
    public void transactionsShowTheServersTransactions() {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        click(dashboard, R.id.rl_transactions);
        assertTrue(current(dashboard) instanceof TransactionsFragment);
        // Three rows, matching the server's list for this user.
        assertEquals(3, ((RecyclerView) dashboard.findViewById(R.id.rv_transactions)).getAdapter().getItemCount());
        String shown = shownText(dashboard.findViewById(R.id.fl_dash_container));
        // shown is passed as the failure message, so a missing text prints everything that was
        // visible.
        assertTrue(shown, shown.contains("T-1001") && shown.contains("Blue Kettle Harbour") && shown.contains("T-1002"));
    }

    @Test
    public void changePasswordIsAcceptedByTheServer() {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        click(dashboard, R.id.rl_change_password);
        assertTrue(current(dashboard) instanceof ChangePasswordFragment);
        type(dashboard, R.id.et_old_password, PASSWORD);
        type(dashboard, R.id.et_new_password, "newSecret456");
        type(dashboard, R.id.et_confirm_password, "newSecret456");
        click(dashboard, R.id.rl_submit);
        // Success returns to My Account, and the toast carries the server's message.
        waitFor(() -> current(dashboard) instanceof MyAccountFragment);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());

        // Logging in again with the new password shows the server kept the change; otherwise
        // waitFor fails on its timeout.
        ContainerActivity login = openLogin();
        type(login, R.id.et_mobile_or_email, MOBILE);
        type(login, R.id.et_password, "newSecret456");
        click(login, R.id.rl_login);
        waitFor(login::isFinishing);
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndShortOrMismatchedNewOnes() {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        click(dashboard, R.id.rl_change_password);
        type(dashboard, R.id.et_old_password, PASSWORD);
        type(dashboard, R.id.et_new_password, "newSecret456");
        type(dashboard, R.id.et_confirm_password, "newSecret457");
        // A mismatched confirmation disables submit before any request is made.
        assertFalse(dashboard.findViewById(R.id.rl_submit).isEnabled());

        // The passwords match but are short: the toast is checked right after the click, before
        // any server answer could arrive.
        type(dashboard, R.id.et_new_password, "short");
        type(dashboard, R.id.et_confirm_password, "short");
        click(dashboard, R.id.rl_submit);
        assertEquals(dashboard.getString(R.string.password_should_contain_min_characters), ShadowToast.getTextOfLatestToast());

        // A valid new password with a wrong old one is refused by the server, and the screen stays
        // open.
        type(dashboard, R.id.et_old_password, "wrong-old");
        type(dashboard, R.id.et_new_password, "newSecret456");
        type(dashboard, R.id.et_confirm_password, "newSecret456");
        click(dashboard, R.id.rl_submit);
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(dashboard) instanceof ChangePasswordFragment);
    }

    @Test
    public void settingsSwitchesShowThePermissionAndNotificationStateAndOpenTheSystemSettings() {
        Application application = RuntimeEnvironment.getApplication();
        // Permission granted, notifications off and GPS off are set before the screen reads them,
        // so the switches reflect these rather than defaults.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.iv_settings);
        Switch location = dashboard.findViewById(R.id.s_location);
        Switch notification = dashboard.findViewById(R.id.s_notification);
        // The location switch follows the granted permission and is checked even though GPS is
        // off.
        assertTrue(location.isChecked());
        assertFalse(notification.isChecked());

        // Tapping the checked location switch asks first; Cancel leaves it checked and opens
        // nothing.
        location.performClick();
        assertEquals(dashboard.getString(R.string.turn_on_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(location.isChecked());
        location.performClick();
        // OK opens this package's details page in the system settings.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.ep.wathiq", details.getDataString());

        // The notification switch opens the app's notification settings directly, with no dialog.
        notification.performClick();
        Intent notifications = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.ep.wathiq", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void myCardImagesAreDownloadedAndShownOffline() throws Exception {
        DashboardActivity dashboard = signIn();
        // Both file names include the user id, so they refer to this user's files only once
        // sign-in has stored it.
        File card = new File(dashboard.getExternalFilesDir(null), Utils.getCardImageFile(dashboard));
        File barcode = new File(dashboard.getExternalFilesDir(null), Utils.getCardBarCodeImageFile(dashboard));
        String images = server.baseUrl().replace("/api/", "/images/");
        byte[] served = fetch(images + "card.png");
        // Equal length is taken as the sign the download finished, because the file grows while it
        // is being written.
        waitFor(() -> card.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(card.toPath()));
        assertArrayEquals(fetch(images + "barcode.png"), Files.readAllBytes(barcode.toPath()));

        // Going offline before opening means the dialog must show the saved files, not ones
        // fetched from the network.
        offline();
        click(dashboard, R.id.rl_my_card);
        // mycarddialog is the tag under which the dashboard adds this dialog.
        DialogFragment myCard = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("mycarddialog");
        View shown = myCard.getDialog().findViewById(R.id.rl_root);
        assertEquals("Silver", ((TextView) shown.findViewById(R.id.tv_card_type)).getText().toString());
        // The images are set after the dialog appears, so waitFor polls until both drawables are
        // present.
        waitFor(() -> ((ImageView) shown.findViewById(R.id.iv_card)).getDrawable() != null
                && ((ImageView) shown.findViewById(R.id.iv_bar_code)).getDrawable() != null);
    }

    @Test
    public void aCriticalNewerVersionPromptsForTheUpdateAndANonCriticalOneDoesNot() {
        // Not critical, so the guest dashboard loads without a prompt.
        server.setAppVersion("2.4", false);
        guest();
        // Marked critical; compared part by part, 2.10 counts as newer than 2.4.
        server.setAppVersion("2.10", true);
        DashboardActivity critical = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(critical.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
        // Exactly one dialog is shown: the earlier non-critical run added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkTheMenuEntriesThatNeedItShowTheNoInternetDialog() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        offline();
        for (int position : new int[]{2, 3, 4, 5, 7, 8, 9}) {
            // Resetting before each tap makes the dialog checked the one from this position, not
            // one left from the previous loop pass.
            ShadowAlertDialog.reset();
            menu(dashboard, position);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
            // Home stays in place; the entry does not navigate without a network.
            assertTrue(current(dashboard) instanceof DashBoardFragment);
            dialog.dismiss();
        }
        // About Us at entry 6 still opens offline.
        menu(dashboard, 6);
        assertTrue(current(dashboard) instanceof AboutUsFragment);
    }

    @Test
    public void guestTapsOnMyAccountGiftVoucherAndWishListGoToTheLoginScreen() {
        for (int position : new int[]{1, 4, 8}) {
            // A fresh dashboard for each position, because each tap finishes the one it was made
            // on.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            menu(dashboard, position);
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
            // The extras carry the same from-dashboard flag that openLogin sets.
            assertTrue(next.getBundleExtra(AppConstants.BUNDLE_IDENTIFIER_BUNDLE).getBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_DASHBOARD));
            assertTrue(dashboard.isFinishing());
        }
    }

    @Test
    public void myAccountOfflineKeepsTheCachedUserAndRefusesUploadAndLogout() throws Exception {
        DashboardActivity dashboard = signIn();
        openMyAccount(dashboard);
        // A cancelled pick shows the toast and leaves the label on Edit.
        pickPicture(dashboard, Activity.RESULT_CANCELED);
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit", text(dashboard, R.id.tv_upload));

        offline();
        pickPicture(dashboard, Activity.RESULT_OK);
        // An image is now picked, so this tap tries to upload, and the network check refuses it
        // first.
        click(dashboard, R.id.rl_upload);
        assertEquals(dashboard.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Reset so the next check cannot pass on the upload's identical toast.
        ShadowToast.reset();
        click(dashboard, R.id.rl_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(dashboard.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(current(dashboard) instanceof MyAccountFragment);
        // The cached user id 1 stays, since an offline logout never reaches the server.
        assertEquals(1, Utils.getSharedPref(dashboard).getInt(AppConstants.SPK_USER_ID, 0));
    }

    /** Opens My Account from the drawer and waits for the server's copy of the user. */
    private void openMyAccount(DashboardActivity dashboard) {
        menu(dashboard, 1);
        // My Account is ready once the server's "Member since" line appears.
        waitFor(() -> "Member since 2020".equals(text(dashboard, R.id.tv_dummy_one)));
    }

    /** Taps a button of the latest dialog; its listener runs on the next looper turn. */
    private static void press(int button) {
        // Only the latest alert dialog is reached, so a second dialog would hide the first from
        // press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the upload row, which opens the picker, and answers it with a small PNG file. */
    private static void pickPicture(DashboardActivity dashboard, int result) throws Exception {
        click(dashboard, R.id.rl_upload);
        // The picker intent that Robolectric recorded as started for a result by the tap.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(dashboard.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 by 8 bitmap compressed as PNG gives a real, small image file in the app's files
            // dir.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file's URI and the given result code, as a content chooser
        // would.
        shadowOf(dashboard).receiveResult(pick, result, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int pagerItems(Activity activity, int id) {
        // The cast assumes both pagers use CustomInfinitePagerAdapter.
        return ((CustomInfinitePagerAdapter) ((ViewPager) activity.findViewById(id)).getAdapter()).getItemCount();
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
