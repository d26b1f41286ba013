// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator): what a MagicIndicator shows and feeds the pager's moves to.
package net.lucode.hackware.magicindicator.abs;

/**
 * This interface has only two of the library's callbacks: there are no attach, detach,
 * scroll-state or data-change methods.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
