package mytrack.com.cartracker.retrofit;

import com.google.gson.JsonObject;

/**
 * Receives either a status with the JSON body, or an error code and message.
 */
public interface ServerListener {

    void onSuccess(int _status, JsonObject result);

    void onFailure(int _error, String _message);


}
