package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Policy dialog view with a content text and reject and confirm buttons. The layout and IDs are
 * looked up by name, so the resources must define them.
 */
public class MSDKPolicyLayout extends RelativeLayout {

    private RelativeLayout mPolicyLayout;

    private TextView mPolicyContentTV;
    private Button mPolicyRejectBtn;
    private Button mPolicyConfirmBtn;

    private OnClickListener mListener;

    private Activity mContext;

    public MSDKPolicyLayout(Context context) {
        super(context);

        initPolicyLayout(context);
    }

    public MSDKPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPolicyLayout(context);
    }

    private void initPolicyLayout(Context context) {

        // The context must be an Activity, otherwise construction throws on this cast.
        mContext = (Activity) context;

        int MSDKLayoutID = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_policy_layout");
        // Inflating with this view as root attaches the layout and returns the root, so
        // mPolicyLayout is this view itself.
        mPolicyLayout = (RelativeLayout) LayoutInflater.from(context).inflate(MSDKLayoutID, this);

        //TextView Content
        int MSDKPolicyContentTvId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_content_tv");
        mPolicyContentTV = mPolicyLayout.findViewById(MSDKPolicyContentTvId);
        mPolicyContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Must come after setMovementMethod, which makes the view clickable. Links stay tappable.
        mPolicyContentTV.setClickable(false);

        // 拒绝按钮
        int MSDKPolicyRejectBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_reject_btn");
        mPolicyRejectBtn = mPolicyLayout.findViewById(MSDKPolicyRejectBtnId);
        mPolicyRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks before a listener is set or after onDestroy are ignored.
                if (mListener != null) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "PolicyLayout - Reject Button Click");
                    mListener.onRejectBtnClick();
                }
            }
        });

        // 同意按钮
        int MSDKPolicyConfirmBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_confirm_btn");
        mPolicyConfirmBtn = mPolicyLayout.findViewById(MSDKPolicyConfirmBtnId);
        mPolicyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "PolicyLayout - Confirm Button Click");
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    /**
     * Package-private overload taking the nested interface. Only one listener is kept, and a new
     * one replaces the old.
     */
    void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 外部代码设置隐私窗口的显示内容
     *
     * @param content content
     */
    public void setPolicyContent(CharSequence content) {
        if (mPolicyContentTV != null) {
            mPolicyContentTV.setText(content);
        }
    }

    /**
     * 用Html格式设置隐私窗口显示内容
     *
     * @param content Html格式的内容
     */
    public void setPolicyContentWithHtml(String content) {
        Spanned sp;
        // The flag-based fromHtml exists only from API 24. Older versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            sp = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sp = Html.fromHtml(content);
        }

        setPolicyContent(sp);
    }

    /**
     * 设置隐私窗口可见性
     *
     * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public void setLayoutVisibility(int visibility) {
        // Because mPolicyLayout is this view, this shows or hides the whole dialog. It does
        // nothing after onDestroy.
        if (mPolicyLayout != null) {
            mPolicyLayout.setVisibility(visibility);
        }
    }

    /**
     * Drops the activity and listener references so they are not retained. Afterwards the setters
     * do nothing and button clicks are ignored.
     */
    public void onDestroy() {
        mContext = null;
        mListener = null;

        mPolicyLayout = null;
        mPolicyContentTV = null;
        mPolicyRejectBtn = null;
        mPolicyConfirmBtn = null;
    }

    public interface OnClickListener {
        void onRejectBtnClick();

        void onConfirmBtnClick();
    }
}
