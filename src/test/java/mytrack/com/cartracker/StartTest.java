/*
 * Checks which screen SplashActivity opens. With no saved userid it starts LoginActivity at once.
 * With userid "7" saved, it fetches the point settings, stores them in preferences, sets
 * pointConditionChange and then starts MainActivity.
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import mytrack.com.cartracker.Activities.LoginActivity;
import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.Activities.SplashActivity;
import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Helper.PreferencesData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher. */
public class StartTest extends AppTest {
    @Test
    public void noSavedDriverOpensLogin() {
        // Confirms the test runs under the app's own Application class, AppController.
        assertEquals(AppController.class, RuntimeEnvironment.getApplication().getClass());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedDriverGetsSettingsThenMain() {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesData.saveString(app, "userid", "7");
        // The flag is static and shared across runs. Resetting it here means the later assertion
        // proves that this launch set it.
        SplashActivity.pointConditionChange = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The settings arrive asynchronously, so the test waits until the splash finishes before
        // it reads what was stored.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SplashActivity.pointConditionChange);
        // The default of 0 would show a missing value. The expected 80, 30, 10 and 40 are the
        // server's setting values, and the accuracy of 40 is also checked in ServerTest.
        assertEquals(80, PreferencesData.getInt(app, "distance", 0));
        assertEquals(30, PreferencesData.getInt(app, "angle", 0));
        assertEquals(10, PreferencesData.getInt(app, "angleDistance", 0));
        assertEquals(40, PreferencesData.getInt(app, "accuracy", 0));
    }
}
