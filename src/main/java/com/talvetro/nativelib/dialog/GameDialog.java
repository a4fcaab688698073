/*
 * Shows a modal two-button confirm dialog with a centred title and message, built from resources
 * looked up by name through the FREContext. The constructor inflates the layout and keeps its
 * views, so the setters and the two button callbacks can be wired at any time before or after
 * showing. Neither button dismisses the dialog on its own; only the listeners given to the
 * callback setters or other code can close it.
 */
package com.talvetro.nativelib.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.fre.FREContext;

public class GameDialog extends Dialog
{
    private LayoutInflater inflater;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button cancelBtn;
    private Button confirmBtn;
    private ImageView titleBg;
    private ImageView msgBg;
    private FREContext freContext = null;
    private Context context;

    public GameDialog(@NonNull Context context, FREContext ctx)
    {
        // This uses the same theme name as the announcement dialog, only with a different layout.
        super(context, ctx.getResourceId("style.announce_dialog"));
        freContext = ctx;
        this.context = context;
        initview();
    }

    private void initview()
    {
        View view = LayoutInflater.from(context).inflate(freContext.getResourceId("layout.game_dialog"), null);
        tvTitle = view.findViewById(freContext.getResourceId("id.box_title"));
        tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvMessage = view.findViewById(freContext.getResourceId("id.box_message"));
        tvMessage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        cancelBtn = view.findViewById(freContext.getResourceId("id.cancel_btn"));
        confirmBtn = view.findViewById(freContext.getResourceId("id.confirm_btn"));
        setCancelable(false);
        setContentView(view);
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
     * sets the text view while any other CharSequence goes to Dialog's own window title.
     */
    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }

    public void setMessage(String msg)
    {
        tvMessage.setText(msg);
    }

    /**
     * Each setter replaces the button's previous listener; a null listener leaves the button with
     * no click action.
     */
    public void setCancelCallback(View.OnClickListener listener)
    {
        cancelBtn.setOnClickListener(listener);
    }

    public void setConfirmCallback(View.OnClickListener listener)
    {
        confirmBtn.setOnClickListener(listener);
    }

    public void showDialog(Context ctx){
        show();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the full display width, for example 1080 for a 1080-pixel-wide display, set
        // after show() so it replaces the MATCH_PARENT width.
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
    }
}
