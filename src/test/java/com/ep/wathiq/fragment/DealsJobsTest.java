/*
 * Drives each drawer screen through the inherited helpers: a guest() or signIn() dashboard,
 * menu(position) to open an entry, then select, tapRow, type and click to act, with waitFor
 * polling until the server's reply has been drawn. Results are read back from the shown text, from
 * the toasts and dialogs Robolectric records, from intents the activity started and from what the
 * server has received. The private helpers at the end keep the looper in step: select and
 * showGallery idle it so listeners and transactions run. open deliberately does not, so a screen
 * can be left while its request is still pending.
 */
package com.ep.wathiq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ep.wathiq.JobTest;
import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.model.Gallery;
import com.ep.wathiq.model.GiftVoucher;
import com.ep.wathiq.utility.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The deal, voucher, wish list, feedback and about screens, opened from the dashboard's drawer
 * menu as the app does, against the server replacement.
 */
public class DealsJobsTest extends JobTest {

    /**
     * Matched word for word against the toast a screen shows when a request to the stopped server
     * fails, so a change in the app's wording breaks every waitFor that uses it.
     */
    private static final String TIMEOUT = "Could not reach the server. Please try again.";

    @Test
    public void hotDealsOfTheChosenCountryNarrowByCityAndStoreAndOpenPerKind() {
        // Drawer position 2 is the hot-deals screen; until a country is chosen it shows only the
        // prompt.
        DashboardActivity activity = guest();
        Fragment deals = menu(activity, 2);
        assertTrue(shownText(deals.getView()).contains("Select a country to see its hot deals."));
        // Country 1 loads two deals; the cup offer belongs to another country and must be absent.
        select(deals, R.id.s_country, 1);
        waitFor(() -> shownText(deals.getView()).contains("20% off all kettles"));
        assertTrue(shownText(deals.getView()).contains("Weekend basket offer"));
        assertFalse(shownText(deals.getView()).contains("Buy one cup"));
        // City 2 keeps the kettle deal and drops the basket deal. The check follows the looper
        // idle in select, with no waitFor.
        select(deals, R.id.s_city, 2);
        assertTrue(shownText(deals.getView()).contains("20% off all kettles"));
        assertFalse(shownText(deals.getView()).contains("Weekend basket offer"));
        // Back to city 1, then store 2 leaves only the weekend offer, so row 0 below is that deal.
        select(deals, R.id.s_city, 1);
        select(deals, R.id.s_store, 2);
        assertFalse(shownText(deals.getView()).contains("20% off all kettles"));
        // A deal with a web link opens it through an ACTION_VIEW intent.
        tapRow(deals.getView().findViewById(R.id.rv_hotdeals), 0);
        assertEquals("https://example.com/offers/weekend", viewed(activity));

        // A new country reloads the list; its first deal links a PDF, which is opened the same
        // way.
        select(deals, R.id.s_country, 2);
        waitFor(() -> shownText(deals.getView()).contains("Buy one cup, get one free"));
        tapRow(deals.getView().findViewById(R.id.rv_hotdeals), 0);
        assertEquals("https://example.com/offers/cups.pdf", viewed(activity));

        // Returning to country 1 shows the kettle deal at row 0 again, so the city and store
        // filters no longer apply. Tapping that deal adds the gallery dialog under the tag
        // "gallerydialog" instead of starting an intent.
        select(deals, R.id.s_country, 1);
        waitFor(() -> shownText(deals.getView()).contains("20% off all kettles"));
        tapRow(deals.getView().findViewById(R.id.rv_hotdeals), 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("gallerydialog") instanceof GalleryDialogFragment);
    }

    @Test
    public void inStorePromotionOpensItsDealsGalleryImage() {
        DashboardActivity activity = guest();
        // Drawer position 3 is the in-store promotions screen, which also waits for a country.
        Fragment inStore = menu(activity, 3);
        assertTrue(shownText(inStore.getView()).contains("Select a country to see its promotions."));
        // Country 2 lists the promotion but not the catalogue entry, so row 0 is the promotion.
        select(inStore, R.id.s_country, 2);
        waitFor(() -> shownText(inStore.getView()).contains("Fresh market week"));
        assertFalse(shownText(inStore.getView()).contains("In-store catalogue"));
        tapRow(inStore.getView().findViewById(R.id.rv_in_store), 0);
        // The gallery dialog holds its pages in its child fragment manager; the first is the image
        // page whose picture is checked below.
        DialogFragment gallery = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gallerydialog");
        Fragment page = gallery.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof ImageDetailFragment);
        ImageView image = page.getView().findViewById(R.id.detail_image);
        // The server's 32x20 picture, fitted to the view, in place of the square placeholder.
        waitFor(() -> image.getDrawable().getIntrinsicWidth() * 20 == image.getDrawable().getIntrinsicHeight() * 32);
        // Its postponed enter transition has started, so the page has come up.
        waitFor(page::isResumed);
    }

    @Test
    public void giftVouchersListTheUsersTwoAndOpenOne() {
        // Gift vouchers need a signed-in user; drawer position 4 lists the two vouchers the server
        // returns for user 1.
        DashboardActivity activity = signIn();
        Fragment vouchers = menu(activity, 4);
        waitFor(() -> shownText(vouchers.getView()).contains("GV-0002"));
        assertTrue(shownText(vouchers.getView()).contains("GV-0001"));
        // Row 0 is GV-0001. Its dialog shows the amount with the currency, dates as day, short
        // month and year, and hides the redeemed label for an unused voucher.
        tapRow(vouchers.getView().findViewById(R.id.rv_gift_vouchers), 0);
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("giftvoucherdialog");
        String text = shownText(detail.getView());
        assertTrue(text.contains("100 AED"));
        assertTrue(text.contains("GV-0001"));
        assertTrue(text.contains("Start date: 01 Jan 2024"));
        assertTrue(text.contains("Valid until: 31 Dec 2030"));
        assertEquals(View.GONE, detail.getView().findViewById(R.id.tv_redeemed).getVisibility());

        // A voucher parsed from JSON with only serial, amount and is_used checks how the dialog
        // copes with the absent barcode and dates.
        detail.dismiss();
        GiftVoucher noBarcode = new Gson().fromJson("{\"serial_no\":\"GV-0003\",\"amount\":20,\"is_used\":true}", GiftVoucher.class);
        // Destination 25 opens the voucher dialog directly, with the voucher as the twelfth
        // argument; idling the looper commits the dialog's transaction.
        activity.navigateFragment(25, null, null, null, null, 0, null, null, 0, 0, null, noBarcode, null);
        shadowOf(Looper.getMainLooper()).idle();
        detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("giftvoucherdialog");
        text = shownText(detail.getView());
        // The shown text is the assertion message, so a failure reports what the dialog actually
        // displayed.
        assertTrue(text, text.contains("20 AED") && text.contains("GV-0003"));
        // is_used true makes the redeemed label visible.
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.tv_redeemed).getVisibility());
    }

    @Test
    public void wishListItemsAreSubmitted() {
        DashboardActivity activity = signIn();
        // Drawer position 8 is the wish list, which needs a signed-in user.
        menu(activity, 8);
        addWish(activity, "Milk");
        addWish(activity, "Bread");
        click(activity, R.id.rl_submit);
        // The two items reach the server as one wish list, joined by a comma and a space and
        // tagged with the user's id.
        waitFor(() -> server.wishLists().size() == 1);
        assertEquals("Milk, Bread", server.wishLists().get(0).get("items").getAsString());
        assertEquals(1, server.wishLists().get(0).get("user_id").getAsInt());
        waitFor(() -> "Thank you, your wish list has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the submit control is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_submit).getVisibility());
    }

    @Test
    public void feedbackIsSentAsGuestAndSignedIn() {
        DashboardActivity guest = guest();
        // Drawer position 7 is the feedback form; a guest fills in every field.
        menu(guest, 7);
        type(guest, R.id.et_name, "Lee Guest");
        type(guest, R.id.et_email, "lee@example.com");
        // Typed with surrounding spaces; the value sent is trimmed to the bare number.
        type(guest, R.id.et_phone, " 0500000009 ");
        typeSubjectAndMessage(guest);
        click(guest, R.id.rl_submit);
        // Sending returns the dashboard to its home fragment, with a thank-you toast.
        waitFor(() -> current(guest) instanceof DashBoardFragment);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.feedback().get(0);
        assertEquals("Lee Guest", sent.get("name").getAsString());
        assertEquals("0500000009", sent.get("phone").getAsString());
        // A guest's feedback carries user_id 0.
        assertEquals(0, sent.get("user_id").getAsInt());

        // For a signed-in user the name, email and phone come pre-filled from the profile, so only
        // subject and message are typed. The request carries the user's id and country code.
        DashboardActivity user = signIn();
        menu(user, 7);
        assertEquals("Sam Sample", ((EditText) user.findViewById(R.id.et_name)).getText().toString());
        typeSubjectAndMessage(user);
        click(user, R.id.rl_submit);
        waitFor(() -> server.feedback().size() == 2);
        sent = server.feedback().get(1);
        assertEquals("sam@example.com", sent.get("email").getAsString());
        assertEquals(MOBILE, sent.get("phone").getAsString());
        assertEquals(1, sent.get("user_id").getAsInt());
        assertEquals("AE", sent.get("country_code").getAsString());
    }

    @Test
    public void aboutUsShowsThePageTextFromTheServer() {
        DashboardActivity activity = guest();
        // Drawer position 6 is the about page, whose whole text comes from the server.
        Fragment about = menu(activity, 6);
        waitFor(() -> shownText(about.getView()).contains("A sample loyalty programme for Blue Kettle and Green Basket stores."));
    }

    @Test
    public void feedbackFieldsAreCheckedInOrderAndNothingIsSentOffline() {
        DashboardActivity activity = guest();
        menu(activity, 7);
        submitFeedbackExpecting(activity, "Please enter your name");
        type(activity, R.id.et_name, "Lee Guest");
        submitFeedbackExpecting(activity, "Please enter your email");
        // An address with no dot after the at sign is rejected as invalid.
        type(activity, R.id.et_email, "lee@example");
        submitFeedbackExpecting(activity, "Please enter a valid email");
        type(activity, R.id.et_email, "lee@example.com");
        submitFeedbackExpecting(activity, "Please enter a subject");
        type(activity, R.id.et_subject, "Parking");
        submitFeedbackExpecting(activity, "Please enter your message");
        type(activity, R.id.et_message, "More spaces please.");
        offline();
        submitFeedbackExpecting(activity, "No internet connection");
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void wishListWithoutItemsSendsNothing() {
        DashboardActivity activity = signIn();
        Fragment wishList = menu(activity, 8);
        // On an empty list both controls start hidden; the two clicks below must send nothing.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_submit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add).getVisibility());
        click(activity, R.id.tv_add);
        click(activity, R.id.rl_submit);
        addWish(activity, "Milk");
        RecyclerView list = wishList.getView().findViewById(R.id.rv_wish_list);
        // Deleting the only item empties the list and hides the submit control again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_submit).getVisibility());
        click(activity, R.id.rl_submit);
        // A submit would show the progress bar before its request goes out.
        assertEquals(View.GONE, wishList.getView().findViewById(R.id.pb_indicator).getVisibility());
        assertTrue(server.wishLists().isEmpty());
    }

    @Test
    public void hotDealsOfACountryWithoutDealsShowTheServersMessage() {
        DashboardActivity activity = guest();
        Fragment deals = menu(activity, 2);
        select(deals, R.id.s_country, 1);
        waitFor(() -> shownText(deals.getView()).contains("20% off all kettles"));
        // Country 3 has no deals: the server's message is shown and the list is hidden.
        select(deals, R.id.s_country, 3);
        waitFor(() -> shownText(deals.getView()).contains("No deals available in this country yet"));
        assertEquals(View.GONE, deals.getView().findViewById(R.id.rv_hotdeals).getVisibility());
    }

    @Test
    public void screensToastTheTimeoutWhenTheServerIsDown() {
        DashboardActivity activity = signIn();
        // Home data must have loaded before the server stops, so only the screens' own requests
        // fail.
        waitFor(() -> app().getHomeResult() != null);
        server.stop();
        menu(activity, 6);
        waitFor(() -> TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are reset between screens, so each waitFor sees the toast of its own screen and
        // not an earlier one.
        ShadowToast.reset();
        Fragment vouchers = menu(activity, 4);
        waitFor(() -> TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the vouchers screen shows its no-data label.
        assertEquals(View.VISIBLE, vouchers.getView().findViewById(R.id.tv_no_data_found).getVisibility());
        ShadowToast.reset();
        menu(activity, 2);
        waitFor(() -> TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        menu(activity, 8);
        addWish(activity, "Milk");
        click(activity, R.id.rl_submit);
        waitFor(() -> TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheDrawersOnlineScreensShowTheNoInternetDialog() {
        DashboardActivity activity = guest();
        offline();
        // Each network-backed entry is refused offline: a dialog asks for the connection and home
        // stays current. Resetting the dialog record makes the next entry's dialog the latest one.
        for (int position : new int[]{2, 3, 4, 7, 8}) {
            menu(activity, position);
            assertEquals("Please turn on your internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.reset();
            assertTrue(current(activity) instanceof DashBoardFragment);
        }
    }

    @Test
    public void aGuestAskingForGiftVouchersOrTheWishListIsSentToLogin() {
        // A fresh guest dashboard per entry, because being sent to login finishes the activity.
        for (int position : new int[]{4, 8}) {
            DashboardActivity activity = guest();
            menu(activity, position);
            assertTrue(activity.isFinishing());
            // Login is reached by starting ContainerActivity.
            assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingAScreenBeforeItsRequestFailsDoesNotCrash() {
        DashboardActivity activity = signIn();
        // Home must have loaded first, so that the only failures are the ones the screens below
        // start.
        waitFor(() -> app().getHomeResult() != null);
        server.stop();
        // Each screen starts its request and is replaced by home before the looper brings the failure.
        for (int position : new int[]{6, 4, 3}) {
            open(activity, position);
            open(activity, 0);
        }
        // Hot deals request nothing until a country is chosen, so the listener is called directly
        // with position 0, without idling, before home replaces the screen.
        Spinner country = open(activity, 2).getView().findViewById(R.id.s_country);
        country.getOnItemSelectedListener().onItemSelected(country, null, 0, 0);
        open(activity, 0);
        open(activity, 7);
        typeSubjectAndMessage(activity);
        // performClick rather than click, so no looper work runs before the screen is left.
        activity.findViewById(R.id.rl_submit).performClick();
        open(activity, 0);
        open(activity, 8);
        addWish(activity, "Milk");
        activity.findViewById(R.id.rl_submit).performClick();
        open(activity, 0);
        // settle delivers every queued failure after its screen is gone; the test passes if none
        // of them crashes and home is still shown.
        settle();
        assertTrue(current(activity) instanceof DashBoardFragment);
    }

    @Test
    public void aSignedInUserWithoutACountryPicksOneAndGetsItsDeals() {
        // User 1 is kept as signed in, but neither the app nor the preferences hold a country.
        prefs().edit().putInt(AppConstants.SPK_USER_ID, 1).commit();
        DashboardActivity activity = guest();
        Fragment deals = menu(activity, 2);
        // Deals load without a country being chosen.
        waitFor(() -> shownText(deals.getView()).contains("20% off all kettles"));
        // Here spinner position 1 leads to another country's deals than it does for a guest, so
        // the country list is laid out differently in this state.
        select(deals, R.id.s_country, 1);
        waitFor(() -> shownText(deals.getView()).contains("Buy one cup, get one free"));
        // The in-store screen's spinner behaves the same way.
        Fragment inStore = menu(activity, 3);
        select(inStore, R.id.s_country, 1);
        waitFor(() -> shownText(inStore.getView()).contains("Fresh market week"));
    }

    @Test
    public void aGalleryPagerUnderASecondOneKeepsItsOwnImages() {
        DashboardActivity activity = guest();
        // A first pager with one image becomes the current, resumed fragment.
        showGallery(activity, 1);
        assertTrue(current(activity).isResumed());
        // A second pager with two images is stacked on top, then popped.
        showGallery(activity, 2);
        activity.getSupportFragmentManager().popBackStackImmediate();
        ViewPager pager = current(activity).getView().findViewById(R.id.g_view_pager);
        // The first pager's adapter still counts its own single image, so the two pagers do not
        // share their image list.
        assertEquals(1, pager.getAdapter().getCount());
    }

    /**
     * The Robolectric application, cast to read the home result the app keeps.
     */
    private static WathiqApp app() {
        return (WathiqApp) RuntimeEnvironment.getApplication();
    }

    /** Robolectric's setSelection(int) reports a choice twice; this form reports it once, as a tap does. */
    private static void select(Fragment fragment, int spinner, int position) {
        ((Spinner) fragment.getView().findViewById(spinner)).setSelection(position, false);
        // Idling runs the selection listener and any posted work before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address of the ACTION_VIEW intent started last. */
    private static String viewed(DashboardActivity activity) {
        // getNextStartedActivity also takes the intent off Robolectric's queue, so each call reads
        // a newer start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test unless the last start was an ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void addWish(DashboardActivity activity, String item) {
        // Typing the item comes first; the add control is checked elsewhere to stay hidden while
        // the field is empty.
        type(activity, R.id.et_wish_list, item);
        click(activity, R.id.tv_add);
    }

    /** Opens the drawer entry's screen (home at 0) at once, without running the looper. */
    private static Fragment open(DashboardActivity activity, int position) {
        // Passes the drawer position as the destination, with every other argument empty.
        activity.navigateFragment(position, null, null, null, null, 0, null, null, 0, 0, null, null, null);
        // Commits the fragment swap at once while leaving queued looper work, such as request
        // callbacks, pending.
        activity.getSupportFragmentManager().executePendingTransactions();
        return current(activity);
    }

    private static void showGallery(DashboardActivity activity, int images) {
        // nCopies gives the requested number of one empty Gallery; the ArrayList wraps that
        // immutable list in a mutable copy.
        GalleryViewPagerFragment pager = GalleryViewPagerFragment.newInstance(0, new ArrayList<>(Collections.nCopies(images, new Gallery())));
        // Added to the back stack so popBackStackImmediate returns to the pager beneath.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_dash_container, pager).addToBackStack(null).commit();
        // Lets the pager attach and its pages load before the caller checks it.
        settle();
    }

    private static void typeSubjectAndMessage(DashboardActivity activity) {
        // Fixed subject and message, enough to pass the form's checks when the name and email are
        // already filled.
        type(activity, R.id.et_subject, "Opening hours");
        type(activity, R.id.et_message, "Please open earlier.");
    }

    private static void submitFeedbackExpecting(DashboardActivity activity, String toast) {
        click(activity, R.id.rl_submit);
        // Only the latest toast is read, so each call checks the message for the field that failed
        // this time.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
