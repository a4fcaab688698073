/*
 * Shows a one-button permission notice. It inflates a layout into itself and fills a link-aware
 * text view with plain or HTML text. Confirm taps go to a listener set by setOnClickListener. The
 * setters act on the views found during construction. After onDestroy clears those references and
 * the listener, the setters do nothing and taps are only logged.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MSDKPermissionLayout extends RelativeLayout {
    private Activity mContext;

    private RelativeLayout mPermissionLayout;
    private TextView mPermissionContentTV;

    private Button mPermissionConfirmBtn;

    private MSDKPermissionLayout.OnClickListener mListener;

    public interface OnClickListener {
        void onConfirmBtnClick();
    }

    /**
     * Overloads View.setOnClickListener by parameter type. Inside this class the nested interface
     * shadows View.OnClickListener, which is why the button handler below names
     * View.OnClickListener in full.
     */
    void setOnClickListener(MSDKPermissionLayout.OnClickListener listener) {
        mListener = listener;
    }

    public MSDKPermissionLayout(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    public MSDKPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPermissionLayout(context);
    }

    private void initPermissionLayout(final Context context) {
        // The cast throws ClassCastException when the view is built with a context that is not an
        // Activity.
        mContext = (Activity)context;
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_permission_layout");
        // With this as root, inflate attaches the layout's views to this view and returns this
        // view, so mPermissionLayout is the component itself.
        mPermissionLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, this);

        int contentId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_content_tv");
        mPermissionContentTV = findViewById(contentId);
        // setMovementMethod also marks the TextView clickable, and the next line clears that flag
        // again.
        mPermissionContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        mPermissionContentTV.setClickable(false);

        int confirmId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_confirm_btn");
        mPermissionConfirmBtn = mPermissionLayout.findViewById(confirmId);
        mPermissionConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", "PermissionLayout - Confirm Button Click");
                // Taps that come before a listener is set, or after onDestroy, are logged and
                // otherwise ignored.
                if (mListener != null) {
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLayoutVisibility(int visibility) {
        if (mPermissionLayout != null) {
            mPermissionLayout.setVisibility(visibility);
        }
    }

    public void setPermissionContent(CharSequence text) {
        if (mPermissionContentTV != null) {
            mPermissionContentTV.setText(text);
        }
    }

    public void setPermissionContentWithHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the compact mode puts one line break between block elements such as
            // paragraphs. Older devices use the single-argument legacy form with its wider
            // spacing.
            setPermissionContent(Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT));
        } else {
            setPermissionContent(Html.fromHtml(text));
        }
    }

    public void setConfirmBtnVisible(int visibility) {
        if (mPermissionConfirmBtn != null) {
            mPermissionConfirmBtn.setVisibility(visibility);
        }
    }

    public void onDestroy() {
        mContext = null;
        mListener = null;
        mPermissionLayout = null;
        mPermissionContentTV = null;
        mPermissionConfirmBtn = null;
    }
}
