/*
 * Retrofit declarations for the app's server calls, each a POST whose reply is parsed into a Gson
 * JsonObject. All but the version check post to "./", the base URL's own directory, so they share
 * one endpoint and only the form field values, such as "action", "step" and "type", tell the
 * requests apart. Each method returns an unsent Call that the caller must execute or enqueue.
 * Field values are sent as their string form, and Retrofit leaves out a field whose value is null.
 */
package mytrack.com.cartracker.retrofit;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface reqInterface {
    /**
     * This is the only call with its own path and no parameters, so Retrofit sends the POST with
     * an empty body.
     */
    @POST("GetAppLastVer_Android")
    Call<JsonObject> VersionControl();

    /**
     * The fields are URL-encoded into the body as name=value pairs in parameter order, and the
     * password travels in that body like any other field.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> login(@Field("key") String key, @Field("action") String action, @Field("type") String type, @Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> getPointConditionSetting(@Field("userid") String userid, @Field("action") String action, @Field("key") String key);

    /**
     * lat, lon and cancel are Strings, so the caller formats coordinates and flags itself; the
     * text goes out unchanged apart from URL encoding.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> setTrip(@Field("userid") String userid, @Field("action") String action, @Field("key") String key, @Field("step") String step, @Field("studentid") String studentid, @Field("tripid") String tripid,
                             @Field("type") String type, @Field("lat") String lat, @Field("lon") String lon, @Field("cancel") String cancel);

    @Multipart
    @POST("./")
    Call<JsonObject> UploadImage
    (
            @Part("userid") RequestBody userid,
            @Part("action") RequestBody action,
            @Part("key") RequestBody key,
            @Part("step") RequestBody step,
            @Part("tripid") RequestBody tripid,
            @Part MultipartBody.Part image


    );


    /**
     * data is a JSONArray, and Retrofit's default string conversion calls toString on it, so the
     * array arrives as one field holding its JSON text; for example [[1,2]] is sent as
     * %5B%5B1%2C2%5D%5D.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> sendPoint(@Field("userid") String userid, @Field("action") String action, @Field("key") String key, @Field("data") JSONArray data, @Field("tripid") String tripid);

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> getStudent(@Field("userid")
                                        String userid,
                                @Field("action") String action,
                                @Field("key")
                                        String key,
                                @Field("step")
                                        String step,
                                @Field("tripid")
                                        String tripid);

    /**
     * Takes the same fields as EndTrip below except tripid, which StartTrip does not send.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> StartTrip
            (
                    @Field("userid") String userid,
                    @Field("action") String action,
                    @Field("key") String key,
                    @Field("step") String step,
                    @Field("type") String type,
                    @Field("lat") String lat,
                    @Field("lon") String lon,
                    @Field("speed") String speed
            );

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> EndTrip
            (
                    @Field("userid") String userid,
                    @Field("action") String action,
                    @Field("key") String key,
                    @Field("step") String step,
                    @Field("type") String type,
                    @Field("tripid") String tripid,
                    @Field("lat") String lat,
                    @Field("lon") String lon,
                    @Field("speed") String speed
            );

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> setPushNotifCode(@Field("action") String action,
                                      @Field("key") String key,
                                      @Field("userid") String userid,
                                      @Field("type") String type,
                                      @Field("token") String token,
                                      @Field("device") String device);

    /**
     * Takes the same five fields as News, so only the values, such as action, separate the two
     * requests.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> Messages(@Field("action") String action,
                              @Field("key") String key,
                              @Field("type") String type,
                              @Field("step") String step,
                              @Field("userid") String userid);

    /**
     * message and title are free text; form encoding escapes spaces and reserved characters, so
     * callers pass them unescaped.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> SendMessage(@Field("action") String action,
                                 @Field("key") String key,
                                 @Field("message") String message,
                                 @Field("title") String title,
                                 @Field("step") String step,
                                 @Field("userid") String userid,
                                 @Field("type") String type,
                                 @Field("studentid") String studentid);

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> ChangePass(@Field("action") String action,
                                @Field("key") String key,
                                @Field("type") String type,
                                @Field("step") String step,
                                @Field("userid") String userid,
                                @Field("password") String password);

    /**
     * Takes the same three fields as getPointConditionSetting; only the action value distinguishes
     * the two.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> DriverProfile(@Field("userid") String userid,
                                   @Field("action") String action,
                                   @Field("key") String key);

    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> News(@Field("action") String action,
                          @Field("key") String key,
                          @Field("type") String type,
                          @Field("step") String step,
                          @Field("userid") String userid);

    /**
     * data is a String here, unlike the JSONArray in sendPoint, so the caller serializes it before
     * the call.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> SaveOrder(@Field("action") String action,
                               @Field("key") String key,
                               @Field("step") String step,
                               @Field("data") String data,
                               @Field("userid") String userid);

    /**
     * id picks the message; like every field here it is a String, so the caller converts a numeric
     * id.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> DeleteMessage(@Field("action") String action,
                                   @Field("key") String key,
                                   @Field("step") String step,
                                   @Field("userid") String userid,
                                   @Field("id") String id);

    /**
     * The smallest request: only action, key and type, with no userid.
     */
    @FormUrlEncoded
    @POST("./")
    Call<JsonObject> About(@Field("action") String action,
                           @Field("key") String key,
                           @Field("type") String type);

}
