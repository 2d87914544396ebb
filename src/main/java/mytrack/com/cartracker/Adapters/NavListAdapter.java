/*
 * Builds the rows of a navigation list. Each row is inflated from the layout id given at
 * construction and filled with the icon and title of the NavItem at that position, taken from the
 * same list that was handed to ArrayAdapter.
 */
package mytrack.com.cartracker.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mytrack.com.cartracker.R;
import mytrack.com.cartracker.objects.NavItem;

public class NavListAdapter  extends ArrayAdapter<NavItem>{
    Context context;
    int resLayout;
    List<NavItem>lisNavItems;
    public NavListAdapter(Context context, int layoutResourceId, List<NavItem> objects) {
        super(context, layoutResourceId, objects);
        this.context=context;
        resLayout= layoutResourceId;
        lisNavItems =objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row from resLayout with no parent attached; convertView is not
        // reused.
        View v=View.inflate(context,resLayout,null);
        ImageView navIcon=(ImageView)v.findViewById(R.id.nav_icon);
        NavItem navItem= lisNavItems.get(position);
        TextView txt_title=(TextView)v.findViewById(R.id.title);
        txt_title.setText(navItem.getTitle());
        navIcon.setImageResource(navItem.getResIcon());
        return v;
    }
}
