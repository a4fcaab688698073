/*
 * A RelativeLayout that inflates the policy dialog into itself, shows the agreement text with
 * clickable links, and passes reject and confirm taps to a listener. The constructor wires the
 * child views once, and setPolicyContent, setPolicyContentWithHtml and setLayoutVisibility then
 * act on them. onDestroy clears every reference, after which those setters do nothing and taps are
 * ignored. The context must be an Activity.
 */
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
 * Inflates msdk_policy_layout into itself and forwards the reject and confirm clicks to an
 * OnClickListener. The layout and IDs are looked up by name, so the resources must define them.
 */
public class MSDKPolicyLayout extends RelativeLayout {

    private RelativeLayout mPolicyLayout;

    private TextView mPolicyContentTV;

    private Button mPolicyRejectBtn;

    private Button mPolicyConfirmBtn;

    /**
     * Used only as the context for log calls in the click handlers.
     */
    private Activity mContext;

    private OnClickListener mListener;

    /**
     * This overloads View.setOnClickListener with the nested listener type rather than overriding
     * it, and it is package-private. The handlers read the field when a tap happens, so the
     * listener can be set or replaced at any time after construction.
     */
    void setOnClickListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    public MSDKPolicyLayout(Context context) {
        super(context);
        initPolicyLayout(context);
    }

    public MSDKPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPolicyLayout(context);
    }

    private void initPolicyLayout(Context context) {

        // A non-Activity context makes this cast throw, so the view cannot be built, even from
        // XML.
        this.mContext = (Activity) context;

        // 在xml中取出 msdk_policy_layout id
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_policy_layout");

        // 初始化xml
        mPolicyLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, this);

        int contentViewId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_content_tv");
        // inflate was given this as its root, so mPolicyLayout is this view itself and the lookups
        // search the inflated children.
        mPolicyContentTV = mPolicyLayout.findViewById(contentViewId);
        // 设置 TextView 中的链接可点击
        mPolicyContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置 TextView 不可被点击
        mPolicyContentTV.setClickable(false);


        int rejectBtnViewId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_reject_btn");
        mPolicyRejectBtn = mPolicyLayout.findViewById(rejectBtnViewId);
        mPolicyRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before a listener is set, or after onDestroy has cleared it, is dropped
                // without logging. The confirm button below follows the same rule.
                if (null != mListener) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "PolicyLayout - Reject Button Click");
                    mListener.onRejectBtnClick();
                }
            }
        });

        int confirmBtnViewId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_confirm_btn");
        mPolicyConfirmBtn = mPolicyLayout.findViewById(confirmBtnViewId);
        mPolicyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "PolicyLayout - Confirm Button Click");
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    /**
     * 用于设置隐私协议内容
     *
     * @param charSequence content
     */
    public void setPolicyContent(CharSequence charSequence) {
        if (mPolicyContentTV != null) {
            mPolicyContentTV.setText(charSequence);
        }
    }

    /**
     * 用于适配设置以Html形式隐私协议内容
     *
     * @param html Html格式的内容
     */
    public void setPolicyContentWithHtml(String html) {
        Spanned spanned;
        // From API 24 the two-argument form is used, where compact mode separates block elements
        // with single line breaks. Older devices fall back to the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        else {
            @SuppressWarnings("deprecation")
            Spanned legacySpanned = Html.fromHtml(html);
            spanned = legacySpanned;
        }

        // Links in the HTML become spans that stay tappable through the LinkMovementMethod set
        // during init. After onDestroy the text view is null and nothing is shown.
        setPolicyContent(spanned);
    }

    /**
     * 设置隐私协议弹窗的可见性
     *
     * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public void setLayoutVisibility(int visibility) {
        // Because mPolicyLayout is this view, this shows or hides the whole dialog. It is null
        // after onDestroy.
        if (mPolicyLayout != null) {
            mPolicyLayout.setVisibility(visibility);
        }
    }

    /**
     * Releases the Activity, the listener and the child views, but does not detach this view from
     * its parent. The button handlers stay attached, but with no listener they do nothing, and
     * calling this twice is harmless.
     */
    public void onDestroy() {
        mContext = null;
        mListener = null;
        mPolicyLayout = null;
        mPolicyContentTV = null;
        mPolicyRejectBtn = null;
        mPolicyConfirmBtn = null;
    }

    // 定义点击事件接口回调

    public interface OnClickListener {

        /**
         * 点击了 Reject Button 回调
         */
        void onRejectBtnClick();

        /**
         * 点击了 Confirm Button 回调
         */
        void onConfirmBtnClick();
    }

}
