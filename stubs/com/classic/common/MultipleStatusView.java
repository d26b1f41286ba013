// Stand-in for com.classic.common's MultipleStatusView: a FrameLayout showing either its content children or one plain status view (loading, empty, error, no network); error and no network retry on tap.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_NO_NETWORK = 4;

    private int viewStatus = STATUS_CONTENT;
    private View statusView;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    /**
     * Shows a centered TextView with fixed English text that is itself the retry target; the real
     * view inflates its no-network layout instead.
     */
    public void showNoNetwork() {
        show(STATUS_NO_NETWORK, retry(message("No network. Tap to retry")));
    }

    private TextView message(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private View retry(View view) {
        view.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        });
        return view;
    }

    /** The content children are hidden while a status view is shown. */
    private void show(int status, View view) {
        viewStatus = status;
        if (statusView != null) {
            removeView(statusView);
        }
        statusView = view;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
