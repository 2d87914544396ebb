/*
 * Callbacks for list dialogs; OrderDialog calls the list overload of accepted, and
 * InputOutputDialog calls the map overload.
 */
package mytrack.com.cartracker.dialogs;

import java.util.ArrayList;
import java.util.Map;

import mytrack.com.cartracker.objects.TripReq;

public interface MyListenerList  {

    public void accepted(ArrayList<TripReq> tripReqs);
    public void accepted(Map<String, TripReq> tripReqs);

    public void rejected();
}
