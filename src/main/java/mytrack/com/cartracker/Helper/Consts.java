package mytrack.com.cartracker.Helper;

import mytrack.com.cartracker.Controller.AppController;

public class Consts {

    /**
     * Hides the soft keyboard of the current screen.
     */
    public static void hideKeyboard() {
        Utility.hideKeyboard(AppController.getCurrentActivity());
    }
}
