package mytrack.com.cartracker.Helper;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import mytrack.com.cartracker.Controller.AppController;

public class Utility {

    /**
     * Shows message in a Snackbar on the current screen.
     */
    public static void makeSnakbar(String message) {
        Activity activity = AppController.getCurrentActivity();
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Hides the soft keyboard; with no focused view it uses a new view's (empty) window token.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
