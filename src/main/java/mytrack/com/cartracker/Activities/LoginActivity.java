/*
 * Signs a driver in: the email and password typed here go to callerService.Login with this
 * activity as the ServerListener, and the reply comes back through onSuccess or onFailure. A reply
 * whose error field is "0" carries the user id in result. That id is attached to the OneSignal
 * device as the driverId tag and stored under the "userid" preference that MainActivity reads, and
 * then the activity hands over to MainActivity and finishes. A rejected reply or a failed call
 * brings the login button back. Separately, each OneSignal subscription change stores the new
 * subscription user id under "tokenId".
 */
package mytrack.com.cartracker.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.AuthenticationReq;
import mytrack.com.cartracker.retrofit.ServerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own server callback and OneSignal subscription observer, so both server replies and
 * subscription changes arrive on this instance.
 */
public class LoginActivity extends AppCompatActivity implements ServerListener, OSSubscriptionObserver {
    MaterialRippleLayout add_button_ripple;
    TextView btnLogin;
    Context context;
    AppCompatEditText edtMail;
    AppCompatEditText edtPass;
    ServerListener sl;
    SpinKitView spin_kit;
    /**
     * Starts empty and is set only by a successful Authentication reply. The SendNotification
     * branch saves it as it stands, so reaching that branch first would store the empty string.
     */
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppController.setActivityContext(this, this);
        OneSignal.addSubscriptionObserver(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.context = this;
        defineView();
        // Assigned after defineView, which works because the click listener reads sl only when
        // tapped, and by then onCreate has finished.
        this.sl = this;
    }

    private void defineView() {
        this.edtMail = (AppCompatEditText) findViewById(R.id.edtMail);
        this.edtPass = (AppCompatEditText) findViewById(R.id.edtPass);
        this.btnLogin = (TextView) findViewById(R.id.btnLogin);
        this.add_button_ripple = (MaterialRippleLayout) findViewById(R.id.add_button_ripple);
        this.spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        // Focus goes to the email field and the next line forces the soft keyboard open, so typing
        // can start at once.
        this.edtMail.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed for this check: an email of three spaces is rejected,
                // while a password of three spaces passes and is sent.
                if (LoginActivity.this.edtMail.getText().toString().trim().equals("") || LoginActivity.this.edtPass.getText().toString().equals("")) {
                    // Any empty field stops here with a snackbar and no request.
                    Utility.makeSnakbar("لطفا نام کاربری و پسورد را وارد کنید.");
                    return;
                }
                // Hiding the button keeps the request from being sent twice. Every failure path
                // shows it again.
                LoginActivity.this.btnLogin.setVisibility(View.GONE);
                Utility.hideKeyboard(LoginActivity.this);
                // The request carries the texts exactly as typed, so any surrounding spaces in the
                // email reach the server; the trim above applies only to the empty check.
                callerService.Login(LoginActivity.this.sl, new AuthenticationReq(LoginActivity.this.edtMail.getText().toString(), LoginActivity.this.edtPass.getText().toString()));
            }
        });
    }

    @Override
    public void onSuccess(int methodName, JsonObject data) {
        if (methodName == myMethods.Authentication.getMethodValue()) {
            // Both error and result must be present in the reply; a missing key fails here before
            // any branch runs.
            String error = data.get("error").getAsString();
            String result = data.get("result").getAsString();
            // Only the exact string "0" counts as success; any other error value becomes the
            // snackbar text below.
            if (error.equals("0")) {
                JSONObject tags = new JSONObject();
                try {
                    this.userId = result;
                    tags.put("driverId", this.userId);
                    // Attaches driverId to this device's OneSignal tags before the id is saved
                    // locally.
                    OneSignal.sendTags(tags);
                    PreferencesData.saveString(this.context, "userid", this.userId);
                    Intent i = new Intent(this.context, MainActivity.class);
                    startActivity(i);
                    // Finishing removes the login screen, so pressing back in MainActivity does
                    // not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block whether or not put succeeded, logging whatever the tags
                // object holds.
                Log.i("tags", tags.toString());
                return;
            }
            // Rejected login: the controls come back and the snackbar shows the server's error
            // value.
            this.add_button_ripple.setVisibility(View.VISIBLE);
            this.spin_kit.setVisibility(View.GONE);
            this.btnLogin.setVisibility(View.VISIBLE);
            Utility.makeSnakbar(error);
        } else if (methodName == myMethods.SendNotification.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                PreferencesData.saveString(this.context, "userid", this.userId);
                Intent i = new Intent(this.context, MainActivity.class);
                startActivity(i);
                finish();
                return;
            }
            // Unlike the Authentication branch, a rejected reply here restores the controls
            // without showing any message.
            this.add_button_ripple.setVisibility(View.VISIBLE);
            this.spin_kit.setVisibility(View.GONE);
            this.btnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int methodName, String message) {
        // The call itself failed: same restore as a rejected login, with the failure message
        // shown.
        this.add_button_ripple.setVisibility(View.VISIBLE);
        this.btnLogin.setVisibility(View.VISIBLE);
        this.spin_kit.setVisibility(View.GONE);
        Utility.makeSnakbar(message);
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // getTo is the state after the change; its user id overwrites the earlier tokenId each
        // time this fires.
        PreferencesData.saveString(this, "tokenId", stateChanges.getTo().getUserId());
    }
}
