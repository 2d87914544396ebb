/*
 * Launches SplashActivity under Robolectric and follows the first activity it starts. That
 * activity is built from the same intent, and the visible text of its window is printed.
 */
package mytrack.com.cartracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mytrack.com.cartracker.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric, and prints the screen it reaches
 * (README: mvn -q test -Dtest=StartApp). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls up to 500 times, 10 ms apart (about 5 seconds), each time running the main
        // looper's queued tasks, because the splash may start its next screen only after posted
        // work. If nothing starts in that time, next stays null.
        for (int i = 0; next == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The started activity is named only by class name in the intent, so it is resolved to a
        // class here.
        Class<? extends Activity> reached = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with next hands the new activity the intent's extras, as a real launch would.
        Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        System.out.println("Started " + splash.getLocalClassName() + ", reached " + screen.getLocalClassName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and prints every shown TextView, including subclasses such
     * as buttons and edit fields, adding its hint in brackets when it has one.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText() + (((TextView) view).getHint() == null ? "" : " [" + ((TextView) view).getHint() + "]"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
