/*
 * Lets the user mark an input and an output event for each student on the current trip, then hands
 * the collected TripReq records to a MyListenerList on save. onCreate binds the students list to
 * an inner adapter. Each row's input and output icons toggle the Student's status_in or status_out
 * and write a TripReq into the shared map. That TripReq carries the last stored location and the
 * userid and tripid preferences. Save passes the map to listener.accepted(Map) and dismisses, so
 * setListener must be called before the dialog is shown.
 */
package mytrack.com.cartracker.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.TripReq;

public class InputOutputDialog extends Dialog {
    TextView  btnSave;
    ListView listView;
    MyListenerList listener;
    Context context;
    ArrayList<Student> students =new ArrayList<>();
    ArrayList<TripReq> tripReqs =new ArrayList<>();
    ArrayList<TripReq> tripReqsOut =new ArrayList<>();
    /**
     * Holds pending requests keyed by position, student id and direction; for example, row 2 with
     * id 15 tapped on input gives "2-15in". Each key keeps only the latest tap.
     */
    Map<String, TripReq> map =new HashMap<>();





    public InputOutputDialog(Context context, ArrayList<Student> students) {
        super(context);
        this.context = context;
        // Keeps the caller's list itself, so status changes made by row taps are visible to the
        // caller through the same Student objects.
        this.students = students;

    }

    public MyListenerList getListener() {
        return listener;
    }

    public void setListener(MyListenerList listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inputout_dialog);
        // Not cancelable, so the only exit is Save, which always reports the map, even when it is
        // empty.
        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);


        btnSave = (TextView) findViewById(R.id.btnSave);





        listView = (ListView) findViewById(R.id.list);





        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the map as is, without copying; it holds only taps made while a latitude
                // was stored.
                listener.accepted(map);
                dismiss();
            }
        });
        final MyCustomAdapter adapter= new MyCustomAdapter();
        // The adapter shares the dialog's list instance rather than a copy.
        adapter.mData=students;
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);

    }






    /**
     * Adapter over the students list. Rows are recycled through the ViewHolder kept in each view's
     * tag, and every bind reinstalls the click handlers so they capture the current position and
     * Student.
     */
    private class MyCustomAdapter extends BaseAdapter {

        private ArrayList<Student> mData = new ArrayList<Student>();
        private LayoutInflater mInflater;

        public MyCustomAdapter() {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Appends one student and refreshes the list.
         */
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
            // Uses the row position as the id, so ids change if the list order changes.
            return position;
        }



        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates a new row only when no recycled view is given; the holder stored in its tag
            // spares findViewById on rebinds.
            if (convertView == null) {
                holder = new ViewHolder();


                // Inflated without a parent view, so the item root's layout params are not applied
                // by a parent.
                convertView = mInflater.inflate(R.layout.item_inp_out, null);

                holder.txtname =  convertView.findViewById(R.id.txtName);
                holder.imgInput =  convertView.findViewById(R.id.img_input);
                holder.imgOutput =  convertView.findViewById(R.id.img_output);
                holder.myimage =  convertView.findViewById(R.id.mypic);

                convertView.setTag(holder);
            } else {
                holder=(ViewHolder)convertView.getTag();
            }

        final Student item=   mData.get(position);

            holder.txtname.setText(item.getTitle());

            // Any status other than "0" counts as active; status_in must not be null, since equals
            // is called on it.
            if (item.getStatus_in().equals("0"))
            {
                holder.imgInput.setImageResource(R.drawable.input_deactive);
            }else
            {
                holder.imgInput.setImageResource(R.drawable.input_active);
                holder.imgInput.setTag("active");
            }

            if (item.getStatus_out().equals("0"))
            {
                holder.imgOutput.setImageResource(R.drawable.output_deactive);
            }else
            {
                holder.imgOutput.setImageResource(R.drawable.output_active);
                holder.imgOutput.setTag("active");
            }

            // Students with a null or empty image url get the nobody drawable, and a failed load
            // falls back to it as well.
            if (item.getImage()!=null && !item.getImage().equals(""))
            {
                Glide.with(context)
                        .load(item.getImage())
                        .placeholder(R.drawable.nobody)
                        .error(R.drawable.nobody)
                        .into(holder.myimage);
            }else

            {
                Glide.with(context)  .load(R.drawable.nobody)

                        .into(holder.myimage);
            }

            // The status is read at tap time, not bind time, which lets repeated taps alternate
            // between switching on and switching off.
            holder.imgInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (item.getStatus_in().equals("0")) {
                        // Location comes from the "lastlat" and "lastlan" preferences; only the
                        // latitude is tested for emptiness, so an empty longitude still passes.
                        String lastlat= PreferencesData.getString(getContext(),"lastlat","");
                        String lastlang= PreferencesData.getString(getContext(),"lastlan","");
                        // With no stored latitude the tap only shows a snackbar, leaving the map,
                        // the status and the icon unchanged.
                        if (lastlat.equals(""))
                        {
                            Utility.makeSnakbar("در حال حاضر هیچ نقطه جغرافیایی تشخیص داده نشده است.");

                        }else {
                            // Switching on records a TripReq whose last argument is "0" and flips
                            // status_in to "1".
                            map.put(position + "-" + item.getId() + "in", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "in",lastlat,lastlang, "0"));
                            item.setStatus_in("1");
                            holder.imgInput.setImageResource(R.drawable.input_active);
                        }
                    } else {
                        String lastlat=PreferencesData.getString(getContext(),"lastlat","");
                        String lastlang=PreferencesData.getString(getContext(),"lastlan","");

                        if (lastlat.equals(""))
                        {
                            Utility.makeSnakbar("در حال حاضر هیچ نقطه جغرافیایی تشخیص داده نشده است.");

                        }else
                        {
                            // Switching off replaces any pending entry for this key with one whose
                            // last argument is "1"; an on tap followed by an off tap leaves only
                            // the "1" record.
                            if (map.get(position + "-" + item.getId() + "in")==null) {

                                map.put(position + "-" + item.getId() + "in", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "in", lastlat, lastlang, "1"));
                            }else
                            {
                                map.remove(position + "-" + item.getId() + "in");
                                map.put(position + "-" + item.getId() + "in", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "in", lastlat, lastlang, "1"));

                            }
                            // Updates the status and icon directly, so the row changes without a
                            // notifyDataSetChanged rebind.
                            item.setStatus_in("0");
                            holder.imgInput.setImageResource(R.drawable.input_deactive);
                        }
                    }


                }
            });
            // Same toggle as the input icon, but it uses status_out, keys ending in "out" and
            // direction "out", so a row can hold an input and an output entry at once.
            holder.imgOutput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (item.getStatus_out().equals("0")) {
                        String lastlat=PreferencesData.getString(getContext(),"lastlat","");
                        String lastlang=PreferencesData.getString(getContext(),"lastlan","");
                        if (lastlat.equals(""))
                        {
                            Utility.makeSnakbar("در حال حاضر هیچ نقطه جغرافیایی تشخیص داده نشده است.");

                        }else {
                            map.put(position + "-" + item.getId() + "out", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "out",lastlat,lastlang, "0"));
                            item.setStatus_out ("1");
                            holder.imgOutput.setImageResource(R.drawable.output_active);
                        }
                    } else {
                        String lastlat=PreferencesData.getString(getContext(),"lastlat","");
                        String lastlang=PreferencesData.getString(getContext(),"lastlan","");

                        if (lastlat.equals(""))
                        {
                            Utility.makeSnakbar("در حال حاضر هیچ نقطه جغرافیایی تشخیص داده نشده است.");

                        }else
                        {
                            if (map.get(position + "-" + item.getId() + "out")==null) {

                                map.put(position + "-" + item.getId() + "out", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "out", lastlat, lastlang, "1"));
                            }else
                            {
                                map.remove(position + "-" + item.getId() + "out");
                                map.put(position + "-" + item.getId() + "out", new TripReq(PreferencesData.getString(context, "userid"), "" + item.getId(), PreferencesData.getString(context, "tripid"), "out", lastlat, lastlang, "1"));

                            }
                            item.setStatus_out("0");
                            holder.imgOutput.setImageResource(R.drawable.output_deactive);
                        }
                    }


                }
            });




            return convertView;
        }


        /**
         * Caches the row's views so that rebinding can skip the lookups.
         */
        public class ViewHolder {
            public TextView txtname ;
            public ImageView imgInput,imgOutput,myimage;

        }

    }


}
