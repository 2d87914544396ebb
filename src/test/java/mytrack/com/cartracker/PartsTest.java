/*
 * Unit-level checks under Robolectric that run without the test server. They cover calendar
 * arithmetic, the local points table, the attendance and order dialogs, bitmap resizing, the nav
 * list adapter and permission checks. The shared listener records whatever a dialog hands back in
 * savedMap or savedList, so a test can inspect it after pressing save. students() builds plain
 * Student rows and row() takes a bound row from a dialog's list.
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import mytrack.com.cartracker.Adapters.NavListAdapter;
import mytrack.com.cartracker.Database.DatabaseHandler;
import mytrack.com.cartracker.Database.PointObj;
import mytrack.com.cartracker.Fraagments.home;
import mytrack.com.cartracker.Helper.PersianCalendarUtils;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.permissionClass;
import mytrack.com.cartracker.dialogs.InputOutputDialog;
import mytrack.com.cartracker.dialogs.MyListenerList;
import mytrack.com.cartracker.dialogs.OrderDialog;
import mytrack.com.cartracker.objects.NavItem;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.TripReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on, and the callable parts that no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * The Robolectric application, which the runner creates anew for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Map<String, TripReq> savedMap;
    private ArrayList<TripReq> savedList;
    /**
     * Each accepted overload stores its argument. rejected does nothing, so a cancel leaves both
     * fields null.
     */
    private final MyListenerList listener = new MyListenerList() {
        @Override
        public void accepted(ArrayList<TripReq> tripReqs) {
            savedList = tripReqs;
        }

        @Override
        public void accepted(Map<String, TripReq> tripReqs) {
            savedMap = tripReqs;
        }

        @Override
        public void rejected() {
        }
    };

    /**
     * Each student gets a name built from its id, with fixed empty or zero values for the other
     * fields.
     */
    private static ArrayList<Student> students(int... ids) {
        ArrayList<Student> list = new ArrayList<>();
        for (int id : ids)
            list.add(new Student(id, "student " + id, "", "0", "0"));
        return list;
    }

    private static View row(android.app.Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void persianCalendar() {
        // julianToPersian packs the date as year << 16 | month << 8 | day, with months counted
        // from 0, which is how the round trip below unpacks it.
        assertEquals(2460390, PersianCalendarUtils.persianToJulian(1403, 0, 1));
        assertEquals(1405L << 16 | 8 << 8 | 25, PersianCalendarUtils.julianToPersian(2461391));
        assertEquals(1403L << 16 | 6 << 8 | 1, PersianCalendarUtils.julianToPersian(2460576));
        // Every seventh day across 30000 days must survive the trip to the Persian calendar and
        // back unchanged.
        for (long day = 2440000; day < 2470000; day += 7) {
            long persian = PersianCalendarUtils.julianToPersian(day);
            assertEquals(day, PersianCalendarUtils.persianToJulian(persian >> 16, (int) (persian >> 8 & 0xff), (int) (persian & 0xff)));
        }
        // 1399 is a leap year, so the span from its first day to the first day of 1400 is 366
        // days.
        assertTrue(PersianCalendarUtils.isPersianLeapYear(1399));
        assertTrue(PersianCalendarUtils.isPersianLeapYear(1408));
        assertFalse(PersianCalendarUtils.isPersianLeapYear(1400));
        assertEquals(366, PersianCalendarUtils.persianToJulian(1400, 0, 1) - PersianCalendarUtils.persianToJulian(1399, 0, 1));
    }

    @Test
    public void pointsTable() {
        DatabaseHandler db = new DatabaseHandler(app);
        assertNull(db.lastPoint());
        // InsertPoint returns the new row id, which the other calls take as a string key.
        long first = db.InsertPoint(new PointObj("35.1", "51.1", "0", "1000"));
        long second = db.InsertPoint(new PointObj("35.2", "51.2", "5", "2000"));
        long third = db.InsertPoint(new PointObj("35.3", "51.3", "9", "3000"));
        assertTrue(db.isExist(second + ""));
        // Marking the third point seen drops it from AllPoints, but lastPoint still returns it
        // with isSeen 1.
        db.UpdatePoint(third + "");
        List<PointObj> unseen = db.AllPoints();
        assertEquals(2, unseen.size());
        // The unseen rows come back with the second point after the first.
        assertEquals("35.2", unseen.get(1).getLat());
        assertEquals("3000", db.lastPoint().getTime());
        assertEquals(1, db.lastPoint().getIsSeen());
        db.deletePoint(first + "");
        assertFalse(db.isExist(first + ""));
        assertEquals(1, db.AllPoints().size());
    }

    @Test
    public void attendanceKeysKeepEveryStudentApart() {
        PreferencesData.saveString(app, "lastlat", "35.7");
        PreferencesData.saveString(app, "lastlan", "51.4");
        // Position + id alone would be 0 + 12 and 1 + 11 for both.
        InputOutputDialog dialog = new InputOutputDialog(Robolectric.setupActivity(android.app.Activity.class), students(12, 11));
        dialog.setListener(listener);
        dialog.show();
        // Trace: student 12 checks in, student 11 checks in and out, then tapping student 12's
        // input again cancels it. That gives three requests, exactly one of them cancelled and
        // owned by 12.
        row(dialog, 0).findViewById(R.id.img_input).performClick();
        row(dialog, 1).findViewById(R.id.img_input).performClick();
        row(dialog, 1).findViewById(R.id.img_output).performClick();
        // The row is fetched again, so the click and the icon check act on a freshly bound view.
        View first = row(dialog, 0);
        first.findViewById(R.id.img_input).performClick();
        assertEquals(R.drawable.input_deactive, shadowOf(((ImageView) first.findViewById(R.id.img_input)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(3, savedMap.size());
        Predicate<TripReq> cancelled = r -> r.getCancel().equals("1");
        assertEquals(1, savedMap.values().stream().filter(cancelled).count());
        assertEquals("12", savedMap.values().stream().filter(cancelled).findFirst().get().getStudentid());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void photosScaleToSixHundredOnTheLongerSide() {
        // Scaling keeps the aspect ratio with the longer side at 600. So 1200x900 gives 600x450,
        // 900x1200 gives 450x600, and the smaller 300x200 is scaled up to 600x400.
        Bitmap wide = home.resizeBitmap(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888), 600);
        Bitmap tall = home.resizeBitmap(Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888), 600);
        Bitmap small = home.resizeBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 600);
        assertEquals("600x450 450x600 600x400", wide.getWidth() + "x" + wide.getHeight() + " " + tall.getWidth() + "x" + tall.getHeight() + " " + small.getWidth() + "x" + small.getHeight());
    }

    @Test
    public void orderDialogShowsStudentsAndSaves() {
        OrderDialog dialog = new OrderDialog(Robolectric.setupActivity(android.app.Activity.class), students(11, 12));
        dialog.setListener(listener);
        dialog.show();
        assertEquals("student 12", ((TextView) row(dialog, 1).findViewById(R.id.txtName)).getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();
        // Saving without moving anyone hands back an empty list rather than the students.
        assertTrue(savedList.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void navListBindsTitleAndIcon() {
        // getView with a null parent still inflates and binds the row for position 1.
        NavListAdapter adapter = new NavListAdapter(app, R.layout.item_nav, Arrays.asList(new NavItem("خانه", R.drawable.nobody), new NavItem("خروج", R.drawable.netdisable)));
        View row = adapter.getView(1, null, null);
        assertEquals("خروج", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.netdisable, shadowOf(((ImageView) row.findViewById(R.id.nav_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionChecksReportTheCurrentGrant() {
        Context context = app;
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        List<Predicate<Context>> checks = Arrays.asList(permissionClass::checkCameraPermission, permissionClass::checkFineLocation, permissionClass::checkWriteExternalPermission,
                permissionClass::checkReadExternalPermission, permissionClass::checkCourseLocationPermission, permissionClass::checkReadPhonePermission);
        // Each check must report false before its permission is granted and true right after, so
        // each one reads the current grant.
        for (int i = 0; i < permissions.length; i++) {
            assertFalse(permissions[i], checks.get(i).test(context));
            shadowOf(app).grantPermissions(permissions[i]);
            assertTrue(permissions[i], checks.get(i).test(context));
        }
    }
}
