/*
 * Shows an information screen filled from the server. When the view is created it sends an
 * AboutReq, and the reply arrives through the ServerListener callbacks, because the fragment
 * passes itself as the listener. A reply whose error field is "0" has its title, detail, phone and
 * web text copied into the four views. Any other error value, or a failure message, is shown as a
 * snackbar.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.objects.AboutReq;
import mytrack.com.cartracker.retrofit.ServerListener;

public class About extends Fragment implements ServerListener {
    JustifiedTextView txtjust;
     TextView txttitle,txtphone,txtweb;
    ServerListener sl;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_about, container, false);
        context=getActivity();
        sl=this;
        txttitle=(TextView)v.findViewById(R.id.txttitle);
        txtjust=(JustifiedTextView)v.findViewById(R.id.txtjust);
        txtphone=(TextView)v.findViewById(R.id.txtphone);
        txtweb=(TextView)v.findViewById(R.id.txtweb);
        // The views are looked up before the request is sent, so the text fields already exist
        // when onSuccess runs.
        callerService.About(sl,new AboutReq());

        return v;
    }


    @Override
    public void onSuccess(int methodName, JsonObject data) {
         // Every reply is handled as the About reply, since methodName is not checked. An error of
         // "0" means success, and any other value is shown as it is.
         String error=data.get("error").getAsString();
        if (error.equals("0")) {
            JsonObject result=data.get("result").getAsJsonObject();
            String title=result.get("title").getAsString();
            String detail=result.get("detail").getAsString();
            String web=result.get("web").getAsString();
            String phone=result.get("phone").getAsString();
            txttitle.setText(title);
            txtjust.setText(detail);
            txtphone.setText(phone);
            txtweb.setText(web);
        }else
            Utility.makeSnakbar(error);
    }

    @Override

    public void onFailure(int methodName, String message) {
        // A failure shows the listener's message as a snackbar and leaves the views as they were.
        Utility.makeSnakbar(message);
    }
}
