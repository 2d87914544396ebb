/*
 * Binds a list of strings to a spinner using the platform's stock item and drop-down layouts.
 */
package mytrack.com.cartracker.Helper;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SpinerAdapterHelper {

    /**
     * Fills spinner with items, in order, and selects the first.
     */
    public static void initSpinner(Context context, Spinner spinner, List<String> items) {
        // The adapter wraps the caller's list, so later changes to that list show after
        // notifyDataSetChanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
