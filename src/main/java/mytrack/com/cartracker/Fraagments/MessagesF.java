/*
 * Lists the user's messages from the server and lets a long press delete one after confirmation.
 * onCreateView requests the list with the stored user id, and the MessageList reply rebuilds
 * newslist and a new adapter. A confirmed delete sends the message's id and queues the item in
 * deletedItems. Each DeleteMessages reply or failure then dequeues one item, and only a success
 * removes it from newslist and refreshes the adapter. Replies are matched to items by order alone,
 * so the server must answer deletes in the order they were sent.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;

import mytrack.com.cartracker.Adapters.NewAdapter;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.dialogs.ConfirmationDialog;
import mytrack.com.cartracker.dialogs.MyListener;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.DeleteMessageReq;
import mytrack.com.cartracker.objects.MessageReq;
import mytrack.com.cartracker.objects.News;
import mytrack.com.cartracker.retrofit.ServerListener;

public class MessagesF extends Fragment implements ServerListener {
    ListView list;
    Context context;
    ServerListener sl;
    TextView txtempty;
    /**
     * newslist backs the adapter. A removal here followed by notifyDataSetChanged drops the row
     * without building a new adapter.
     */
    ArrayList<News> newslist = new ArrayList<>();
    /**
     * Set when a MessageList reply arrives. Long presses, and therefore deletes, can only happen
     * on rows this adapter supplies.
     */
    NewAdapter adapter;
    /**
     * The items whose delete was confirmed, in the order they were sent; each DeleteMessages reply
     * or failure takes the oldest.
     */
    ArrayDeque<News> deletedItems = new ArrayDeque<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();
        sl = this;
        list = (ListView) v.findViewById(R.id.list);
        txtempty = (TextView) v.findViewById(R.id.txtempty);
        // The list request is sent on every view creation, using the user id stored under userid.
        callerService.Messages(sl, new MessageReq(PreferencesData.getString(context, "userid")));
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                final ConfirmationDialog dialog = new ConfirmationDialog(context, "\u0622\u06cc\u0627 \u0627\u0632 \u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0622\u06cc\u062a\u0645 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
                dialog.setListener(new MyListener() {
                    @Override
                    public void accepted() {
                        // The request carries the message's server id. The item is queued so its
                        // row can be removed only after the server confirms.
                        callerService.DeleteMessage(sl,new DeleteMessageReq(PreferencesData.getString(context,"userid"),newslist.get(position).getId()+""));
                        deletedItems.add(newslist.get(position));
                    }

                    @Override
                    public void rejected() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        return v;
    }


    @Override
    public void onSuccess(int methodName, JsonObject data) {
        if (methodName == myMethods.MessageList.getMethodValue()) {
            // The list is cleared before the error check, so it is empty after an error reply as
            // well.
            newslist.clear();
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                // A result that is not a JSON array is treated as zero messages.
                JsonArray array = new JsonArray();
                if (data.get("result").isJsonArray())
                    array = data.getAsJsonArray("result");
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    String title = object.get("title").getAsString();
                    // message is optional in each entry and defaults to an empty detail, while
                    // title, time and id are read without a null check.
                    String detail = "";
                    if (object.get("message")!=null)
                        detail = object.get("message").getAsString();
                    newslist.add(new News(title, detail, object.get("time").getAsString(), object.get("id").getAsString()));
                }
                // The empty notice is set only when the reply holds no messages.
                if (newslist.size() == 0) {
                    txtempty.setText("\u067e\u06cc\u0627\u0645\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                    txtempty.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on each load over the same newslist instance, and later
                // removals change that instance.
                adapter = new NewAdapter(getActivity(), newslist);

                list.setAdapter(adapter);
            } else
                Utility.makeSnakbar(error);
        }else if (methodName==myMethods.DeleteMessages.getMethodValue()){
            String error=data.get("error").getAsString();
            // The oldest queued item is taken before the error check, so the queue stays aligned
            // even when the server rejects a delete. For example, if A and then B are deleted and
            // the first reply is an error, A leaves the queue and the next reply is matched to B.
            News deleted=deletedItems.poll();
        if (error.equals("0")){
            // Removes the item queued in accepted() and leaves the rest of the list as it is.
            newslist.remove(deleted);
            adapter.notifyDataSetChanged();
        }else
            Utility.makeSnakbar(error);
        }
    }

    @Override
    public void onFailure(int methodName, String message) {
        // A failed delete also dequeues one item, which keeps later replies matched to their
        // items. The row stays in the list.
        if (methodName == myMethods.DeleteMessages.getMethodValue())
            deletedItems.poll();
        Utility.makeSnakbar(message);
    }
}
