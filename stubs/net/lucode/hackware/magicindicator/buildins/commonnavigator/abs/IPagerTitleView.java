// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): a title view of a CommonNavigator, told how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * onLeave and onEnter take no leftToRight flag, unlike MagicIndicator's.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pager moves away from this title; leavePercent goes 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** While the pager moves onto this title; enterPercent goes 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}
