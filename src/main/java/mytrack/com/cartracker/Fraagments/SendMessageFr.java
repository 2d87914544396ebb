/*
 * Form for sending a titled message to the server, addressed by a recipient type chosen with three
 * radio buttons. The student list is requested in onStart only while students is null. Its reply
 * fills students and the spinner, with a prompt first, and only then enables the parent option,
 * whose checked state shows or hides the spinner. Send validates both text fields, maps the
 * checked button to a type code, requires a spinner choice for the parent type, and turns the
 * spinner position into a student id. Both server replies come through onSuccess, told apart by
 * methodName.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.SpinerAdapterHelper;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.SendMessageReq;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.StudentReq;
import mytrack.com.cartracker.retrofit.ServerListener;

public class SendMessageFr extends Fragment implements ServerListener {

    RadioButton rbSchool, rbCompany, rbParrent;
    EditText edtTitle, edtMessage;
    Context context;
    TextView btnSend;
    ServerListener sl;
    private Spinner childSpinner;
    /**
     * Null until the first student reply; getStudents uses null to decide whether to request, so
     * later onStart calls skip the request once a reply has arrived.
     */
    private ArrayList<Student> students;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_message, container, false);
        context = getContext();
        btnSend = (TextView) v.findViewById(R.id.btnSend);
        edtTitle = (EditText) v.findViewById(R.id.edttitle);
        edtMessage = (EditText) v.findViewById(R.id.edtmessage);
        rbSchool = (RadioButton) v.findViewById(R.id.rbSchool);
        rbCompany = (RadioButton) v.findViewById(R.id.rbCompany);
        rbParrent = (RadioButton) v.findViewById(R.id.rbParent);
        // Stays disabled until the student reply has filled the spinner, since this type needs a
        // chosen student.
        rbParrent.setEnabled(false);
        childSpinner = (Spinner) v.findViewById(R.id.child_spinner);

        rbParrent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean chcked) {
                if (chcked) {
                    childSpinner.setVisibility(View.VISIBLE);
                } else {
                    childSpinner.setVisibility(View.GONE);
                }
            }
        });

        // Must be set before onStart, where getStudents passes sl to callerService.
        sl = this;

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty.
                if (edtMessage.getText().toString().trim().equals("") ||
                        edtTitle.getText().toString().trim().equals("")) {
                    Utility.makeSnakbar("فیلدها را به درستی پر نکرده اید.");
                } else {
                    // Type codes: company 0, parent 1, school 2; with no button checked the value
                    // stays 0.
                    int type = 0;
                    if (rbCompany.isChecked()) type = 0;
                    else if (rbSchool.isChecked()) type = 2;
                    else if (rbParrent.isChecked()) type = 1;

                    // Position 0 is the prompt, so the parent type needs a real student choice.
                    if (type == 1 && childSpinner.getSelectedItemPosition() == 0) {
                        Utility.makeSnakbar("فیلدها را به درستی پر نکرده اید.");
                    } else {
                        // Sent empty while the spinner is at the prompt; a choice made earlier is
                        // still sent for the company and school types.
                        String selectedStudentID = "";
                        if (childSpinner.getSelectedItemPosition() > 0) {
                            // The prompt shifts spinner positions by one. Position 3 maps to
                            // students.get(2). Before the list loads the spinner reports -1.
                            selectedStudentID = String.valueOf(students.get(childSpinner.getSelectedItemPosition() - 1).getId());
                        }
                        callerService.SendMessage(sl, new SendMessageReq(edtTitle.getText().toString(), edtMessage.getText().toString(),
                                PreferencesData.getString(context, "userid"), type + "",
                                selectedStudentID));
                    }
                }
            }
        });

        return v;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, but only the first start before a reply sends a request.
        getStudents();
    }

    private void getStudents() {
        if (students == null) {
            callerService.sendStudent(sl, new StudentReq(PreferencesData.getString(context, "userid")));
        }
    }


    @Override
    public void onSuccess(int methodName, JsonObject data) {
        if (methodName == myMethods.SendMessage.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                // Fields are cleared only on success, so a failed send keeps the text for another
                // try.
                edtTitle.setText("");
                edtMessage.setText("");
                Utility.makeSnakbar("پیام با موفقیت ارسال شد.");
            } else {
                Utility.makeSnakbar(error);
            }
        } else if (methodName == myMethods.Student.getMethodValue()) {

            if (data.get("error").getAsString().equals("0")) {

                ArrayList<String> studentNames = new ArrayList<>();
                // Replaced rather than cleared, so students becomes non-null even with an empty
                // result, which stops further requests from getStudents.
                students = new ArrayList<>();
                JsonArray array = new JsonArray();

                if (data.get("result").isJsonArray()) {
                    array = data.getAsJsonArray("result");
                }
                // The prompt at index 0 keeps each name one position ahead of its entry in
                // students.
                studentNames.add(context.getString(R.string.chose_one));
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    students.add(new Student(object.get("id").getAsInt(), object.get("title").getAsString(),
                            object.get("image").getAsString(), object.get("status_in").getAsString(), object.get("status_out").getAsString()));
                    studentNames.add(object.get("title").getAsString());
                }
                // Always true because the prompt is added first, so the parent option is enabled
                // even when no students were returned.
                if (studentNames.size() > 0) {
                    SpinerAdapterHelper.initSpinner(getContext(), childSpinner, studentNames);
                    rbParrent.setEnabled(true);
                }
            }

        }
    }

    @Override
    public void onFailure(int methodName, String message) {
        // Failures of either request only show the message; the parent option stays as it was.
        Utility.makeSnakbar(message);
    }
}
