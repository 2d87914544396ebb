/*
 * Callback for ConfirmationDialog: accepted fires for the yes button, rejected for no.
 */
package mytrack.com.cartracker.dialogs;

public interface MyListener  {

    public void accepted();

    public void rejected();
}
