/*
 * Lets the user set a new password. A tap on the send button checks the two password fields
 * locally. Only when both are filled and identical does it send a ChangePassReq with the stored
 * user id and the new password. The fragment is its own ServerListener: a ChangePass reply with
 * error "0" clears both fields and shows a confirmation, while any other error text or failure
 * message is shown in a snackbar.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.ChangePassReq;
import mytrack.com.cartracker.retrofit.ServerListener;

public class ChangePassFr extends Fragment implements ServerListener {
    Context context;
    TextView btnSend;
    EditText edtpass, edtpassagain;
    ServerListener sl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_pass, container, false);
        context = getContext();
        btnSend = (TextView) v.findViewById(R.id.btnSend);
        edtpass = (EditText) v.findViewById(R.id.edtpass);
        edtpassagain = (EditText) v.findViewById(R.id.edtpassagain);
        sl = this;
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses trimmed text, so fields holding only spaces count as empty.
                // The equality check below compares untrimmed text, so "ab " and "ab" pass this
                // check but then differ.
                if (edtpass.getText().toString().trim().equals("") || edtpassagain.getText().toString().trim().equals(""))
                    Utility.makeSnakbar("\u0641\u06cc\u0644\u062f\u0647\u0627 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u067e\u0631 \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f.");
                else if (edtpass.getText().toString().equals(edtpassagain.getText().toString()))
                    callerService.ChangePass(sl, new ChangePassReq(PreferencesData.getString(context, "userid"), edtpass.getText().toString()));
                else Utility.makeSnakbar("\u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0648 \u062a\u06a9\u0631\u0627\u0631 \u0622\u0646 \u06cc\u06a9\u0633\u0627\u0646 \u0646\u06cc\u0633\u062a.");
            }
        });
        return v;
    }


    @Override
    public void onSuccess(int methodName, JsonObject data) {
        // Replies for other methods are ignored here.
        if (methodName == myMethods.ChangePass.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                // The fields are cleared only after the server reports success, so a rejected
                // change leaves the typed values in place for a retry.
                edtpass.setText("");
                edtpassagain.setText("");
                Utility.makeSnakbar("\u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u063a\u06cc\u06cc\u0631 \u06cc\u0627\u0641\u062a.");
            } else Utility.makeSnakbar(error);
        }
    }

    @Override
    public void onFailure(int methodName, String message) {
        // Failures are shown for any method, without checking methodName.
        Utility.makeSnakbar(message);
    }
}
