/*
 * Callback pair for a server call's outcome, each tagged with an int call identifier.
 */
package mytrack.com.cartracker.retrofit;

import com.google.gson.JsonObject;

public interface ServerListener {

    void onSuccess(int methodName, JsonObject result);

    void onFailure(int methodName, String message);


}
