/*
 * Checks two start paths in a class that starts no server of its own: the launcher intent landing
 * on the welcome screen after the splash, and a guest dashboard showing its home fragment and an
 * eleven-entry drawer menu. Neither test waits for server answers, so the assertions rest only on
 * what the screens build themselves.
 */
package com.ep.wathiq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.fragment.DashBoardFragment;
import com.ep.wathiq.fragment.UserActionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheWelcomeScreenOnceTheSplashHasRun() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built as ContainerActivity directly, which holds only while that is the launcher the
        // manifest names; the launch intent still supplies the action and category.
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, launch).setup();
        controller.windowFocusChanged(true);
        // idleFor advances the looper's clock ten seconds, so any delayed posts from the splash
        // run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof UserActionFragment);
    }

    @Test
    public void dashboardAsGuestShowsHomeAndADrawerMenuOfElevenEntries() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // One idle lets posted fragment transactions commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        DashboardActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_dash_container) instanceof DashBoardFragment);
        RecyclerView menu = activity.findViewById(R.id.rv_menu);
        // The count comes from the adapter, so rows need not be laid out or scrolled into view.
        assertEquals(11, menu.getAdapter().getItemCount());
    }
}
