/*
 * Result code, error code and error message of a server reply, held in public fields with
 * read-only getters.
 */
package mytrack.com.cartracker.objects;

public class baseResponse {
    public int Result;
    public int ErrorCode;
    public String ErrorMessage;

    public int getResult() {
        return Result;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
