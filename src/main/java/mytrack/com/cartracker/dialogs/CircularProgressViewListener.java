/*
 * Callbacks a circular progress view can raise on animation reset, mode change and progress
 * updates.
 */
package mytrack.com.cartracker.dialogs;

public interface CircularProgressViewListener {

    public void onAnimationReset();
    public void onModeChanged(boolean determinate);
    public void onProgressUpdate(float progress);
    public void onProgressUpdateEnd(float progress);
}
