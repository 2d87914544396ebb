/*
 * Shows the students as rows with a name and a picture, and reports the tripReqs list to a
 * MyListenerList when Save is pressed. onCreate inflates the layout, hands the students list to an
 * inner adapter and wires Save. The adapter binds each row from a Student through a recycled
 * ViewHolder. setListener must be called before showing, because Save calls the listener without a
 * check.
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

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mytrack.com.cartracker.R;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.TripReq;

public class OrderDialog extends Dialog {
    TextView  btnSave;
    ListView listView ;
    MyListenerList listener;
    Context context;
    ArrayList<Student> students =new ArrayList<>();
    /**
     * This list is what accepted(ArrayList) receives on Save; each press passes the same instance,
     * not a copy.
     */
    ArrayList<TripReq> tripReqs =new ArrayList<>();






    public OrderDialog(Context context, ArrayList<Student> students) {
        super(context);
        this.context = context;
        // Stored by reference, then shared with the adapter in onCreate.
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
        setContentView(R.layout.order_dialog);
        // Not cancelable, so Save is the only exit, and it always notifies the listener.
        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);


        btnSave = (TextView) findViewById(R.id.btnSave);




         listView = (ListView) findViewById(R.id.list);





       btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls the ArrayList overload, whereas InputOutputDialog sends a Map.
                listener.accepted(tripReqs);
                dismiss();
            }
        });
        final MyCustomAdapter adapter= new MyCustomAdapter();
        // The adapter reads the dialog's list directly, so later changes to the caller's list
        // appear after notifyDataSetChanged.
        adapter.mData=students;
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);

    }






    /**
     * Renders one row per Student, binding only the name and the picture.
     */
    private class MyCustomAdapter extends BaseAdapter {

        private ArrayList<Student> mData = new ArrayList<Student>();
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
            // Uses the position as the id, so ids shift if the list is reordered.
            return position;
        }



        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates and looks up views only for new rows; recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                holder = new ViewHolder();


                convertView = mInflater.inflate(R.layout.item_childes, null);

                holder.txtname =  convertView.findViewById(R.id.txtName);
                // The picture view is a ShapedImageView from the gavinliu library, and Glide loads
                // into it like any ImageView.
                holder.imgStd =  convertView.findViewById(R.id.img);
                holder.imgdown =  convertView.findViewById(R.id.btndown);
                holder.imgup =  convertView.findViewById(R.id.btnup);

                convertView.setTag(holder);
            } else {
                holder=(ViewHolder)convertView.getTag();
            }

            Student item=   mData.get(position);
            holder.txtname.setText(item.getTitle());
            // A null or empty image url shows the nobody drawable, and a failed load falls back to
            // it as well.
            if (item.getImage()!=null && !item.getImage().equals(""))
            {
                Glide.with(context)
                        .load(item.getImage())
                        .placeholder(R.drawable.nobody)
                        .error(R.drawable.nobody)
                        .into(holder.imgStd);
            }else

            {
                Glide.with(context)  .load(R.drawable.nobody)

                        .into(holder.imgStd);
            }







            return convertView;
        }


        /**
         * Caches the row's name, picture, and down and up button views.
         */
        public class ViewHolder {
            public TextView txtname ;
            public ImageView imgdown,imgup;
            public ShapedImageView imgStd;

        }

    }


}
