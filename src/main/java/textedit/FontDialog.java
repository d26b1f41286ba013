/*
 * onCreate builds the whole dialog. It fills the preview from textInfo, lists a default entry plus
 * every file in assets/fonts, and lists sixteen fixed colour resources. It marks the font and
 * colour that match the current text as selected. The font and colour adapters write picks into
 * textStyleView through holder wrappers, and OK reads the text back from the preview. textInfo
 * must be set before show(), because only the first onCreate reads it.
 */
package textedit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.callbacks.CallbackHolder;
import app.util.TargetHolder;

import com.lanvedor.space.animated.main.module.edit.view.ColorAdapter;
import com.lanvedor.space.animated.main.module.edit.view.FontAdapter;
import com.lanvedor.space.packs.R;

import java.io.IOException;

import editor.FontItem;
import model.ColorItem;
import model.TextInfo;

/**
 * The text dialog of the sticker editor: the text, its font (the files under assets/fonts) and its
 * colour. textInfo is the overlay being edited, or null for a new text; OK hands the result to
 * callback, and an edited overlay keeps its TextInfo object.
 */
public class FontDialog extends AppCompatDialog {
    public final TextEditCallback callback;
    public TextInfo textInfo;
    public TextStyleView textStyleView;

    public FontDialog(Context context, TextEditCallback callback) {
        super(context, R.style.TextDialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_edit_layout);
        Window window = getWindow();
        if (window != null) {
            // MATCH_PARENT, as for the emoji dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        textStyleView = findViewById(R.id.text_style_view);
        // The style view starts from the same TextInfo object. That is how an edited overlay comes
        // back to the callback as the object it already holds.
        textStyleView.textInfo = textInfo;
        if (textInfo != null) {
            textStyleView.textView.setText(textInfo.text);
            // textInfo.color holds a colour resource id, resolved here to an ARGB value.
            textStyleView.textView.setTextColor(ContextCompat.getColor(getContext(), textInfo.color));
            if (textInfo.fontName != null) {
                // The font file is loaded by name from assets/fonts with the bold style, which
                // TextView applies as fake bold when the face has no bold weight.
                textStyleView.textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + textInfo.fontName), Typeface.BOLD);
            }
        }

        FontAdapter fontAdapter = new FontAdapter();
        // The default entry has a null file, which matches a TextInfo whose fontName is null.
        fontAdapter.fonts.add(new FontItem(getContext().getString(R.string.font_default), null));
        try {
            String[] files = getContext().getAssets().list("fonts");
            if (files != null) {
                for (String file : files) {
                    // The shown name drops the extension: Lobster.ttf shows as Lobster. A name
                    // whose only dot comes first, such as .hidden, is kept whole because dot is 0.
                    int dot = file.lastIndexOf('.');
                    fontAdapter.fonts.add(new FontItem(dot > 0 ? file.substring(0, dot) : file, file));
                }
            }
        } catch (IOException ignored) {
            // Without the folder only the default typeface is offered.
        }
        String fontName = textInfo != null ? textInfo.fontName : null;
        for (FontItem item : fontAdapter.fonts) {
            // TextUtils.equals counts two nulls as equal, so a new text, or one with no font,
            // marks the default entry.
            item.selected = TextUtils.equals(item.fontFile, fontName);
        }
        fontAdapter.fontListener = new TargetHolder(textStyleView);
        RecyclerView fontList = findViewById(R.id.font_rv);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);

        ColorAdapter colorAdapter = new ColorAdapter();
        int[] colorArray = {
                R.color.colorBlack, R.color.pick_color_0, R.color.pick_color_1, R.color.pick_color_2, R.color.pick_color_3,
                R.color.pick_color_4, R.color.pick_color_5, R.color.pick_color_6, R.color.pick_color_7, R.color.pick_color_8,
                R.color.pick_color_9, R.color.pick_color_10, R.color.pick_color_11, R.color.pick_color_12, R.color.pick_color_13,
                R.color.pick_color_14};
        // A new text preselects the colour a fresh TextInfo starts with. If that resource is not
        // in colorArray, no colour is marked.
        int color = textInfo != null ? textInfo.color : new TextInfo().color;
        for (int colorRes : colorArray) {
            colorAdapter.mColors.add(new ColorItem(colorRes == color, colorRes));
        }
        colorAdapter.mListener = new CallbackHolder(textStyleView);
        RecyclerView colorList = findViewById(R.id.text_color_rv);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);

        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
        findViewById(R.id.done).setOnClickListener(v -> {
            // Trimmed text that is empty only closes the dialog. Blank overlays are never added,
            // and an edited overlay keeps its old text.
            String text = textStyleView.textView.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // A fresh TextInfo is made only when nothing was picked and no overlay was opened
                // for editing.
                TextInfo info = textStyleView.textInfo != null ? textStyleView.textInfo : new TextInfo();
                info.text = text;
                callback.addOrUpdateTextView(info);
            }
            dismiss();
        });
    }
}
