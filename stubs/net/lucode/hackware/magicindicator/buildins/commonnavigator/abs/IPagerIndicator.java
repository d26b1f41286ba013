// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): the mark a CommonNavigator draws under its titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Has no onPageSelected or onPageScrollStateChanged, unlike MagicIndicator's interface.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, laid out in a row starting at this indicator's left edge. */
    void onPositionDataProvide(List<View> titleViews);
}
