/*
 * A LinearLayout that, once inflated from XML, finds its text_input_et child and keeps it in
 * textView for the dialog to read and style.
 */
package textedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedor.space.packs.R;

import model.TextInfo;

/**
 * Body of the text dialog: the text being typed (textView) and the style picked for it so far
 * (textInfo, null until something is picked or an overlay is opened for editing). The font list
 * and the colour list write into both.
 */
public class TextStyleView extends LinearLayout {
    public TextInfo textInfo;
    public TextView textView;

    public TextStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // textView stays null until inflation finishes, so the dialog can use it only after
        // setContentView. The id must be one of this layout's children.
        textView = findViewById(R.id.text_input_et);
    }
}
