// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator): a line along the bottom under the current title that slides as the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors = Collections.emptyList();
    private List<View> titleViews = Collections.emptyList();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Title i is underlined in colors[i % colors.length]. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleViews.size();
        if (count == 0 || position >= count) {
            return;
        }
        float[] from = edges(titleViews.get(position));
        float[] to = edges(titleViews.get(Math.min(position + 1, count - 1)));
        float left = from[0] + (to[0] - from[0]) * positionOffset;
        float right = from[1] + (to[1] - from[1]) * positionOffset;
        if (!colors.isEmpty()) {
            // Takes one title's colour as it stands; MagicIndicator instead blends the current and
            // next title's colours by positionOffset.
            paint.setColor(colors.get(position % colors.size()));
        }
        // Ends are rounded by half the line height here, whereas MagicIndicator's round radius
        // starts at zero.
        float radius = lineHeight / 2;
        canvas.drawRoundRect(left, getHeight() - lineHeight, right, getHeight(), radius, radius, paint);
    }

    private float[] edges(View title) {
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            float half = textView.getPaint().measureText(textView.getText().toString()) / 2;
            float center = (title.getLeft() + title.getRight()) / 2f;
            return new float[]{center - half, center + half};
        }
        return new float[]{title.getLeft(), title.getRight()};
    }
}
