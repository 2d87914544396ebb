/*
 * Holds an authorisation key, which is empty until setAuthKey is called, and a baseResponse that
 * this class only exposes through getbResp.
 */
package mytrack.com.cartracker.objects;

public class AuthenticationInfo {
    String AuthKey = "";
    baseResponse bResp;

    public String getAuthKey() {
        return AuthKey;
    }

    public void setAuthKey(String authKey) {
        AuthKey = authKey;
    }

    public baseResponse getbResp() {
        return bResp;
    }
}
