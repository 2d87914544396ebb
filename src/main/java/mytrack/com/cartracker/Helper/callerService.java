/*
 * Turns each request object into a call on the Retrofit interface and delivers its reply
 * asynchronously to a ServerListener. Each public method reads the request's getters in the order
 * the matching reqInterface method takes them, then passes the call, the listener and a myMethods
 * tag to send. send enqueues the call and maps the outcome to onSuccess or onFailure, carrying
 * that tag's number. The Retrofit service is built lazily and rebuilt whenever the configured base
 * URL changes, so every method shares one client per URL.
 */
package mytrack.com.cartracker.Helper;

import com.google.gson.JsonObject;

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
import mytrack.com.cartracker.retrofit.Constants;
import mytrack.com.cartracker.retrofit.ServerListener;
import mytrack.com.cartracker.retrofit.reqInterface;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends each request through reqInterface and answers the listener, on the main thread, with
 * onSuccess(method value, reply) or onFailure(method value, message).
 */
public class callerService {
    /**
     * Cached client, together with the base URL it was built for.
     */
    private static reqInterface service;
    private static String serviceUrl;

    private static reqInterface api() {
        String baseUrl = Constants.baseUrl();
        // Constants.baseUrl reads a system property on each call. If it differs from serviceUrl,
        // for example a test server on a new port, the client is rebuilt and later calls go to the
        // new address; calls already enqueued keep the old client.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            // The Gson converter parses each reply body into the JsonObject that listeners
            // receive.
            service = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(reqInterface.class);
            serviceUrl = baseUrl;
        }
        return service;
    }

    private static void send(Call<JsonObject> call, final ServerListener sl, final myMethods method) {
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // listeners may touch views.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful covers status codes 200 to 299. A 2xx reply without a body, or any
                // other code such as 500, goes to onFailure with the code appended in parentheses,
                // as in (500).
                if (response.isSuccessful() && response.body() != null)
                    sl.onSuccess(method.getMethodValue(), response.body());
                else
                    sl.onFailure(method.getMethodValue(), "\u067e\u0627\u0633\u062e \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0632 \u0633\u0631\u0648\u0631 (" + response.code() + ")");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no response was read at all, such as a connection error or timeout,
                // or when the body could not be converted; the message carries no detail from t.
                sl.onFailure(method.getMethodValue(), "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
            }
        });
    }

    /**
     * Wraps a plain string as a text/plain multipart part for UploadFile.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static void Login(ServerListener sl, AuthenticationReq req) {
        // Arguments are positional, so their order must match the parameter order of
        // reqInterface.login; swapping two strings would send each under the other's name.
        send(api().login(req.getKey(), req.getAction(), req.getType(), req.getMobile(), req.getPassword()), sl, myMethods.Authentication);
    }

    public static void getPointConditionSetting(ServerListener sl, PoinConditionSetting req) {
        send(api().getPointConditionSetting(req.getUserid(), req.getAction(), req.getKey()), sl, myMethods.Setting);
    }

    public static void DriverReq(ServerListener sl, DriverInfoReq req) {
        send(api().DriverProfile(req.getUserid(), req.getAction(), req.getKey()), sl, myMethods.Driver);
    }

    public static void About(ServerListener sl, AboutReq req) {
        send(api().About(req.getAction(), req.getKey(), req.getType()), sl, myMethods.About);
    }

    public static void ChangePass(ServerListener sl, ChangePassReq req) {
        send(api().ChangePass(req.getAction(), req.getKey(), req.getType(), req.getStep(), req.getUserid(), req.getPassword()), sl, myMethods.ChangePass);
    }

    public static void Messages(ServerListener sl, MessageReq req) {
        send(api().Messages(req.getAction(), req.getKey(), req.getType(), req.getStep(), req.getUserid()), sl, myMethods.MessageList);
    }

    public static void DeleteMessage(ServerListener sl, DeleteMessageReq req) {
        send(api().DeleteMessage(req.getAction(), req.getKey(), req.getStep(), req.getUserid(), req.getId()), sl, myMethods.DeleteMessages);
    }

    public static void SendMessage(ServerListener sl, SendMessageReq req) {
        send(api().SendMessage(req.getAction(), req.getKey(), req.getMessage(), req.getTitle(), req.getStep(), req.getUserid(), req.getType(), req.getStudentID()), sl, myMethods.SendMessage);
    }

    public static void News(ServerListener sl, NewsReq req) {
        send(api().News(req.getAction(), req.getKey(), req.getType(), req.getStep(), req.getUserid()), sl, myMethods.News);
    }

    public static void sendStudent(ServerListener sl, StudentReq req) {
        send(api().getStudent(req.getUserid(), req.getAction(), req.getKey(), req.getStep(), req.getTripid()), sl, myMethods.Student);
    }

    public static void SaveOrder(ServerListener sl, OrderReq req) {
        // The order data goes out as its string form.
        send(api().SaveOrder(req.getAction(), req.getKey(), req.getStep(), req.getData().toString(), req.getUserid()), sl, myMethods.SaveOrder);
    }

    public static void StartTrip(ServerListener sl, StartTripReq req) {
        send(api().StartTrip(req.getUserid(), req.getAction(), req.getKey(), req.getStep(), req.getType(), req.getLat(), req.getLang(), req.getSpeed()), sl, myMethods.TripStart);
    }

    public static void EndTrip(ServerListener sl, EndTripReq req) {
        send(api().EndTrip(req.getUserid(), req.getAction(), req.getKey(), req.getStep(), req.getType(), req.getTripid(), req.getLat(), req.getLang(), req.getSpeed()), sl, myMethods.TripENd);
    }

    public static void sendInp(ServerListener sl, TripReq req) {
        send(api().setTrip(req.getUserid(), req.getAction(), req.getKey(), req.getStep(), req.getStudentid(), req.getTripid(), req.getType(), req.getLat(), req.getLon(), req.getCancel()), sl, myMethods.Trip);
    }

    public static void sendPoint(ServerListener sl, PointReq req) {
        send(api().sendPoint(req.getUserid(), req.getAction(), req.getKey(), req.getData(), req.getTripid()), sl, myMethods.SavePoi);
    }

    public static void UploadFile(ServerListener sl, UploadReq req, MultipartBody.Part image) {
        // Each text field becomes its own text/plain part next to the image part, which the caller
        // builds.
        send(api().UploadImage(text(req.getUserid()), text(req.getAction()), text(req.getKey()), text(req.getStep()), text(req.getTripid()), image), sl, myMethods.Upload);
    }
}
