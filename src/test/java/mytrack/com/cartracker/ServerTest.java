/*
 * Sends each callerService request to a running server and checks the JSON reply that reaches one
 * shared ServerListener. The listener records the method code together with either the reply
 * object or the failure message. call clears reply, fires the request and waits through waitFor
 * until onSuccess stores a new one, so each request must finish before the next starts. ok asserts
 * the reply's error is the string "0" and returns its result, refused asserts any other error and
 * returns that message, and size counts a result array. Some tests also read server.state() to
 * confirm what the requests stored, and one stops the server to reach the failure path.
 */
package mytrack.com.cartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.AboutReq;
import mytrack.com.cartracker.objects.AuthenticationReq;
import mytrack.com.cartracker.objects.ChangePassReq;
import mytrack.com.cartracker.objects.DeleteMessageReq;
import mytrack.com.cartracker.objects.DriverInfoReq;
import mytrack.com.cartracker.objects.EndTripReq;
import mytrack.com.cartracker.objects.MessageReq;
import mytrack.com.cartracker.objects.NewsReq;
import mytrack.com.cartracker.objects.OrderReq;
import mytrack.com.cartracker.objects.PoinConditionSetting;
import mytrack.com.cartracker.objects.PointReq;
import mytrack.com.cartracker.objects.SendMessageReq;
import mytrack.com.cartracker.objects.StartTripReq;
import mytrack.com.cartracker.objects.StudentReq;
import mytrack.com.cartracker.objects.TripReq;
import mytrack.com.cartracker.objects.UploadReq;
import mytrack.com.cartracker.retrofit.ServerListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** callerService against the stand-in server over HTTP, for every action of the protocol. */
public class ServerTest extends AppTest {
    /**
     * Set only by the listener and read once waitFor returns.
     */
    private JsonObject reply;
    private String failure;
    private int method;
    /**
     * Both callbacks record methodName, so a test can check which myMethods value a reply carried.
     * onFailure leaves reply null, so call never treats a failed request as answered.
     */
    private final ServerListener listener = new ServerListener() {
        @Override
        public void onSuccess(int methodName, JsonObject data) {
            method = methodName;
            reply = data;
        }

        @Override
        public void onFailure(int methodName, String message) {
            method = methodName;
            failure = message;
        }
    };

    private JsonObject call(Runnable request) {
        // Cleared first, because otherwise the previous step's reply would end the wait at once.
        reply = null;
        request.run();
        waitFor(() -> reply != null);
        return reply;
    }

    private JsonElement ok(Runnable request) {
        JsonObject answer = call(request);
        // The server sends error as text, so success is the string "0" rather than a number.
        // result may be a string, an object or an array, depending on the request.
        assertEquals("0", answer.get("error").getAsString());
        return answer.get("result");
    }

    private String refused(Runnable request) {
        // Returns the message itself so a test can compare its exact wording.
        String error = call(request).get("error").getAsString();
        assertTrue(!error.equals("0"));
        return error;
    }

    private int size(Runnable request) {
        return ok(request).getAsJsonArray().size();
    }

    @Test
    public void driverSession() {
        // Login's result is the driver's user id, "7", which every later request passes as its
        // userid.
        assertEquals("7", ok(() -> callerService.Login(listener, new AuthenticationReq("09120000000", "1234"))).getAsString());
        assertEquals(myMethods.Authentication.getMethodValue(), method);
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", refused(() -> callerService.Login(listener, new AuthenticationReq("09120000000", "4321"))));
        // A wrong key is refused even for About. The default-built AboutReq used further down
        // carries the key the server accepts.
        AboutReq wrongKey = new AboutReq();
        wrongKey.key = "wrong";
        assertEquals("کلید نامعتبر است.", refused(() -> callerService.About(listener, wrongKey)));
        assertEquals("کاربر یافت نشد.", refused(() -> callerService.DriverReq(listener, new DriverInfoReq("8"))));
        assertEquals("رضایی", ok(() -> callerService.DriverReq(listener, new DriverInfoReq("7"))).getAsJsonObject().get("family").getAsString());
        assertEquals(40, ok(() -> callerService.getPointConditionSetting(listener, new PoinConditionSetting("7"))).getAsJsonObject().get("accuracy").getAsInt());
        assertEquals("021-00000000", ok(() -> callerService.About(listener, new AboutReq())).getAsJsonObject().get("phone").getAsString());
        // The new password stays on the server, as the next two logins show: 1234 is now refused
        // and 9999 accepted.
        ok(() -> callerService.ChangePass(listener, new ChangePassReq("7", "9999")));
        refused(() -> callerService.Login(listener, new AuthenticationReq("09120000000", "1234")));
        ok(() -> callerService.Login(listener, new AuthenticationReq("09120000000", "9999")));
    }

    @Test
    public void messagesNewsAndStudents() {
        // There are two messages to begin with. Deleting id 1 leaves one, and deleting it a second
        // time is refused as not found.
        assertEquals(2, size(() -> callerService.Messages(listener, new MessageReq("7"))));
        ok(() -> callerService.DeleteMessage(listener, new DeleteMessageReq("7", "1")));
        assertEquals("پیام یافت نشد.", refused(() -> callerService.DeleteMessage(listener, new DeleteMessageReq("7", "1"))));
        assertEquals(1, size(() -> callerService.Messages(listener, new MessageReq("7"))));
        ok(() -> callerService.SendMessage(listener, new SendMessageReq("t", "m", "7", "2", "")));
        // A request naming student 99 is refused. The sent count of 1 afterwards shows that only
        // the first message was stored.
        assertEquals("دانش آموز یافت نشد.", refused(() -> callerService.SendMessage(listener, new SendMessageReq("t", "m", "7", "1", "99"))));
        assertEquals(1, server.state().getAsJsonArray("sent").size());
        assertEquals(1, size(() -> callerService.News(listener, new NewsReq("7"))));

        // Each row takes order.size() before it is added, so students 13, 11 and 12 get positions
        // 0, 1 and 2.
        JsonArray order = new JsonArray();
        for (int id : new int[]{13, 11, 12}) {
            JsonObject row = new JsonObject();
            row.addProperty("student", id);
            row.addProperty("order", order.size());
            order.add(row);
        }
        ok(() -> callerService.SaveOrder(listener, new OrderReq("7", order)));
        // The list comes back in the saved order, so 13 is first. With no trip id, every status_in
        // is "0".
        JsonArray students = ok(() -> callerService.sendStudent(listener, new StudentReq("7"))).getAsJsonArray();
        assertEquals(13, students.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("0", students.get(0).getAsJsonObject().get("status_in").getAsString());
        // Dropping the row for 12 leaves position 2 empty, and the incomplete order is refused.
        order.remove(2);
        refused(() -> callerService.SaveOrder(listener, new OrderReq("7", order)));
    }

    @Test
    public void tripPointsAttendanceAndPhoto() throws Exception {
        // A missing lat is refused with a message that names the field.
        assertEquals("فیلد lat ارسال نشده است.", refused(() -> callerService.StartTrip(listener, new StartTripReq("7", null, "51.4", "0"))));
        String trip = ok(() -> callerService.StartTrip(listener, new StartTripReq("7", "35.7", "51.4", "0"))).getAsString();
        // Student 12 is marked in, then out, then out again with the last argument "1". That third
        // call clears the out mark, which is why the list below shows status_in "1" and status_out
        // "0".
        ok(() -> callerService.sendInp(listener, new TripReq("7", "12", trip, "in", "35.7", "51.4", "0")));
        ok(() -> callerService.sendInp(listener, new TripReq("7", "12", trip, "out", "35.7", "51.4", "0")));
        ok(() -> callerService.sendInp(listener, new TripReq("7", "12", trip, "out", "35.7", "51.4", "1")));
        StudentReq onTrip = new StudentReq("7");
        // Passing the trip id makes the list carry this trip's attendance marks.
        onTrip.setTripid(trip);
        JsonObject student = ok(() -> callerService.sendStudent(listener, onTrip)).getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("1", student.get("status_in").getAsString());
        assertEquals("0", student.get("status_out").getAsString());

        JSONArray points = new JSONArray().put(new JSONObject().put("lat", 35.7).put("lon", 51.4).put("speed", 3).put("time", 1));
        ok(() -> callerService.sendPoint(listener, new PointReq("7", points, trip)));
        // No trip with id "1" was started, so the point is refused.
        assertEquals("سفر یافت نشد.", refused(() -> callerService.sendPoint(listener, new PointReq("7", points, "1"))));
        // The four bytes ff d8 00 0d are sent as uploaded_file. Their Base64 form is "/9gADQ==",
        // which is what the stored image is expected to hold.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("uploaded_file", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{(byte) 0xff, (byte) 0xd8, 0, 13}));
        ok(() -> callerService.UploadFile(listener, new UploadReq("7", trip), photo));
        ok(() -> callerService.EndTrip(listener, new EndTripReq("7", trip, "35.8", "51.5", "0")));
        // A second EndTrip on the same trip is refused because the trip is already closed.
        refused(() -> callerService.EndTrip(listener, new EndTripReq("7", trip, "35.8", "51.5", "0")));

        // state() returns the trips keyed by the id that StartTrip returned.
        JsonObject stored = server.state().getAsJsonObject("trips").getAsJsonObject(trip);
        assertEquals(1, stored.getAsJsonArray("points").size());
        assertEquals("/9gADQ==", stored.getAsJsonObject("images").get("image1").getAsString());
        assertTrue(!stored.get("open").getAsBoolean());
    }

    @Test
    public void unreachableServerIsAFailure() {
        // With the server stopped, the request never gets a reply, so only onFailure runs.
        server.stop();
        // Cleared so that only this request's failure ends the wait.
        failure = null;
        callerService.News(listener, new NewsReq("7"));
        waitFor(() -> failure != null);
        assertEquals(myMethods.News.getMethodValue(), method);
        assertEquals("خطا در ارتباط با سرور", failure);
    }
}
