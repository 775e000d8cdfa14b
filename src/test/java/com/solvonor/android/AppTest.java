package com.solvonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvonor.android.activities.NuxActivity;
import com.solvonor.android.services.UtilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** From Android O on, the app starts its services only while one of its screens is started. */
    @Test
    public void startsServicesOnlyWhileAScreenIsStarted() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent cleanup = new Intent(app, UtilityService.class);
        while (shadowOf(app).getNextStartedService() != null) {
            // services asked for while the app started
        }
        assertNull(app.startService(cleanup));

        ActivityController<NuxActivity> screen = Robolectric.buildActivity(NuxActivity.class).setup();
        app.startService(cleanup);
        assertEquals(UtilityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        screen.pause().stop();
        assertNull(app.startService(cleanup));
    }
}
