/*
 * Shows a permission notice with quit, setting and confirm buttons. It inflates a layout into
 * itself and fills a link-aware text view with plain or HTML text. Each button tap goes to the
 * matching method of one listener. Callers can hide any single button, hide the whole component,
 * or disable the confirm button. Every setter checks for null, so once onDestroy clears the view
 * references and the listener, they do nothing, and taps on the still-attached buttons are only
 * logged.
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

public class MSDKPermissionLayoutSecond extends RelativeLayout {
    private Activity mContext;

    private RelativeLayout mPermissionLayout;
    private TextView mPermissionContentTV;

    private Button mPermissionQuitBtn;
    private Button mPermissionSettingBtn;
    private Button mPermissionConfirmBtn;
    /**
     * Resolves to the nested interface below, not to View.OnClickListener, which is why each
     * button handler names View.OnClickListener in full.
     */
    private OnClickListener mListener;

    public interface OnClickListener {
        void onQuitBtnClick();
        void onSettingBtnClick();
        void onConfirmBtnClick();
    }

    /**
     * Replaces any earlier listener. Passing null leaves all three buttons only logging their
     * taps.
     */
    void setOnClickListener(MSDKPermissionLayoutSecond.OnClickListener listener) {
        mListener = listener;
    }

    public MSDKPermissionLayoutSecond(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    public MSDKPermissionLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPermissionLayout(context);
    }

    private void initPermissionLayout(final Context context) {
        // Throws ClassCastException if the context is not an Activity, so this view cannot be
        // built from an application context.
        mContext = (Activity)context;
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_permission_layout_second");
        // With this as root, inflate attaches the layout's children and returns this view. The
        // button lookups through mPermissionLayout therefore search this component's own tree.
        mPermissionLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, this);

        int contentId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_content_tv");
        // If a named id is not found in the inflated tree, findViewById returns null and the next
        // call on that view throws NullPointerException. The same holds for each button below.
        mPermissionContentTV = findViewById(contentId);
        mPermissionContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod also marks the TextView clickable, and this clears that flag again.
        mPermissionContentTV.setClickable(false);

        int quitId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_quit_btn");
        mPermissionQuitBtn = mPermissionLayout.findViewById(quitId);
        mPermissionQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", "PermissionLayoutSecond - Quit Button Click");
                if (mListener != null) {
                    mListener.onQuitBtnClick();
                }
            }
        });

        int settingId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_setting_btn");
        mPermissionSettingBtn = mPermissionLayout.findViewById(settingId);
        mPermissionSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", "PermissionLayoutSecond - Setting Button Click");
                if (mListener != null) {
                    mListener.onSettingBtnClick();
                }
            }
        });

        int confirmId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_confirm_btn");
        mPermissionConfirmBtn = mPermissionLayout.findViewById(confirmId);
        mPermissionConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", "PermissionLayoutSecond - Confirm Button Click");
                if (mListener != null) {
                    mListener.onConfirmBtnClick();
                }
            }
        });

    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE. This applies to the whole
     * component, since mPermissionLayout is this view.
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

    /**
     * A disabled confirm button receives no clicks, so onConfirmBtnClick is not called until the
     * button is enabled again. The quit and setting buttons are unaffected.
     */
    public void enableConfirmButton(boolean isEnable) {
        if (mPermissionConfirmBtn != null) {
            mPermissionConfirmBtn.setEnabled(isEnable);
        }
    }

    public void setPermissionContentWithHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the compact mode puts one line break between block elements such as
            // paragraphs. Earlier versions fall back to the single-argument legacy form.
            setPermissionContent(Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT));
        } else {
            setPermissionContent(Html.fromHtml(text));
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE rather than a boolean, as the setting and
     * confirm setters do.
     */
    public void setQuitBtnVisible(int visibility) {
        if (mPermissionQuitBtn != null) {
            mPermissionQuitBtn.setVisibility(visibility);
        }
    }

    public void setSettingBtnVisible(int visibility) {
        if (mPermissionSettingBtn != null) {
            mPermissionSettingBtn.setVisibility(visibility);
        }
    }

    public void setConfirmBtnVisible(int visibility) {
        if (mPermissionConfirmBtn != null) {
            mPermissionConfirmBtn.setVisibility(visibility);
        }
    }

    /**
     * Clears every reference, including the Activity and the listener. The button handlers stay
     * attached but then find mListener null and only log.
     */
    public void onDestroy() {
        mContext = null;
        mListener = null;
        mPermissionLayout = null;
        mPermissionContentTV = null;
        mPermissionQuitBtn = null;
        mPermissionSettingBtn = null;
        mPermissionConfirmBtn = null;
    }
}
