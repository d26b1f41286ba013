// Stand-in for com.roughike.bottombar's BottomBar: a row of title tabs read from a <tabs><tab id title/></tabs> XML resource; tracks the selected tab and calls the listeners.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabId;
    private OnTabSelectListener onTabSelectListener;
    private TabSelectionInterceptor tabSelectionInterceptor;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs with those of the XML resource; the first one is selected. */
    public void setItems(int xmlRes) {
        removeAllViews();
        tabs.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    BottomBarTab tab = new BottomBarTab(getContext());
                    tab.setId(idOf(parser));
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    // Only the id and title are read. The library also reads an icon and other tab
                    // attributes, so these tabs show text alone.
                    tab.setTitle(titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title"));
                    tab.setOnClickListener(view -> onTabClicked(view.getId()));
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                    tabs.add(tab);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad tab XML " + xmlRes, e);
        }
        currentTabId = 0;
        if (!tabs.isEmpty()) {
            select(tabs.get(0).getId());
        }
    }

    /** "@id/name" is compiled to a reference; a plain "@+id/name" string is looked up by name. */
    private int idOf(XmlResourceParser parser) {
        int id = parser.getAttributeResourceValue(null, "id", 0);
        String value = parser.getAttributeValue(null, "id");
        if (id == 0 && value != null) {
            id = getResources().getIdentifier(value.substring(value.indexOf('/') + 1), "id", getContext().getPackageName());
        }
        return id;
    }

    public void setDefaultTab(int tabId) {
        select(tabId);
    }

    /** The listener hears about the tab selected now and every later selection. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTabId != 0) {
            listener.onTabSelected(currentTabId);
        }
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        tabSelectionInterceptor = interceptor;
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    private void onTabClicked(int tabId) {
        // Tapping the selected tab does nothing here, while the library calls its reselect
        // listener, which this stub lacks.
        if (tabId == currentTabId) {
            return;
        }
        if (tabSelectionInterceptor != null && tabSelectionInterceptor.shouldInterceptTabSelection(currentTabId, tabId)) {
            return;
        }
        select(tabId);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    private void select(int tabId) {
        if (getTabWithId(tabId) == null) {
            return;
        }
        currentTabId = tabId;
        for (BottomBarTab tab : tabs) {
            tab.setSelected(tab.getId() == tabId);
        }
    }
}
