/*
 * Launches the app as a device would, against a ReplacementServer on this machine, and prints the
 * visible text of the first screen once the splash has run. The base URL property is set before
 * the launcher activity is built, so the first API call already goes to the local server.
 */
package com.ep.wathiq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The README's start: runs the app under Robolectric against the server replacement, launches the
 * manifest's launcher activity, lets the splash finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        System.setProperty(APIHandler.BASE_URL_PROPERTY, server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is looked up from the manifest's launch intent, so whichever activity
        // that names is the one built.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Window focus is given as on a device, then idleFor moves the paused looper's clock ten
        // seconds ahead so posts the splash has delayed run without real waiting.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("The screen shows:\n" + JobTest.shownText(controller.get().getWindow().getDecorView()));
        server.stop();
    }
}
