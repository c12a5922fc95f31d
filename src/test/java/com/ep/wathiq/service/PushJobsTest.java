/*
 * Exercises the Firebase messaging service and the location-based choice of country with
 * Robolectric. FCMService is set up directly and fed tokens and RemoteMessages. The resulting
 * preferences, server registrations and posted notifications are read back, and the notification's
 * content intent is replayed to start the app. SaudiGeocoder replaces Geocoder in the tests that
 * name it in @Config. placeDeviceInRiyadh grants location permission and plants a last known GPS
 * fix, so the dashboard derives its country from that pair.
 */
package com.ep.wathiq.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;


import com.ep.wathiq.JobTest;
import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.fragment.StoreFragment;
import com.ep.wathiq.fragment.StoreLocatorFragment;
import com.ep.wathiq.utility.AppConstants;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PushJobsTest extends JobTest {

    /** The device's geocoder, placing every location in Saudi Arabia (its code in lower case). */
    @Implements(Geocoder.class)
    public static class SaudiGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Whatever the coordinates, one address comes back; the tests expect the app to hold
            // its code in upper case, as SA.
            Address address = new Address(Locale.US);
            address.setCountryCode("sa");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void newPushTokenIsSavedAndRegisteredWithTheUser() {
        // A device has an id; Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        signIn();
        // setupService creates the service outside any real delivery, and the token goes straight
        // to onNewToken.
        Robolectric.setupService(FCMService.class).onNewToken("push-token-1");
        // The token is saved to the preferences at once, before any request finishes.
        assertEquals("push-token-1", prefs().getString(AppConstants.SPK_FCM_TOKEN, null));
        waitFor(() -> !server.deviceTokens().isEmpty());
        // Only one registration is expected, so the first value is taken and its key is not
        // checked.
        JsonObject registered = server.deviceTokens().values().iterator().next();
        assertEquals("push-token-1", registered.get("push_token").getAsString());
        assertEquals(1, registered.get("user_id").getAsInt());
        assertEquals("device-1", registered.get("device_id").getAsString());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheAppOnTheGift() {
        signIn();
        // A message with a notification part, as Firebase delivers it.
        Bundle message = new Bundle();
        // The gcm.n keys form the notification part; type, id and message are the data payload.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "A gift for you");
        message.putString("gcm.n.body", "Your voucher is waiting");
        message.putString("type", "G");
        message.putString("id", "7");
        message.putString("message", "Enjoy");
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(message));

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("A gift for you", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your voucher is waiting", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent can hold several intents; the last one is the activity that
        // opens, so it is the one checked.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(ContainerActivity.class.getName(), open.getComponent().getClassName());
        Bundle extras = open.getBundleExtra(AppConstants.NOTIFICATION_BUNDLE);
        assertEquals("G", extras.getString("type"));
        assertEquals("7", extras.getString("id"));
        // The data key "message" is passed on in the bundle as "msg".
        assertEquals("Enjoy", extras.getString("msg"));

        // Tapping it: after the splash, the signed-in user's dashboard opens on the gift.
        ActivityController<ContainerActivity> app = Robolectric.buildActivity(ContainerActivity.class, open).setup();
        // Window focus and ten seconds of looper time let the splash finish and start the
        // dashboard.
        app.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent dashboard = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard is told to open on the gift voucher.
        assertTrue(dashboard.getBooleanExtra(AppConstants.OPEN_GIFTVOUCHER, false));
    }

    @Test
    @Config(shadows = SaudiGeocoder.class)
    public void locationGivesTheCountryAndTheGuestStoreLocatorOpensOnItsStores() {
        placeDeviceInRiyadh();
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The geocoder's lower-case code is held in upper case by the app.
        assertEquals("SA", ((WathiqApp) d.getApplication()).getCountryCode());
        // The home screen's store locator shortcut, not the drawer.
        d.findViewById(R.id.rl_store_locator).performClick();
        // Only the one store in the derived country is counted.
        waitFor(() -> shownText(d.findViewById(R.id.rv_company)).contains("Blue Kettle\n1 Stores available"));
        assertTrue(current(d) instanceof StoreLocatorFragment);
        ((ViewGroup) d.findViewById(R.id.rv_company)).getChildAt(0).performClick(); // Blue Kettle
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(d) instanceof StoreFragment);
        String stores = shownText(d.findViewById(R.id.rv_store));
        // The store list is limited to the located country.
        assertTrue(stores.contains("Blue Kettle Dune City") && !stores.contains("Harbour"));
    }

    @Test
    @Config(shadows = SaudiGeocoder.class)
    public void withoutALocationTheAppAsksForItAndAUsersOwnCountryWins() {
        // Asked to (after the splash), with no location the dashboard asks for the permission
        // and offers the location settings.
        Intent afterSplash = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra(AppConstants.DASH_SHOW_ALERT, true);
        // DASH_SHOW_ALERT is what makes the dashboard ask for the permission and offer the
        // settings.
        DashboardActivity guest = Robolectric.buildActivity(DashboardActivity.class, afterSplash).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(guest).getLastRequestedPermission().requestedPermissions);
        assertEquals(guest.getString(R.string.turn_on_location),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A signed-in user's own country wins over the location's.
        placeDeviceInRiyadh();
        signIn();
        // The signed-in user's country is held even though the device is now placed elsewhere.
        assertEquals("AE", ((WathiqApp) RuntimeEnvironment.getApplication()).getCountryCode());
    }

    @Test
    public void pushWithDataOnlyShowsItsMessageAndATokenIsKeptOffline() {
        // A message without a notification part shows the app's name and its message.
        Robolectric.setupService(FCMService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("type", "G").addData("message", "Enjoy").build());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // Without a notification part the title falls back to the app's name.
        assertEquals("Loyalty Card", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Enjoy", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The token is kept even when the server can't be reached.
        server.stop();
        Robolectric.setupService(FCMService.class).onNewToken("push-token-2");
        assertEquals("push-token-2", prefs().getString(AppConstants.SPK_FCM_TOKEN, null));
    }

    private static void placeDeviceInRiyadh() {
        // The permission, the enabled provider and the planted fix together let the last known
        // location be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.71);
        here.setLongitude(46.67);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static NotificationManager notifications() {
        // The system notification service, whose Robolectric shadow records every notification
        // posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
