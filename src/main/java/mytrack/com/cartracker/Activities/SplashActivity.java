package mytrack.com.cartracker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;

import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.objects.PoinConditionSetting;
import mytrack.com.cartracker.retrofit.ServerListener;

/**
 * Launcher. A saved driver gets the point-recording settings from the server, stored where home
 * reads them, and then the main screen; with no saved driver the login screen opens.
 */
public class SplashActivity extends AppCompatActivity implements ServerListener {
    /**
     * Set when new settings are stored; from then on home reads them for every reading.
     */
    public static boolean pointConditionChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.setActivityContext(this, this);
        String userid = PreferencesData.getString(this, "userid");
        if (userid.equals(""))
            open(LoginActivity.class);
        else
            callerService.getPointConditionSetting(this, new PoinConditionSetting(userid));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    @Override
    public void onSuccess(int methodName, JsonObject data) {
        // Without settings home keeps its defaults, so any reply goes on to the main screen.
        if (data.get("error").getAsString().equals("0")) {
            JsonObject result = data.get("result").getAsJsonObject();
            for (String key : new String[]{"distance", "angle", "angleDistance", "accuracy"})
                PreferencesData.saveInt(this, key, result.get(key).getAsInt());
            pointConditionChange = true;
        }
        open(MainActivity.class);
    }

    @Override
    public void onFailure(int methodName, String message) {
        open(MainActivity.class);
    }
}
