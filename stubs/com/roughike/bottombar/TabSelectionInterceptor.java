// Stand-in for BottomBar's TabSelectionInterceptor (com.roughike.bottombar): may veto a tab the user taps.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    /** Returns true to keep the old tab selected. */
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
