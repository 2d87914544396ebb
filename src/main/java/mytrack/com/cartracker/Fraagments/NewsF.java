/*
 * Fetches news entries for the stored user id when the view is created and shows them in a list
 * through NewAdapter. The fragment is its own ServerListener. A News reply with error "0" builds a
 * fresh list and adapter from the result array, while a non-zero error or a failure shows a
 * snackbar.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mytrack.com.cartracker.Adapters.NewAdapter;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.News;
import mytrack.com.cartracker.objects.NewsReq;
import mytrack.com.cartracker.retrofit.ServerListener;

public class NewsF extends Fragment implements ServerListener {
    ListView list;
    Context context;
    ListView listView;
    ServerListener sl;
    TextView txtempty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();
        sl = this;
        list = (ListView) v.findViewById(R.id.list);
        txtempty = (TextView) v.findViewById(R.id.txtempty);
        callerService.News(sl, new NewsReq(PreferencesData.getString(context, "userid")));
        return v;
    }


    @Override
    public void onSuccess(int methodName, JsonObject data) {
        if (methodName == myMethods.News.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                JsonArray array = new JsonArray();
                // A result that is not an array leaves the empty array in place, which gives zero
                // entries and shows the empty notice.
                if (data.get("result").isJsonArray())
                    array = data.getAsJsonArray("result");
                ArrayList<News> newslist = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    // Unlike the messages list, each entry here must carry title, detail, time and
                    // id, all read without null checks.
                    newslist.add(new News(object.get("title").getAsString(), object.get("detail").getAsString(), object.get("time").getAsString(), object.get("id").getAsString()));
                }
                // Only the visibility changes; the notice shows whatever text the view already
                // holds.
                if (newslist.size() == 0)
                    txtempty.setVisibility(View.VISIBLE);
                // Each reply builds its own list and adapter, so nothing is kept between loads.
                NewAdapter adapter = new NewAdapter(getActivity(), newslist);
                list.setAdapter(adapter);
            } else
                Utility.makeSnakbar(error);
        }
    }

    @Override
    public void onFailure(int methodName, String message) {
        // Failures for any method are shown the same way.
        Utility.makeSnakbar(message);
    }
}
