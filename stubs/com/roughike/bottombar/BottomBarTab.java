// Stand-in for BottomBar's BottomBarTab (com.roughike.bottombar): one tab, a centred title with an optional count badge.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    private final TextView titleView;
    private final TextView badgeView;

    /**
     * No icon view is built, while the library's tab shows an icon above its title.
     */
    BottomBarTab(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth((int) (16 * density));
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(Color.RED);
        badgeBackground.setCornerRadius(8 * density);
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = (int) (28 * density);
        badgeParams.topMargin = (int) (4 * density);
        addView(badgeView, badgeParams);
        setClickable(true);
        setSelected(false);
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setAlpha(selected ? 1f : 0.5f);
    }

    /** A count of 0 or less removes the badge. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }
    }
}
