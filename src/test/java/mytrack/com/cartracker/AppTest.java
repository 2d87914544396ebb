/*
 * Base for Robolectric tests that run the app against a local StubServer. Before each test, a
 * server starts on a free port from the seed file, and the cartracker.baseUrl and
 * cartracker.pingHost properties are pointed at it; Constants reads both on every call. After each
 * test the server stops. Helpers pump the main looper until a condition holds, search the view
 * tree for text and open the logged-in main screen.
 */
package mytrack.com.cartracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.Helper.PreferencesData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Each test gets a fresh stand-in server on a free local port, and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    private static final Path SEED = Paths.get("stubs/stubserver/seed.json");

    @Before
    public void startServer() throws Exception {
        start(SEED);
    }

    private void start(Path seed) throws IOException {
        // Port 0 lets the server pick a free port, which port() then reports.
        server = new StubServer(0, seed);
        System.setProperty("cartracker.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("cartracker.pingHost", "127.0.0.1");
    }

    /** Restarts the server on a copy of the seed that change has edited. */
    protected void reseed(Consumer<JsonObject> change) throws IOException {
        // The seed is read from disk each time, so edits from an earlier reseed do not carry over.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server must stop before start replaces the field and the properties with the new
        // port.
        server.stop();
        start(file);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, as replies and posted work arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Runs the work posted to the main looper, such as Retrofit callbacks, then sleeps
            // briefly so network threads can move on; after 15 seconds the test fails.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the calls in flight answer. */
    protected static void settle() {
        // Pumps the looper for 500 ms whatever happens; used before asserting that something did
        // not change.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first search that matches only TextViews that are shown and whose whole text
        // equals text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (find(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    protected static String pref(String key) {
        return PreferencesData.getString(RuntimeEnvironment.getApplication(), key);
    }

    /** The main screen of the seed's driver, logged in, with its first replies in. */
    protected MainActivity mainScreen() {
        PreferencesData.saveString(RuntimeEnvironment.getApplication(), "userid", "7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Userid 7 is the seed's driver; once the stored fname matches the seed, the first replies
        // have been handled.
        waitFor(() -> pref("fname").equals("علی"));
        return main;
    }
}
