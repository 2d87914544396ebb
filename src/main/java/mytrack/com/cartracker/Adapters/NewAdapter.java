package mytrack.com.cartracker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mytrack.com.cartracker.R;
import mytrack.com.cartracker.objects.News;

/**
 * Rows of news items and messages: title, text and time. It shows the caller's list itself, so a
 * removal there shows after the list redraws.
 */
public class NewAdapter extends ArrayAdapter<News> {

    public NewAdapter(Context context, List<News> items) {
        super(context, R.layout.item_news, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
        News item = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.txtdetail)).setText(item.getDetail());
        ((TextView) v.findViewById(R.id.txttime)).setText(item.getTime());
        return v;
    }
}
