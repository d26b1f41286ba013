/*
 * Supplies tab title views and the underline indicator to a MagicIndicator CommonNavigator in one
 * of two styles, fixed by the constructor through tabType. Style 0 shows TitleInfo titles that
 * turn white when selected, with an icon after the tab titled "From". Style 1 shows plain text
 * tabs, each sized to half the screen width. Every title view gets a TabClickListener whose mode
 * (0 or 2) tells it how to treat the stored fragment.
 */
package app.sticker.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import app.profile.ui.PositionCallback;
import app.sticker.util.CacheStore;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class StickerTabAdapter extends CommonNavigatorAdapter {

    // 0: TitleInfo tabs of the sticker pager, 1: half-width text tabs
    public final int tabType;

    /**
     * Holds TitleInfo objects in style 0 and CharSequence titles in style 1. getTitleView casts
     * each element to match, so mixing the two throws ClassCastException.
     */
    public ArrayList titles;
    public FragmentActivity activity;
    /**
     * TabClickListener casts this to StickerViewFragment in style 0 and to PositionCallback in
     * style 1.
     */
    public Fragment fragment;

    public StickerTabAdapter(FragmentActivity activity, PositionCallback fragment) {
        super();
        this.tabType = 1;
        ArrayList list = new ArrayList();
        this.activity = activity;
        // The PositionCallback passed in must also be a Fragment, or this cast throws.
        this.fragment = (Fragment) fragment;
        this.titles = list;
    }

    /**
     * TitleInfo style. activity, fragment and titles stay null until assigned, and the getters read
     * them, so set them first.
     */
    public StickerTabAdapter() {
        super();
        this.tabType = 0;
    }

    @Override
    public final int getCount() {
        switch (tabType) {
            // Both styles count the titles list. In style 0 the list is null until assigned, so
            // calling this before setup throws NullPointerException.
            case 0: return this.titles.size();
            default: return this.titles.size();
        }
    }

    @Override
    public final LinePagerIndicator getIndicator(Context context) {
        switch (tabType) {
            case 0:
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // WRAP_CONTENT sizes the line to the title text rather than to the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(activity.getResources().getColor(R.color.colorWhite));
                return indicator;
            default:
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MATCH_EDGE stretches the line across the full tab, which here is half the
                // screen.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                linePagerIndicator.setColors(activity.getResources().getColor(R.color.color_main_text_select));
                return linePagerIndicator;
        }
    }

    @Override
    public final ColorTransitionPagerTitleView getTitleView(Context context, int index) {
        switch (tabType) {
            case 0:
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(this.activity.getResources().getColor(R.color.primaryTextMediumColor));
                title.setSelectedColor(this.activity.getResources().getColor(R.color.colorWhite));
                ArrayList<TitleInfo> titleInfos = this.titles;
                title.setText(titleInfos.get(index).getTitle());
                // This is an exact, case-sensitive match. Only that tab gets the trailing icon,
                // with 15 px of padding.
                if ("From".equals(titleInfos.get(index).getTitle())) {
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.mipmap.ic_whatsapp), null);
                    title.setCompoundDrawablePadding(15);
                }
                // Mode 0 makes a click switch the pager to this index and log the title.
                title.setOnClickListener(new TabClickListener(this, index, 0));
                return title;
            default:
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(this.activity.getResources().getColor(R.color.color_main_text));
                colorTransitionPagerTitleView.setSelectedColor(this.activity.getResources().getColor(R.color.color_main_text_select));
                // Style-1 titles must be CharSequence, such as String, or this cast throws.
                colorTransitionPagerTitleView.setText((CharSequence) this.titles.get(index));
                SharedPreferences prefs = CacheStore.prefs;
                // The tab width comes from the default display. On a screen 1080 px wide, each tab
                // is 1080 / 2 - 20 = 520 px, so two tabs fit across with room to spare.
                WindowManager windowManager = (WindowManager) MainApplication.instance.getSystemService("window");
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                colorTransitionPagerTitleView.setWidth(new Size(metrics.widthPixels, metrics.heightPixels).getWidth() / 2 - 20);
                // Mode 2 makes a click pass the index to the fragment's PositionCallback.
                colorTransitionPagerTitleView.setOnClickListener(new TabClickListener(this, index, 2));
                return colorTransitionPagerTitleView;
        }
    }
}
