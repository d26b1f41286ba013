/*
 * Gives a CommonNavigator one color-transition title per string and a single line indicator. The
 * tab list is a copy held by the adapter and replaced whole by setTitles. Tapping a title only
 * reports its index to the listener, so moving the pager is left to the listener; the indicator
 * follows through the pager's own callbacks.
 */
package indicator;

import android.content.Context;
import android.view.View;

import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Text tabs of a profile's pages; a tapped tab's position goes to the listener.
 */
public class ProfileTabAdapter extends CommonNavigatorAdapter {
    public final Context context;
    public final OnTabSelectListener listener;
    /**
     * An owned copy, so later changes to the caller's list do not reach the tabs until setTitles
     * runs again.
     */
    public final List<String> titles = new ArrayList<>();

    public ProfileTabAdapter(Context context, OnTabSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        // Makes the navigator rebuild its title views; without it the new titles would not show.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        // Colors come from the constructor's context, not the one passed in, so resource lookups
        // always use the adapter's own context.
        titleView.setNormalColor(this.context.getResources().getColor(R.color.color_main_text));
        titleView.setSelectedColor(this.context.getResources().getColor(R.color.color_main_text_select));
        titleView.setText(titles.get(index));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectPage(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_MATCH_EDGE stretches the line to the full width of the selected title.
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        indicator.setColors(this.context.getResources().getColor(R.color.color_main_text_select));
        return indicator;
    }

    /**
     * Single callback for tab taps, given the tapped index from 0 to getCount() - 1.
     */
    public interface OnTabSelectListener {
        void selectPage(int position);
    }
}
