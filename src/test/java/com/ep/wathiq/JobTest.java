/*
 * A shared harness for Robolectric tests that run the app's real screens against a local
 * ReplacementServer. Before each test a server starts and its URL goes into the property
 * APIHandler reads, so the next API call rebuilds the service to point at it; after each test the
 * server stops. The helpers type, click and tap rows, then idle the main looper, because Retrofit
 * callbacks are posted there. waitFor polls that looper while the server answers on its own
 * threads. signIn chains openLogin, typing, the login click and startNext to return a signed-in
 * dashboard.
 */
package com.ep.wathiq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.application.WathiqApp;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.server.ReplacementServer;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: each test gets a fresh server replacement on 127.0.0.1, with the app
 * pointed at it, and drives the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** The registered user of the server's data.json. */
    protected static final String MOBILE = "0500000001";
    /**
     * Paired with MOBILE by signIn and the password tests.
     */
    protected static final String PASSWORD = "secret123";

    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start();
        // Set only after start, since the URL comes from the running server. APIHandler sees a
        // changed value on its next call and builds a new service.
        System.setProperty(APIHandler.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. A condition still false at that point fails the test with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling comes before the check so posted callbacks have run, and the condition is
            // always tested at least once, even if the deadline has already passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A 20 ms pause gives the server's threads time to answer between looper turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the test as a failure rather than polling on.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, long enough for the answers in flight to arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition becomes true only after a full second, so waitFor keeps turning the looper
        // until then and never reaches its timeout.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Clicks the button and leaves the screen before its answer can arrive, then lets it arrive. */
    protected static void leave(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // settle then delivers the late answer while this test is still running, so a crash from
        // it fails this test.
        activity.onBackPressed();
        settle();
    }

    /**
     * setText fires the field's text watchers, such as those that enable a submit button, but
     * sends no key events and does not idle the looper.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets posted work from the click handler, such as a fragment swap or dialog,
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views under root, one string. */
    public static String shownText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is hidden or gone skips its whole subtree, including its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView subclass but is left out, so typed input never appears in the
        // collected text.
        if (view instanceof TextView && !(view instanceof EditText)) {
            // Each text ends with a newline, so tests can search for one view's text as a
            // substring.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    protected static SharedPreferences prefs() {
        return Utils.getSharedPref(RuntimeEnvironment.getApplication());
    }

    /** Takes the device off the network. */
    protected static void offline() {
        // A null active network makes Utils.isNetworkConnected return false for the rest of the
        // test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Taps the drawer menu's entry and returns the screen shown then. */
    protected static Fragment menu(DashboardActivity dashboard, int position) {
        // Positions count from 0 in the menu adapter.
        tapRow(dashboard.findViewById(R.id.rv_menu), position);
        return current(dashboard);
    }

    protected static void tapRow(RecyclerView list, int position) {
        // Scrolling first ensures the row is laid out; findViewHolderForAdapterPosition returns
        // null for rows that have no bound holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment current(DashboardActivity dashboard) {
        // The fragment now in the dashboard's container, or null if there is none.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fl_dash_container);
    }

    /** The login screen, as the dashboard opens it for a guest. */
    protected static ContainerActivity openLogin() {
        Bundle bundle = new Bundle();
        // These are the same extras the dashboard puts on its intent for guests, as the guest-tap
        // test checks.
        bundle.putBoolean(AppConstants.BUNDLE_IDENTIFIER_FROM_DASHBOARD, true);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(AppConstants.BUNDLE_IDENTIFIER_BUNDLE, bundle);
        // setup runs the activity through create, start, resume and visible before it is returned.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The dashboard of a guest, once the home data has come. */
    protected static DashboardActivity guest() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Ready once the application holds a home result, meaning the server's home answer has
        // been handled.
        waitFor(() -> ((WathiqApp) activity.getApplication()).getHomeResult() != null);
        return activity;
    }

    /** Signs the registered user in through the login screen and opens the dashboard it starts. */
    protected DashboardActivity signIn() {
        ContainerActivity login = openLogin();
        type(login, R.id.et_mobile_or_email, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.rl_login);
        // The login screen finishes itself after a successful login, so waiting on that avoids
        // racing the server's answer.
        waitFor(login::isFinishing);
        return startNext(login, DashboardActivity.class);
    }

    /** Builds the activity that from started last, with the intent it was started with. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the start intent that Robolectric recorded for from; null if it started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing by class name makes the wrong activity fail here, before anything is built
        // from it.
        assertTrue(next.getComponent().getClassName().equals(type.getName()));
        // Building from the recorded intent keeps its extras, so the new screen sees what the app
        // passed along.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
