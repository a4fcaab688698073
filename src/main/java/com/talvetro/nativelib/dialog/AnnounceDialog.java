/*
 * Shows a modal announcement dialog with a title, a message and one close button, built from
 * resources looked up by name through the FREContext. The constructor inflates the layout and
 * keeps its views, so the text setters and setCloseCallback can be called at any time after
 * construction. showDialog then displays the dialog and narrows its window to 80% of the default
 * display's width.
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

public class AnnounceDialog extends Dialog
{
    private LayoutInflater inflater;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button closeButton;
    private ImageView titleBg;
    private ImageView msgBg;
    private FREContext freContext = null;
    private Context context;

    public AnnounceDialog(@NonNull Context context, FREContext ctx)
    {
        // The theme, like every layout, view id and drawable used here, is resolved from a
        // "type.name" string by the FREContext, not from a generated R constant.
        super(context, ctx.getResourceId("style.announce_dialog"));
        freContext = ctx;
        this.context = context;
        initview();
    }

    private void initview()
    {
        // Inflating with a null parent means the root's XML layout params are not applied, so the
        // window size comes only from the setContentView override and showDialog.
        View view = LayoutInflater.from(context).inflate(freContext.getResourceId("layout.announce_dialog"), null);
        tvTitle = view.findViewById(freContext.getResourceId("id.tv_title"));
        tvMessage = view.findViewById(freContext.getResourceId("id.tv_message"));
        closeButton = view.findViewById(freContext.getResourceId("id.close_buttton"));
        titleBg=view.findViewById(freContext.getResourceId("id.title_image"));
        titleBg.setImageResource(freContext.getResourceId("drawable.home"));
        // Back key and outside touch do not dismiss it, so it stays up until the listener given to
        // setCloseCallback, or other code, dismisses it.
        setCancelable(false);
        setContentView(view);
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        // This fills the screen on both axes until showDialog later narrows the width.
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
    }

    /**
     * findViewById returns null for an id the layout lacks, so this and the other setters then
     * throw NullPointerException.
     */
    public void setTvTitle(String title)
    {
        tvTitle.setText(title);
    }

    public void setTvMessage(String msg)
    {
        tvMessage.setText(msg);
    }

    public void setCloseCallback(View.OnClickListener listener)
    {
        closeButton.setOnClickListener(listener);
    }

    public void showDialog(Context ctx){
        // show() runs first, so the width written below replaces the MATCH_PARENT width set
        // earlier; for example, a 1080-pixel-wide display gives (int)(864.0) = 864.
        show();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int)(d.getWidth() * 0.8); //宽度为屏幕的0.8
        getWindow().setAttributes(lp);
    }
}
