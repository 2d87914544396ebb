/*
 * Checks the main screen after login. page() flushes the main looper and returns the fragment in
 * the main content container, choose() fires a drawer menu item, and title() reads the title text,
 * so each test acts and then asks page() what is showing. The tests cover the drawer header built
 * from the stored driver profile, navigation to every page, logout, the order of back presses and
 * both push callbacks.
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import java.time.Duration;

import mytrack.com.cartracker.Activities.LoginActivity;
import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.Fraagments.About;
import mytrack.com.cartracker.Fraagments.ChangePassFr;
import mytrack.com.cartracker.Fraagments.MessagesF;
import mytrack.com.cartracker.Fraagments.NewsF;
import mytrack.com.cartracker.Fraagments.OrderStudents;
import mytrack.com.cartracker.Fraagments.SendMessageFr;
import mytrack.com.cartracker.Fraagments.home;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen, its drawer and pushes. */
public class MainScreenTest extends AppTest {
    static Fragment page(MainActivity main) {
        // Fragment transactions are posted to the looper, so it must be idled first or the
        // previous page would still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /**
     * Triggers the item's action through the menu itself, so the drawer does not have to be open.
     */
    static void choose(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navDrawer)).getMenu().performIdentifierAction(item, 0);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
    }

    /** Runs the drawer's slide as the screen's frames would. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of animation time, and computeScroll after each
        // step advances the drawer, since no frames are drawn in the test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerShowsDriverAndOpensEachPage() {
        MainActivity main = mainScreen();
        assertEquals("رضایی", pref("lname"));
        View header = ((NavigationView) main.findViewById(R.id.navDrawer)).getHeaderView(0);
        assertEquals("علی رضایی", ((TextView) header.findViewById(R.id.txtName)).getText().toString());
        assertTrue(page(main) instanceof home);
        assertEquals("خانه", title(main));
        // items and pages are parallel arrays. home comes last, so the loop also checks the return
        // to the start page, and each title must equal the chosen menu item's own title.
        int[] items = {R.id.btn_student, R.id.btn_messages, R.id.btn_send, R.id.btn_news, R.id.btn_changepass, R.id.btn_about, R.id.btn_home};
        Class<?>[] pages = {OrderStudents.class, MessagesF.class, SendMessageFr.class, NewsF.class, ChangePassFr.class, About.class, home.class};
        Menu menu = ((NavigationView) main.findViewById(R.id.navDrawer)).getMenu();
        for (int i = 0; i < items.length; i++) {
            choose(main, items[i]);
            assertEquals(pages[i], page(main).getClass());
            assertEquals(menu.findItem(items[i]).getTitle().toString(), title(main));
        }
    }

    @Test
    public void driverWithoutEmailOrImageStillGetsTheName() throws Exception {
        // The profile keeps its name but gets a null email and no image field, so the header must
        // still be filled without them.
        reseed(seed -> {
            JsonObject profile = seed.getAsJsonObject("driver").getAsJsonObject("profile");
            profile.add("email", JsonNull.INSTANCE);
            profile.remove("image");
        });
        MainActivity main = mainScreen();
        View header = ((NavigationView) main.findViewById(R.id.navDrawer)).getHeaderView(0);
        assertEquals("علی رضایی", ((TextView) header.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void exitForgetsDriverAndOpensLogin() {
        MainActivity main = mainScreen();
        choose(main, R.id.btn_exit);
        assertEquals("", pref("userid"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenExitsOnSecondPress() {
        MainActivity main = mainScreen();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The menu button opens the drawer on the END side, which is checked once the slide has
        // run.
        main.findViewById(R.id.menu_imgbtn).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // From any page other than home, back returns to home instead of leaving.
        choose(main, R.id.btn_news);
        assertTrue(page(main) instanceof NewsF);
        main.onBackPressed();
        assertTrue(page(main) instanceof home);
        assertEquals("خانه", title(main));

        // On home, the first back press leaves the activity running and only the second one
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void receivedPushOpensMessages() {
        MainActivity main = mainScreen();
        // A received push with an empty payload is enough to switch the open screen to the
        // messages page.
        OneSignal.received(new JSONObject());
        assertTrue(page(main) instanceof MessagesF);
        assertEquals("پیام ها", title(main));
    }

    @Test
    public void openedPushStartsMainOnMessages() throws Exception {
        mainScreen();
        OneSignal.opened(new JSONObject().put("messageId", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        // The opened callback starts MainActivity from the application, so the intent is read from
        // the application's shadow. That intent then builds a second activity, which must open on
        // messages.
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(page(opened) instanceof MessagesF);
    }
}
