/*
 * Walks the store locator and contact screens as a user would: the drawer entry is opened by its
 * name, then list rows or map markers are tapped by the text they show. openMenu, tap and row find
 * views through child, which scans only the currently attached children of a list or map view and
 * fails with the visible text when nothing matches. Each tap idles the main looper so the
 * resulting fragment transaction is committed before current(d) or screen(d) is read. screen reads
 * everything under the dashboard container, so assertions see whichever fragment is shown there.
 */
package com.ep.wathiq.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.JobTest;
import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StoresJobsTest extends JobTest {

    @Test
    public void userWithoutACountryGoesFromABrandThroughCountryAndCityToAStoreAndItsDirections() {
        // signIn's dashboard is set aside; a new one is built after the country code is removed,
        // so it starts with no country.
        signIn();
        // A user whose profile names no country: the app keeps no country code for them.
        Utils.getSharedPref(RuntimeEnvironment.getApplication()).edit().remove(AppConstants.SPK_USER_COUNTRY_CODE).commit();
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        openMenu(d, "Store Locator");
        // With no country the brand's count covers every country's stores, three here.
        waitFor(() -> screen(d).contains("Blue Kettle\n3 Stores available"));
        tap(d, R.id.rv_company, "Blue Kettle");
        // Tapping a brand with no country set leads to the country list.
        assertTrue(current(d) instanceof CountryFragment);
        tap(d, R.id.rv_country, "Saudi Arabia");
        assertTrue(current(d) instanceof CityFragment);
        // The city list holds only cities of the chosen country.
        assertFalse(screen(d).contains("Harbour Town"));
        tap(d, R.id.rv_city, "Dune City");
        // The store list holds only that brand's stores in that city.
        assertTrue(current(d) instanceof StoreFragment);
        assertTrue(screen(d).contains("Blue Kettle Dune City\nShop 3, Dune City Plaza"));
        assertFalse(screen(d).contains("Green Basket"));

        // Directions open a maps address built from the store's latitude and longitude, with the
        // comma between them percent-encoded.
        row(d, R.id.rv_store, "Dune City").findViewById(R.id.rl_view_on_map).performClick();
        Intent directions = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=24.71%2C46.67", directions.getDataString());
    }

    @Test
    public void guestPicksACountryThenABrandThenAnotherCityOfItsStores() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        openMenu(d, "Store Locator");
        waitFor(() -> screen(d).contains("Saudi Arabia"));
        // A guest without a country first sees the logged-out country list.
        assertTrue(current(d) instanceof CountryFragmentLoggedOut);
        tap(d, R.id.rv_country, "United Arab Emirates");
        // Choosing a country stores its code in the shared preferences.
        assertEquals("AE", Utils.getSharedPref(d).getString(AppConstants.SPK_USER_COUNTRY_CODE, null));
        // The brand count is now limited to that country's stores, two instead of three.
        waitFor(() -> screen(d).contains("Blue Kettle\n2 Stores available"));
        tap(d, R.id.rv_company, "Blue Kettle");
        assertTrue(screen(d).contains("Blue Kettle Harbour") && screen(d).contains("Blue Kettle Palm Bay"));
        assertFalse(screen(d).contains("Dune City"));

        // The city chooser lists this brand's cities in the chosen country.
        click(d, R.id.ll_choose_city);
        assertTrue(current(d) instanceof CityFragment);
        assertTrue(screen(d).contains("Harbour Town\n"));
        tap(d, R.id.rv_city, "Palm Bay");
        // Picking another city replaces the list with that city's stores only.
        assertTrue(screen(d).contains("Blue Kettle Palm Bay\nUnit 7, Palm Bay Centre"));
        assertFalse(screen(d).contains("Blue Kettle Harbour"));
    }

    @Test
    public void storeLocatorMapShowsTheStoresAndAMarkerOpensItsStoreToCallAndMail() {
        DashboardActivity d = signIn();
        openMenu(d, "Store Locator");
        waitFor(() -> screen(d).contains("Green Basket"));
        // The map toggle shows the map container and hides the brand list.
        click(d, R.id.rl_map);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_map_container).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rv_company).getVisibility());
        // The map view's text holds each marker's title followed by its address.
        String markers = shownText(d.findViewById(R.id.map));
        assertTrue(markers.contains("Blue Kettle Harbour\nShop 1, Sample Mall, Harbour Town"));
        assertTrue(markers.contains("Blue Kettle Palm Bay") && markers.contains("Green Basket Harbour"));
        // Only stores in the signed-in user's country get markers.
        assertFalse(markers.contains("Dune City"));
        // Tapping a marker opens the store screen for that store alone.
        tap(d, R.id.map, "Green Basket Harbour");
        assertTrue(current(d) instanceof StoreFragment);
        assertTrue(screen(d).contains("Green Basket Harbour") && !screen(d).contains("Blue Kettle"));

        // With CALL_PHONE granted, the phone tap dials at once.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View store = row(d, R.id.rv_store, "Green Basket Harbour");
        store.findViewById(R.id.tv_phone).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial address is the store's number as shown, with its spaces.
        assertEquals("tel:+971 4 000 0103", call.getDataString());
        store.findViewById(R.id.tv_email).performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to an empty mailto address, with the store's address in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"basket@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void contactUsListsTheOfficesAndOneOpensOnTheMap() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        openMenu(d, "Contact Us");
        waitFor(() -> screen(d).contains("Sample Tower, Floor 5, Harbour Town"));
        assertTrue(screen(d).contains("Office 2, Palm Bay Centre") && screen(d).contains("Office 8, Dune City Plaza"));
        // The office's map button, found by its row's city, opens a map of that office alone.
        row(d, R.id.rv_rigi_office, "Dune City").findViewById(R.id.rl_view_on_map).performClick();
        // The map fragment's transaction runs on the looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(d) instanceof MapOfficeFragment);
        // Exactly one marker, the chosen office's address.
        assertEquals("Office 8, Dune City Plaza\n", shownText(d.findViewById(R.id.map)));
    }

    @Test
    public void storeActionsNeedTheNetworkAndTheCallPermission() {
        DashboardActivity d = signIn();
        openMenu(d, "Store Locator");
        waitFor(() -> screen(d).contains("Blue Kettle"));
        tap(d, R.id.rv_company, "Blue Kettle");
        View store = row(d, R.id.rv_store, "Blue Kettle Harbour");

        // Without CALL_PHONE the call asks for it and dials nothing.
        store.findViewById(R.id.tv_phone).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(d).getLastRequestedPermission().requestedPermissions);
        shadowOf(d).getNextStartedActivity(); // the permission prompt
        assertNull(shadowOf(d).getNextStartedActivity());

        // Offline, directions give a toast and the store locator a dialog; the screen stays.
        offline();
        store.findViewById(R.id.rl_view_on_map).performClick();
        // The toast text comes from the app's own resource, so the check follows any rewording.
        assertEquals(d.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        openMenu(d, "Store Locator");
        assertEquals("Please turn on your internet connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(current(d) instanceof StoreFragment);
    }

    @Test
    public void unreachableServerGivesTheContactTimeoutAndAnEmptyStoreLocator() {
        DashboardActivity d = signIn();
        server.stop();
        openMenu(d, "Contact Us");
        // A failed contact request toasts the timeout and hides the progress bar.
        waitFor(() -> d.getString(R.string.server_timeout_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, d.findViewById(R.id.pb_indicator).getVisibility());

        openMenu(d, "Store Locator");
        // The store locator gives no toast to wait for, so the hidden progress bar marks the end
        // of its failed request.
        waitFor(() -> d.findViewById(R.id.pb_indicator).getVisibility() == View.GONE);
        // After the failure the brand list stays empty.
        assertEquals(0, ((RecyclerView) d.findViewById(R.id.rv_company)).getChildCount());
    }

    @Test
    public void aBrandCityWithoutAStoreListLeavesTheOtherCitiesStores() {
        DashboardActivity d = signIn();
        // A brand whose first city has no store_locators at all.
        Brand brand = new Gson().fromJson("{\"brand_name\":\"Blue Kettle\",\"countries\":[{\"country_code\":\"AE\",\"cities\":["
                + "{\"city_name\":\"Palm Bay\"},{\"city_name\":\"Harbour Town\",\"store_locators\":[{\"store_name\":\"Blue Kettle Harbour\"}]}]}]}", Brand.class);
        // Destination 22 opens the store list for the brand passed as the second argument.
        d.navigateFragment(22, brand, null, null, null, 0, null, null, 0, 0, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The city without stores must not stop the other city's store from being listed.
        assertTrue(screen(d).contains("Blue Kettle Harbour"));
    }

    /** Opens the drawer (as a swipe does) and taps the menu entry, as the user does. */
    private static void openMenu(DashboardActivity d, String entry) {
        ((DrawerLayout) d.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        RecyclerView menu = d.findViewById(R.id.rv_menu);
        // Scrolls to the entry's index in main_menu so its row is attached, since child only sees
        // attached rows.
        menu.scrollToPosition(Arrays.asList(d.getResources().getStringArray(R.array.main_menu)).indexOf(entry));
        shadowOf(Looper.getMainLooper()).idle();
        child(menu, entry).performClick();
        // Runs the transaction the menu tap started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list (or map) that shows the text. */
    private static void tap(DashboardActivity d, int list, String text) {
        row(d, list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(DashboardActivity d, int list, String text) {
        // The list is cast to ViewGroup by child's parameter; the id must name a list or the map
        // view.
        return child(d.findViewById(list), text);
    }

    private static View child(ViewGroup parent, String text) {
        // Returns the first direct child whose shown text contains the given text, so a text
        // shared by several rows picks the one nearest the top.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (shownText(parent.getChildAt(i)).contains(text)) return parent.getChildAt(i);
        }
        // The failure message carries the whole visible text of the parent, to show what was
        // there.
        throw new AssertionError("no row with " + text + " in " + shownText(parent));
    }

    private static String screen(DashboardActivity d) {
        // Covers whichever fragment currently fills the dashboard container.
        return shownText(d.findViewById(R.id.fl_dash_container));
    }
}
