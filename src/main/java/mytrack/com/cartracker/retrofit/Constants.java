package mytrack.com.cartracker.retrofit;

/**
 * Server settings. The base URL and the host that the connectivity checks ping are Java system
 * properties, so a run can point them at this machine.
 */
public class Constants {
    public static final String Key = "cartracker-driver-key";

    public static String baseUrl() {
        return System.getProperty("cartracker.baseUrl", "http://127.0.0.1:8080/");
    }

    public static String pingHost() {
        return System.getProperty("cartracker.pingHost", "8.8.8.8");
    }
}
