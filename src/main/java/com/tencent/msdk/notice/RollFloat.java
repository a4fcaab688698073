/*
 * Shows a scrolling one-line notice pinned to the top of an activity, creating the TextView on the
 * first show and reusing it afterwards. All view work is posted with runOnUiThread, so both
 * methods may be called from any thread, and the view is only made and touched inside those
 * runnables.
 */
package com.tencent.msdk.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The scrolling notice: one marquee line over the top of the activity's content.
 */
public class RollFloat {
    private final Activity activity;
    private TextView rollView;

    public RollFloat(Activity activity) {
        this.activity = activity;
    }

    public void showRollNotice(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The view is added to the content frame once; later calls only replace the text,
                // so showing twice never stacks two bars.
                if (rollView == null) {
                    rollView = new TextView(activity);
                    rollView.setSingleLine(true);
                    rollView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // A limit of -1 makes the marquee repeat without end.
                    rollView.setMarqueeRepeatLimit(-1);
                    rollView.setBackgroundColor(0xCC000000);
                    rollView.setTextColor(0xFFFFFFFF);
                    rollView.setPadding(16, 8, 16, 8);
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(rollView,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                }
                rollView.setText(message);
                rollView.setVisibility(View.VISIBLE);
                // A TextView's marquee scrolls only while it is selected, so this starts the
                // scrolling.
                rollView.setSelected(true);
            }
        });
    }

    public void hideRollNotice() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Before the first show there is no view, so hiding is then a no-op.
                if (rollView != null) {
                    rollView.setVisibility(View.GONE);
                }
            }
        });
    }
}
