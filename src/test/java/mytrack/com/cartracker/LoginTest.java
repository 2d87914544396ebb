/*
 * Drives the login screen against the server state that AppTest provides. login() builds a fresh
 * LoginActivity, fills both fields and clicks the button, and each test then checks what followed.
 * A correct password stores the user id, tags the push service with it, saves a token and starts
 * MainActivity. A wrong one shows the server's message, and an empty field is refused before
 * anything is stored.
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.onesignal.OneSignal;

import mytrack.com.cartracker.Activities.LoginActivity;
import mytrack.com.cartracker.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in. */
public class LoginTest extends AppTest {
    private LoginActivity login(String user, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMail)).setText(user);
        ((EditText) login.findViewById(R.id.edtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordSavesDriverAndOpensMain() throws Exception {
        LoginActivity login = login("09120000000", "1234");
        waitFor(login::isFinishing);
        assertEquals("7", pref("userid"));
        assertEquals("7", OneSignal.getTags().getString("driverId"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pref("tokenId").isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = login("09120000000", "0000");
        // The button hides right after the click and comes back once the server's reply has been
        // shown.
        assertEquals(View.GONE, login.findViewById(R.id.btnLogin).getVisibility());
        waitFor(() -> shows(login, "نام کاربری یا رمز عبور اشتباه است."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        assertEquals("", pref("userid"));
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = login("09120000000", "");
        waitFor(() -> shows(login, "لطفا نام کاربری و پسورد را وارد کنید."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        settle();
        assertFalse(login.isFinishing());
        assertTrue(pref("userid").isEmpty());
    }
}
