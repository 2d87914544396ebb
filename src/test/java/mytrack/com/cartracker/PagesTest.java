/*
 * Exercises each drawer page against the test server. pageView opens a page through
 * MainScreenTest's helpers, loadedList waits for a page's list to get its adapter, and type and
 * text fill and read fields. Each test acts on the views as a user would and then reads
 * server.state() to see what the server stored. Together they cover student ordering, message
 * deletion, sending to the company or a parent, news, empty lists, password change and the about
 * page.
 */
package mytrack.com.cartracker;

import static mytrack.com.cartracker.MainScreenTest.choose;
import static mytrack.com.cartracker.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.time.Duration;

import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.Fraagments.home;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's pages. */
public class PagesTest extends AppTest {
    /**
     * The page's view exists only after page() has flushed the fragment transaction.
     */
    private static View pageView(MainActivity main, int item) {
        choose(main, item);
        return page(main).getView();
    }

    private static ListView loadedList(View page) {
        ListView list = page.findViewById(R.id.list);
        // Loading is asynchronous, so the adapter is polled until it is set before any row is
        // read.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void studentsAreReorderedAndSaved() {
        MainActivity main = mainScreen();
        View page = pageView(main, R.id.btn_student);
        ListView list = loadedList(page);
        // A null convertView makes getView build a fresh row, so each call reflects the adapter's
        // current order.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("مریم احمدی", text(first, R.id.txtName));
        // The first row cannot move up and the last row cannot move down.
        assertFalse(first.findViewById(R.id.btnup).isEnabled());
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.btndown).isEnabled());
        // Trace from ids 11 12 13: moving row 0 down gives 12 11 13, then moving row 2 up gives 12
        // 13 11, the order the server must hold after saving.
        first.findViewById(R.id.btndown).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.btnup).performClick();
        page.findViewById(R.id.btnSave).performClick();
        waitFor(() -> shows(main, "ترتیب دانش آموزان با موفقیت ذخیره شد."));
        JsonArray students = server.state().getAsJsonArray("students");
        assertEquals("12 13 11", students.get(0).getAsJsonObject().get("id") + " " + students.get(1).getAsJsonObject().get("id") + " " + students.get(2).getAsJsonObject().get("id"));
        // The page goes back to home on its own after saving, within 3.3 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertTrue(page(main) instanceof home);
    }

    @Test
    public void messageIsDeletedAfterConfirmation() {
        MainActivity main = mainScreen();
        ListView list = loadedList(pageView(main, R.id.btn_messages));
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("یادآوری", text(second, R.id.title));
        // The second seeded message has an empty detail, which must show as an empty string.
        assertEquals("", text(second, R.id.txtdetail));
        assertEquals("1405/09/25 07:00", text(second, R.id.txttime));
        // The long-click listener is called directly for position 1, and the confirm dialog it
        // opens is the latest one shown.
        list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_yesBtn).performClick();
        // The count drops only after the server replies, so this wait covers the whole delete
        // round trip.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.layout(0, 0, 480, 800);
        JsonArray left = server.state().getAsJsonArray("messages");
        assertEquals(1, left.size());
        // Only message 1 remains on the server.
        assertEquals("1", left.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void twoDeletesConfirmedBeforeTheRepliesRemoveBothRows() {
        MainActivity main = mainScreen();
        ListView list = loadedList(pageView(main, R.id.btn_messages));
        // Both deletes are confirmed before either reply is handled, so the first removal must not
        // make the second delete hit the wrong row or get lost.
        for (int position : new int[]{0, 1}) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_yesBtn).performClick();
        }
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, server.state().getAsJsonArray("messages").size());
    }

    @Test
    public void messageGoesToCompanyOrToAChosenStudentsParent() {
        MainActivity main = mainScreen();
        View page = pageView(main, R.id.btn_send);
        RadioButton parent = page.findViewById(R.id.rbParent);
        // The parent option becomes enabled once the student list has loaded, so waiting on it
        // ensures the spinner has students.
        waitFor(parent::isEnabled);
        type(page, R.id.edttitle, "تاخیر");
        type(page, R.id.edtmessage, "ده دقیقه تاخیر دارم.");
        page.findViewById(R.id.btnSend).performClick();
        // A successful send clears the title field, which is the sign that the reply has arrived.
        waitFor(() -> text(page, R.id.edttitle).isEmpty());
        assertTrue(shows(main, "پیام با موفقیت ارسال شد."));

        type(page, R.id.edttitle, "غیبت");
        type(page, R.id.edtmessage, "فرزند شما امروز سوار نشد.");
        // Choosing the parent without picking a student is refused. Selecting spinner item 2 then
        // sends type 1 with student 12.
        parent.setChecked(true);
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> shows(main, "فیلدها را به درستی پر نکرده اید."));
        ((Spinner) page.findViewById(R.id.child_spinner)).setSelection(2);
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> text(page, R.id.edttitle).isEmpty());
        JsonArray sent = server.state().getAsJsonArray("sent");
        assertEquals(2, sent.size());
        assertEquals("0", sent.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("1", sent.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("12", sent.get(1).getAsJsonObject().get("studentid").getAsString());
    }

    @Test
    public void companyMessageGoesOutWhenTheStudentListFailedToLoad() {
        MainActivity main = mainScreen();
        String url = System.getProperty("cartracker.baseUrl");
        // Port 1 on localhost refuses connections, so only the student list request made while the
        // page opens fails. The URL is restored before sending, so the company message still
        // reaches the server.
        System.setProperty("cartracker.baseUrl", "http://127.0.0.1:1/");
        View page = pageView(main, R.id.btn_send);
        settle();
        System.setProperty("cartracker.baseUrl", url);
        assertFalse(page.findViewById(R.id.rbParent).isEnabled());
        type(page, R.id.edttitle, "تاخیر");
        type(page, R.id.edtmessage, "ده دقیقه تاخیر دارم.");
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> text(page, R.id.edttitle).isEmpty());
        assertEquals("0", server.state().getAsJsonArray("sent").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void emptyMessageFieldSendsNothing() {
        MainActivity main = mainScreen();
        View page = pageView(main, R.id.btn_send);
        type(page, R.id.edttitle, "عنوان");
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> shows(main, "فیلدها را به درستی پر نکرده اید."));
        settle();
        // Settling first means a late request would already show up in the sent list.
        assertEquals(0, server.state().getAsJsonArray("sent").size());
    }

    @Test
    public void newsAreListed() {
        MainActivity main = mainScreen();
        ListView list = loadedList(pageView(main, R.id.btn_news));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("مدارس روز پنجشنبه تعطیل است.", text(list.getAdapter().getView(0, null, list), R.id.txtdetail));
    }

    @Test
    public void emptyListsShowTheEmptyText() throws Exception {
        // Empty arrays replace the seeded students, messages and news before the screen starts.
        reseed(seed -> {
            for (String list : new String[]{"students", "messages", "news"})
                seed.add(list, new JsonArray());
        });
        MainActivity main = mainScreen();
        View order = pageView(main, R.id.btn_student);
        waitFor(() -> order.findViewById(R.id.txtempty).getVisibility() == View.VISIBLE);
        // With no students there is nothing to save, so the save button stays hidden.
        assertEquals(View.GONE, order.findViewById(R.id.btnSave).getVisibility());
        for (int item : new int[]{R.id.btn_messages, R.id.btn_news}) {
            View page = pageView(main, item);
            waitFor(() -> page.findViewById(R.id.txtempty).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void passwordChangesOnlyWhenBothFieldsMatch() {
        MainActivity main = mainScreen();
        View page = pageView(main, R.id.btn_changepass);
        // Empty fields are refused first, then a mismatch, and the stored password stays 1234
        // until both fields agree.
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> shows(main, "فیلدها را به درستی پر نکرده اید."));
        type(page, R.id.edtpass, "5678");
        type(page, R.id.edtpassagain, "5679");
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> shows(main, "کلمه عبور و تکرار آن یکسان نیست."));
        settle();
        assertEquals("1234", server.state().getAsJsonObject("driver").get("password").getAsString());
        type(page, R.id.edtpassagain, "5678");
        page.findViewById(R.id.btnSend).performClick();
        waitFor(() -> shows(main, "کلمه عبور با موفقیت تغییر یافت."));
        // A successful change clears the password field.
        assertEquals("", text(page, R.id.edtpass));
        assertEquals("5678", server.state().getAsJsonObject("driver").get("password").getAsString());
    }

    @Test
    public void aboutShowsTheServersText() {
        MainActivity main = mainScreen();
        View page = pageView(main, R.id.btn_about);
        // The phone field is the one waited on; the other fields are read once it holds the
        // server's value.
        waitFor(() -> text(page, R.id.txtphone).equals("021-00000000"));
        assertEquals("سرویس مدارس", text(page, R.id.txttitle));
        assertEquals("www.example.com", text(page, R.id.txtweb));
        assertTrue(text(page, R.id.txtjust).startsWith("سامانه"));
    }
}
