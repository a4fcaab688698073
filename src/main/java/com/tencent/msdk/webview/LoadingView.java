/*
 * Covers a web view with a solid colour and a centred spinner while a page loads. Building one
 * makes it the static current instance, which start, cancel and destroy then act on. Build it, add
 * it with addViewToGroup, then call start and cancel around each load.
 */
package com.tencent.msdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A cover in the given colour with a spinner, over a web view while its page loads. The latest
 * one is the current one, which the static start, cancel and destroy act on.
 */
public class LoadingView extends FrameLayout {
	private static LoadingView current;

	public LoadingView(Context context, String hexColor) {
		super(context);
		// Color.parseColor throws IllegalArgumentException for text it cannot read, so a bad
		// colour fails here, before this view becomes current.
		setBackgroundColor(Color.parseColor(hexColor));
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		// It starts hidden and appears only when start is called.
		setVisibility(View.GONE);
		current = this;
	}

	public void addViewToGroup(ViewGroup group) {
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void start() {
		if (current != null) {
			current.setVisibility(View.VISIBLE);
		}
	}

	public static void cancel() {
		if (current != null) {
			current.setVisibility(View.GONE);
		}
	}

	public static void destroy() {
		cancel();
		current = null;
	}
}
