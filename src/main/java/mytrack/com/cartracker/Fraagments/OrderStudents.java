/*
 * Lets the user reorder a list of students fetched from the server and then save that order.
 * onCreateView requests the student list with the stored user id. onSuccess fills the shared
 * students list and binds it to MyCustomAdapter, whose up and down arrows swap neighbouring
 * entries in place. The save button sends students in their current order as pairs of student id
 * and index. A successful save reply shows a snackbar and goes back after a delay, and both server
 * replies arrive in the same onSuccess, told apart by methodName.
 */
package mytrack.com.cartracker.Fraagments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mytrack.com.cartracker.Adapters.NewAdapter;
import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.OrderReq;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.StudentReq;
import mytrack.com.cartracker.retrofit.ServerListener;

public class OrderStudents extends Fragment implements ServerListener {

    ListView list;
    TextView btnSave, txtempty;
    LinearLayout root;
    Context context;
    Snackbar snackbar;
    NewAdapter adapter;
    int deletedPosition;
    CardView carhead;
    ServerListener sl;
    /**
     * MyCustomAdapter.mData is set to this same list, so arrow swaps reorder it and the save
     * button sends whatever order it holds; it is cleared and refilled on each student reply.
     */
    ArrayList<Student> students = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_order, container, false);
        context = getContext();
        // Kept as the listener for callerService calls, including the one made inside the
        // anonymous click listener, where this would refer to the listener object.
        sl = this;
        list = (ListView) v.findViewById(R.id.list);

        // The reply is handled in onSuccess under the Student method value, which either binds the
        // list or shows the empty state.
        callerService.sendStudent(sl, new StudentReq(PreferencesData.getString(context, "userid")));

        btnSave = (TextView) v.findViewById(R.id.btnSave);
        txtempty = (TextView) v.findViewById(R.id.txtempty);
        carhead = (CardView) v.findViewById(R.id.carhead);
        root = (LinearLayout) v.findViewById(R.id.root);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent for an empty list; in that case the empty state has already
                // hidden the button.
                if (students.size() > 0) {
                    JsonArray array = new JsonArray();

                    // Index i becomes the order value, so after moving student 7 above student 3
                    // the array is [{student:7,order:0},{student:3,order:1}].
                    for (int i = 0; i < students.size(); i++) {
                        JsonObject object = new JsonObject();
                        object.addProperty("student", students.get(i).getId());
                        object.addProperty("order", i);

                        array.add(object);
                    }

                    callerService.SaveOrder(sl, new OrderReq(PreferencesData.getString(context, "userid"), array));
                }
            }
        });

        return v;
    }

    @Override
    public void onSuccess(int methodName, JsonObject data) {

        // Only the Student and SaveOrder method values are handled; a reply for any other method
        // is ignored.
        if (methodName == myMethods.Student.getMethodValue()) {

            // For the student list, an error value other than "0" changes nothing on screen.
            if (data.get("error").getAsString().equals("0")) {
                students.clear();
                JsonArray array = new JsonArray();

                // If result is not an array, the empty array is kept and the empty state below is
                // shown.
                if (data.get("result").isJsonArray()) {
                    array = data.getAsJsonArray("result");
                }
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    students.add(new Student(object.get("id").getAsInt(), object.get("title").getAsString(),
                            object.get("image").getAsString(), object.get("status_in").getAsString(), object.get("status_out").getAsString()));
                }
                if (students.size() > 0) {
                    // Assigning students itself rather than a copy is what lets row swaps reorder
                    // the list the save button reads.
                    MyCustomAdapter adapter = new MyCustomAdapter();
                    adapter.mData = students;
                    list.setAdapter(adapter);
                } else {
                    // Empty state: the header card and save button are hidden and the empty-list
                    // text is shown.
                    carhead.setVisibility(View.GONE);
                    txtempty.setText("دانش آموزی ثبت نشده است.");
                    txtempty.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
            }

        } else if (methodName == myMethods.SaveOrder.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                Snackbar snackbar = Snackbar.make(root, "ترتیب دانش آموزان با موفقیت ذخیره شد.", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                CoordinatorLayout.LayoutParams snackBarParams =
                        (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                snackbarView.setLayoutParams(snackBarParams);
                snackbar.show();
                // Goes back from the current activity 3.2 seconds after the success snackbar is
                // shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppController.getCurrentActivity().onBackPressed();
                    }
                }, 3200L);
            } else {
                // A non-zero error value is shown to the user as the message.
                Utility.makeSnakbar(error);
            }
        }
    }

    @Override
    public void onFailure(int methodName, String message) {

        // Failures of either request are only reported with a snackbar; the list and buttons stay
        // as they were.
        Utility.makeSnakbar(message);
    }

    /**
     * Binds each student to a row with name, photo and up/down arrows; mData is replaced by the
     * fragment's students list in onSuccess before the adapter is attached.
     */
    public class MyCustomAdapter extends BaseAdapter {
        private ArrayList<Student> mData = new ArrayList<>();
        private LayoutInflater mInflater;


        public MyCustomAdapter() {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final Student item) {
            mData.add(item);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Student getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the id, so it follows the position, not the student.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_childes, null);

                holder.txtname = (TextView) convertView.findViewById(R.id.txtName);
                holder.imgStd = (ShapedImageView) convertView.findViewById(R.id.img);
                holder.imgdown = (ImageView) convertView.findViewById(R.id.btndown);
                holder.imgup = (ImageView) convertView.findViewById(R.id.btnup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Student item = mData.get(position);


            holder.txtname.setText(item.getTitle());

            // The first row cannot move up, so its up arrow is disabled and greyed.
            if (position == 0) {
                holder.imgup.setImageResource(R.drawable.up_btn_disable);
                holder.imgup.setEnabled(false);
                holder.imgup.setClickable(false);
            } else {
                holder.imgup.setImageResource(R.drawable.up_btn);
                // recycled rows may have been disabled
                holder.imgup.setEnabled(true);
                holder.imgup.setClickable(true);
            }

            // Compared with students rather than mData, which are the same list once onSuccess
            // assigns it.
            if (position == students.size() - 1) {
                holder.imgdown.setImageResource(R.drawable.down_btn_disable);
                holder.imgdown.setEnabled(false);
                holder.imgdown.setClickable(false);
            } else {
                holder.imgdown.setImageResource(R.drawable.down_btn);
                holder.imgdown.setEnabled(true);
                holder.imgdown.setClickable(true);
            }


            // Listeners are reattached on every bind so they capture this row's position and item;
            // position + 1 stays in range because the last row's down arrow is disabled.
            holder.imgdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With rows [A,B,C], pressing B's down arrow at position 1 puts C at 1 and B
                    // at 2, giving [A,C,B].
                    mData.set(position, mData.get(position + 1));
                    mData.set(position + 1, item);
                    // Redraws every visible row, so arrows, names and captured positions are
                    // rebound to the new order.
                    list.invalidateViews();

                }
            });

            holder.imgup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the down swap; position - 1 stays in range because the first row's
                    // up arrow is disabled.
                    mData.set(position, mData.get(position - 1));
                    mData.set(position - 1, item);

                    list.invalidateViews();
                }
            });


            // A missing or empty image URL falls through to the default drawable; a failed load
            // also shows it.
            if (item.getImage() != null && !item.getImage().equals("")) {
                Glide.with(context)
                        .load(item.getImage()).
                        placeholder(R.drawable.nobody).
                        error(R.drawable.nobody).
                        into(holder.imgStd);
            } else {
                Glide.with(context)
                        .load(R.drawable.nobody).
                        into(holder.imgStd);
            }


            return convertView;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip repeated findViewById calls.
         */
        public class ViewHolder {
            public TextView txtname;
            public ShapedImageView imgStd;
            public ImageView imgdown, imgup;
        }
    }
}
