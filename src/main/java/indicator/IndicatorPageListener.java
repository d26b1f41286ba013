/*
 * Passes ViewPager page callbacks to a MagicIndicator, forwarding scroll offsets and selections
 * unchanged.
 */
package indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Keeps a tab indicator in step with its pager when the user swipes.
 */
public final class IndicatorPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final MagicIndicator indicator;

    public IndicatorPageListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwarding each fractional offset lets the indicator line and title colors move with the
        // finger instead of jumping at the end.
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }
}
