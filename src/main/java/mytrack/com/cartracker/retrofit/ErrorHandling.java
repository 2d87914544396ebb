/*
 * Reduces two int fields to a code: 1 when statuesCode is nonzero, otherwise -1 when exceptionCode
 * is zero, otherwise 0.
 */
package mytrack.com.cartracker.retrofit;

import com.google.gson.JsonObject;

public class ErrorHandling {

    String errorMessage = "";
    int statuesCode;
    int exceptionCode;

    public int ErrorCode(JsonObject getServerObj) {
        if (statuesCode != 0) {
            return 1;
        } else if (exceptionCode == 0) {
            return -1;
        } else {
            return 0;
        }

    }
}
