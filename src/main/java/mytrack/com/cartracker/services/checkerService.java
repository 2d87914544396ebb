/*
 * Repeatedly checks network reachability and GPS status and reports each pairing as a result code
 * to the ResultReceiver passed in the starting intent. onHandleIntent builds a MyTimerTask and
 * schedules it on the shared static Timer. The task's constructor at once sends code 1 with a
 * start message, and each run sends 11 (online, GPS on), 10 (online, GPS off), 2 (offline, GPS on)
 * or 3 (both off). The checks keep running on the Timer's own thread after onHandleIntent returns.
 */
package mytrack.com.cartracker.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import mytrack.com.cartracker.retrofit.Constants;

public class checkerService extends IntentService {
    static Timer timer = new Timer();
    MyTimerTask timerTask;
    ResultReceiver resultReceiver;
    Context context;
    public checkerService() {
        super(checkerService.class.getName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        context = getApplicationContext();
        // The intent must carry a ResultReceiver under "receiver"; if it does not, the send in the
        // task constructor fails on a null reference.
        resultReceiver = intent.getParcelableExtra("receiver");
        // This must come after resultReceiver is assigned, because the constructor sends code 1
        // through it at once.
        timerTask = new MyTimerTask();
        // The first check runs after 100 ms, then every 5000 ms; each new intent cancels the
        // checks already running, so one task reports, to the newest receiver.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 100, 5000);
    }


    // Connectivity check: a single ping must succeed
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // waitFor blocks the timer thread until ping exits, and exit status 0 means a reply
            // arrived.
            Process ipProcess = runtime.exec("ping -c 1 " + Constants.pingHost());
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean isGPSEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(LOCATION_SERVICE);
        // This reports whether the GPS provider is switched on, not whether a location fix exists.
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

    }


    class MyTimerTask extends TimerTask {
        public MyTimerTask() {

            Bundle bundle = new Bundle();
            bundle.putString("start", "Timer Started....");
            resultReceiver.send(1, bundle);
        }

        @Override
        public void run() {
            int resultCode = 3;
            // Each test calls isOnline afresh, so one tick can run up to three pings; for example,
            // offline with GPS off pings three times before reaching 3.
            if (isOnline() &&
                    isGPSEnabled(context)) {
                      /* gps && con */
                resultCode = 11;
            } else if (isOnline() &&
                    !isGPSEnabled(context)) {
                     /* gps_off con */
                resultCode = 10;

            } else if (!isOnline() &&
                    isGPSEnabled(context)) {
             /* gps con_off */
                resultCode = 2;

            } else {
           /* gps_off con_off  */
                resultCode = 3;

            }

            resultReceiver.send(resultCode, null);
        }
    }
}
