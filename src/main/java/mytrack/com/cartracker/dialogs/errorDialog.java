/*
 * A modal two-button dialog that fills the screen width, shows a title and a text, and tells a
 * MyListener which button was tapped before it closes. The constructor used decides what it shows.
 * The five-argument form also sets the button captions, while the other forms keep the captions
 * from the layout. setListener must be called before a button is tapped, because each click
 * handler calls the listener directly.
 */
package mytrack.com.cartracker.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mytrack.com.cartracker.R;

public class errorDialog extends Dialog {

    /**
     * True unless the five-argument constructor ran; while it is true, onCreate leaves the button
     * captions from the layout as they are.
     */
    boolean isNormal = true;
    TextView dlg_yesBtn, dlg_noBtn, dlg_title, dlg_text;
    Context context;
    MyListener listener;
    /**
     * acc and deny hold the yes and no captions, and are used only when isNormal is false.
     */
    String title, text, acc, deny;

    public errorDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * With only a title, text stays null when onCreate passes it to the description view.
     */
    public errorDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    public errorDialog(Context context, String title, String text, String yes, String no) {
        super(context);
        this.context = context;
        this.title = title;
        this.text = text;
        acc = yes;
        deny = no;
        isNormal = false;
    }

    public MyListener getListener() {
        return listener;
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_dialog);
        // Back presses and outside taps do not close it, so the user leaves through one of the two
        // buttons.
        setCancelable(false);

        // Widens the window to the full screen width and leaves the height as the window had it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        dlg_yesBtn = (TextView) findViewById(R.id.dlg_yesBtn);
        dlg_noBtn = (TextView) findViewById(R.id.dlg_noBtn);
        dlg_title = (TextView) findViewById(R.id.dlg_title);
        dlg_text = (TextView) findViewById(R.id.dlg_desc);
        if (!isNormal) {
            dlg_noBtn.setText(deny);
            dlg_yesBtn.setText(acc);

        }
        dlg_title.setText(title);
        dlg_text.setText(text);

        // The listener is told first, and then the dialog closes; the no button below follows the
        // same order.
        dlg_yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.accepted();
                dismiss();
            }
        });

        dlg_noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rejected();
                dismiss();
            }
        });
    }
}
