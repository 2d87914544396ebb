/*
 * Modal yes/no dialog that shows a title and reports the user's choice through a MyListener. The
 * five-argument constructor also supplies button labels and clears isNormal so that onCreate
 * applies them; the other constructors keep the layout's labels. setListener must be called before
 * showing, since either button calls the listener and then dismisses.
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

public class ConfirmationDialog extends Dialog {
     TextView  dlg_yesBtn,dlg_noBtn,dlg_title;

    MyListener listener;
    /**
     * Stays true unless the labeled constructor ran; onCreate uses it to decide whether acc and
     * deny replace the button texts.
     */
    boolean isNormal=true;
    Context context;
    String title;
    String text;
    String acc,deny;





    public ConfirmationDialog(Context context) {
        super(context);
        this.context = context;
    }  public ConfirmationDialog(Context context,String title) {
        super(context);
        this.context = context;
        this.title=title;
    }  public ConfirmationDialog(Context context,String title,String text,String acc,String deny) {
        super(context);
        this.context = context;
        this.title=title;
        this.text=text;
        this.acc=acc;
        this.deny = deny;
        isNormal=false;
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
        // Has to come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirmation_dialog);
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Widens the window to the full screen width instead of wrapping the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);




        dlg_yesBtn=(TextView) findViewById(R.id.dlg_yesBtn);
        dlg_noBtn=(TextView) findViewById(R.id.dlg_noBtn);
        dlg_title=(TextView) findViewById(R.id.dlg_title);
        if (!isNormal){
            dlg_noBtn.setText(deny);
            dlg_yesBtn.setText(acc);
        }
        dlg_title.setText(title);


        dlg_yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on setListener having been called; the listener runs before dismiss.
                listener.accepted();
                dismiss();
            }
        }); dlg_noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rejected();
                dismiss();
            }
        });




    }







}
