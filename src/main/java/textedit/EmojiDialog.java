/*
 * Fills a six-column grid with the faces from the Emoticons block. Taps reach emojiListener
 * through the adapter, and the close button dismisses the dialog. onCreate looks up views in the
 * content view and copies emojiListener, so both must be in place before the first show() builds
 * the dialog.
 */
package textedit;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.module.edit.view.EmojiAdapter;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import emoji.EmojiListener;

/**
 * The emoji dialog of the sticker editor. The caller sets its content view
 * (dialog_text_add_emoji_layout), emojiListener and callback before show(); a picked emoji goes to
 * callback as a new overlay.
 */
public class EmojiDialog extends AppCompatDialog {
    public EmojiListener emojiListener;
    public TextEditCallback callback;
    public EmojiAdapter adapter;

    public EmojiDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The faces of Unicode's Emoticons block, U+1F600 to U+1F64F.
     */
    public static ArrayList<String> loadEmojis() {
        ArrayList<String> emojis = new ArrayList<>();
        // The bounds are inclusive: 0x1F64F - 0x1F600 + 1 = 80 code points. Each lies above
        // U+FFFF, so Character.toChars returns a surrogate pair and every string has length 2.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        return emojis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView emojiList = findViewById(R.id.emoji_rv);
        emojiList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        adapter = new EmojiAdapter();
        // The listener is copied once; assigning emojiListener after onCreate does not reach the
        // adapter.
        adapter.listener = emojiListener;
        adapter.emojis = loadEmojis().toArray(new String[0]);
        emojiList.setAdapter(adapter);
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
    }
}
