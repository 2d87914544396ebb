/*
 * Robolectric tests of the home screen, each against a fresh server seed. GPS comes from a
 * ShadowLocationManager fed with readings built north of a fixed base point, so distances and
 * times are exact. The tests check the map marker, starting and ending a trip, which readings
 * become stored and sent points, attendance, photo upload and the status icons driven by
 * checkerService. Most tests reach a running trip through onTrip and read the server's recorded
 * state back through trip().
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.Database.DatabaseHandler;
import mytrack.com.cartracker.EventBus.MessengerBus;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Activities.SplashActivity;
import mytrack.com.cartracker.services.checkerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
    /**
     * METRE is the change in latitude per metre, from about 111195 m per degree: 500 metres north
     * is 500 / 111195, about 0.0044966 degrees.
     */
    static final double LAT = 35.70, LON = 51.40, METRE = 1 / 111195.0;
    private ShadowLocationManager gps;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // GPS is on, with a last known position at the base point at minute 0, so the home screen
        // has a position before any reading is fed.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        gps = shadowOf(lm);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, reading(0, 0, 0));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // The flag is static and storedThresholdsApplyToEveryReading sets it, so it is reset for
        // each test.
        SplashActivity.pointConditionChange = false;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Location reading(double metresNorth, float bearing, long minutes) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Example: reading(10, 0, 5) lies 10 m north of the base, at latitude 35.70 + 10 / 111195,
        // with accuracy 10 m and a time 300000 ms after the base time.
        location.setLatitude(LAT + metresNorth * METRE);
        location.setLongitude(LON);
        location.setBearing(bearing);
        location.setAccuracy(10);
        location.setTime(1_700_000_000_000L + minutes * 60_000);
        return location;
    }

    private void feed(Location location) {
        gps.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(Activity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() > 0);
        return map[0];
    }

    private static Dialog tapForDialog(Activity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private MainActivity onTrip() {
        grant();
        MainActivity main = mainScreen();
        // Waiting for the marker means the screen has a position, so start does not meet the
        // no-position dialog.
        map(main);
        tapForDialog(main, R.id.btnStart).findViewById(R.id.dlg_yesBtn).performClick();
        waitFor(() -> !pref("tripid").isEmpty());
        return main;
    }

    private JsonObject trip() {
        return server.state().getAsJsonObject("trips").getAsJsonObject(pref("tripid"));
    }

    private static int icon(Activity main, int view) {
        return shadowOf(((ImageView) main.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusIconsFollowCheckerService() throws Exception {
        MainActivity main = mainScreen();
        // MainActivity starts checkerService itself; the test runs the service from that exact
        // intent, so results reach the screen's own receiver.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(checkerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(checkerService.class, started).create().startCommand(0, 1);
        try {
            waitFor(() -> icon(main, R.id.img_connection) == R.drawable.map_connection_icon);
            assertEquals(R.drawable.map_gps_top_icon, icon(main, R.id.img_gps));
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            waitFor(() -> icon(main, R.id.img_gps) == R.drawable.map_icon_gps);
            assertEquals(R.drawable.map_connection_icon, icon(main, R.id.img_connection));
        } finally {
            stopChecks();
        }
    }

    /** Stops the checks that checkerService leaves running on its shared timer. */
    private static void stopChecks() throws Exception {
        // The timer is a static field, so reflection reaches it without an instance; cancel stops
        // every task scheduled on it.
        java.lang.reflect.Field timer = checkerService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(null)).cancel();
    }

    private static void checker(List<Integer> codes) {
        // A ResultReceiver with a null Handler runs onReceiveResult on the sending thread, so
        // codes arrive off the main thread; this is why callers pass a CopyOnWriteArrayList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), checkerService.class).putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        });
        Robolectric.buildService(checkerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aNewCheckerStartReplacesTheRunningChecks() throws Exception {
        List<Integer> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        checker(first);
        waitFor(() -> first.size() == 2);
        checker(second);
        waitFor(() -> second.size() == 2);
        // After the second start, 5.8 seconds of further checks must reach only the second
        // receiver: the first list stays at its two codes while the second grows past two.
        long end = System.currentTimeMillis() + 5800;
        waitFor(() -> System.currentTimeMillis() > end);
        stopChecks();
        assertEquals(2, first.size());
        assertTrue(second.size() > 2);
    }

    @Test
    public void leavingHomeStopsLocationUpdatesUntilItComesBack() {
        grant();
        MainActivity main = mainScreen();
        map(main);
        // There is one location listener while home is shown; the news page removes it, and coming
        // home again adds exactly one back, not a second.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        MainScreenTest.choose(main, R.id.btn_news);
        MainScreenTest.page(main);
        assertEquals(0, gps.getLocationUpdateListeners().size());
        MainScreenTest.choose(main, R.id.btn_home);
        MainScreenTest.page(main);
        map(main);
        assertEquals(1, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void carMarkerFollowsAccurateReadings() {
        grant();
        MainActivity main = mainScreen();
        GoogleMap map = map(main);
        assertEquals(LAT, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("علی  رضایی", map.getMarkers().get(0).getTitle());
        feed(reading(500, 0, 1));
        assertEquals(1, map.getMarkers().size());
        // A reading 500 m north at accuracy 10 m moves the camera there without adding a marker.
        assertEquals(LAT + 500 * METRE, map.getCameraPosition().target.latitude, 1e-9);
        Location blurred = reading(900, 0, 2);
        // At accuracy 60 m the reading at 900 m is not shown, and the marker stays at 500 m.
        blurred.setAccuracy(60);
        feed(blurred);
        assertEquals(LAT + 500 * METRE, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void tripStartsAndEnds() {
        MainActivity main = onTrip();
        assertEquals("پایان سفر", ((TextView) main.findViewById(R.id.txtstart)).getText().toString());
        String tripid = pref("tripid");
        assertTrue(trip().get("open").getAsBoolean());
        // Trip id 0 is unknown to the server, so ending fails: the server's message shows, the
        // button is enabled again and the progress view is hidden.
        PreferencesData.saveString(main, "tripid", "0");
        tapForDialog(main, R.id.btnStart).findViewById(R.id.dlg_yesBtn).performClick();
        waitFor(() -> shows(main, "سفر یافت نشد."));
        assertTrue(main.findViewById(R.id.btnStart).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.spin_kit).getVisibility());
        PreferencesData.saveString(main, "tripid", tripid);
        tapForDialog(main, R.id.btnStart).findViewById(R.id.dlg_yesBtn).performClick();
        // With the real id restored, ending clears tripid, restores the start label and closes the
        // trip on the server.
        waitFor(() -> pref("tripid").isEmpty());
        assertEquals("شروع سفر", ((TextView) main.findViewById(R.id.txtstart)).getText().toString());
        assertTrue(!server.state().getAsJsonObject("trips").getAsJsonObject(tripid).get("open").getAsBoolean());
    }

    @Test
    public void noGpsOrNoPositionShowsDialogAndSendsNothing() {
        MainActivity main = mainScreen();
        // No permission was granted, so there is no position and start opens the no-position
        // dialog; with the GPS provider off it opens the GPS-off dialog instead.
        assertEquals("مشخص نبودن مکان", text(tapForDialog(main, R.id.btnStart), R.id.dlg_title));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("خاموش بودن جی پی اس", text(tapForDialog(main, R.id.btnStart), R.id.dlg_title));
        settle();
        assertEquals(0, server.state().getAsJsonObject("trips").size());
    }

    private void sent(DatabaseHandler db, int points) {
        waitFor(() -> trip().getAsJsonArray("points").size() == points && db.AllPoints().isEmpty());
    }

    @Test
    public void pointsAreKeptByTheRuleAndSentWhenOnline() {
        MainActivity main = onTrip();
        DatabaseHandler db = new DatabaseHandler(main);
        feed(reading(0, 0, 0));
        // The first reading of a trip is kept and sent.
        sent(db, 1);
        EventBus.getDefault().post(new MessengerBus("update", 11));
        // A reading 10 m from the last kept point is not kept after 1 or 4 minutes, but at minute
        // 5 the same place is kept.
        feed(reading(10, 0, 1));
        feed(reading(10, 0, 4));
        settle();
        assertEquals(1, trip().getAsJsonArray("points").size());
        feed(reading(10, 0, 5));
        sent(db, 2);
        // Moving 30 m with bearing 25, one minute later, is kept.
        feed(reading(40, 25, 6));
        sent(db, 3);
        // Another 30 m a minute later, with bearing 30, only 5 degrees from the last kept point,
        // is not kept.
        feed(reading(70, 30, 7));
        settle();
        assertEquals(3, trip().getAsJsonArray("points").size());
        // A reading 120 m beyond the last kept point, with bearing back at 0, is kept.
        feed(reading(160, 0, 8));
        sent(db, 4);
        EventBus.getDefault().post(new MessengerBus("update", 3));
        // After update 3, the kept reading at 300 m stays in the local database instead of being
        // sent.
        feed(reading(300, 0, 9));
        settle();
        assertEquals(1, db.AllPoints().size());
        EventBus.getDefault().post(new MessengerBus("update", 10));
        feed(reading(450, 0, 10));
        // After update 10, the queued point goes out with the new one: 6 points, with the 300 m
        // point fifth, in recording order.
        sent(db, 6);
        assertEquals(LAT + 300 * METRE, trip().getAsJsonArray("points").get(4).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void storedThresholdsApplyToEveryReading() {
        MainActivity main = onTrip();
        EventBus.getDefault().post(new MessengerBus("update", 11));
        DatabaseHandler db = new DatabaseHandler(main);
        feed(reading(0, 0, 0));
        sent(db, 1);
        // With distance 20 stored and the flag set, a reading 30 m on after one minute is kept,
        // and so is the next 30 m step, so the stored value holds beyond the first reading after
        // the change.
        PreferencesData.saveInt(main, "distance", 20);
        SplashActivity.pointConditionChange = true;
        feed(reading(30, 0, 1));
        sent(db, 2);
        feed(reading(60, 0, 2));
        sent(db, 3);
    }

    @Test
    public void attendanceSendsEachToggledStudent() {
        MainActivity main = onTrip();
        feed(reading(0, 0, 0));
        Dialog dialog = tapForDialog(main, R.id.btn_pres);
        // The student list comes in a later dialog, so the wait is for one newer than the dialog
        // the tap returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null);
        Dialog students = ShadowDialog.getLatestDialog();
        ListView list = students.findViewById(R.id.list);
        // Rows come straight from the adapter rather than from the laid-out list: row 0 is marked
        // in and row 2 is marked out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_input).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.img_output).performClick();
        students.findViewById(R.id.btnSave).performClick();
        waitFor(() -> trip().getAsJsonObject("attendance").size() == 2);
        JsonObject attendance = trip().getAsJsonObject("attendance");
        // Rows 0 and 2 are the seed's students 11 and 13, each recorded with its one toggle set to
        // 1.
        assertEquals("1", attendance.getAsJsonObject("11").get("in").getAsString());
        assertEquals("1", attendance.getAsJsonObject("13").get("out").getAsString());
        waitFor(() -> shows(main, "ورود و خروج با موفقیت ثبت شد."));
    }

    @Test
    public void withNoTripPhotoAndAttendanceSayToStartOne() {
        MainActivity main = mainScreen();
        // Without a trip, both the photo and the attendance buttons open the no-trip dialog.
        assertEquals("عدم وجود سفر", text(tapForDialog(main, R.id.btn_pic), R.id.dlg_title));
        assertEquals("عدم وجود سفر", text(tapForDialog(main, R.id.btn_pres), R.id.dlg_title));
    }

    @Test
    public void cameraPhotoIsScaledAndUploaded() throws Exception {
        MainActivity main = onTrip();
        File folder = new File(Environment.getExternalStorageDirectory(), "Track_driver");
        folder.getParentFile().mkdirs();
        // A plain file takes the Track_driver folder's place, so an error shows and no camera
        // starts.
        assertTrue(folder.createNewFile());
        main.findViewById(R.id.btn_pic).performClick();
        waitFor(() -> shows(main, "لطفا مجددا اقدام نمایید."));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        folder.delete();
        main.findViewById(R.id.btn_pic).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the app has to take the photo from the URI it chose.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> trip().getAsJsonObject("images").size() == 1);
        byte[] jpeg = Base64.getDecoder().decode(trip().getAsJsonObject("images").get("image1").getAsString());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // The stub stores the upload as base64; the 1200 by 900 photo arrives as 600 by 450,
        // keeping the 4:3 ratio.
        assertEquals(600, bounds.outWidth);
        assertEquals(450, bounds.outHeight);
    }
}
