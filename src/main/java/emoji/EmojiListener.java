/*
 * A multipurpose callback whose methods each cast target to the type that role expects, so calling
 * a method that does not match the target throws ClassCastException. It also acts as a
 * process-wide singleton through getInstance; that instance has a null target and kind 0 and only
 * carries value.
 */
package emoji;

import android.view.View;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;

import java.util.List;

import model.TextInfo;
import stickers.ObjectHolder;
import textedit.EmojiDialog;
import util.KeyboardListener;

/**
 * A listener whose role is picked by kind, each method casting target to the type it needs.
 * Kind 5 takes the first page of a sticker list as the stream reads it from the cache, for the
 * list presenter in target (the ObjectHolder presenter of a StickerFragment). Kind 10 serves the
 * emoji dialog (EmojiDialog) of the sticker editor. Kind 18 hears the soft keyboard over a
 * SearchActivity. The shared instance (getInstance) holds in
 * value the picture picked for a new sticker, from the pick step until CreateStickerActivity ends.
 */
public final class EmojiListener implements KeyboardListener {
    /**
     * Created lazily by getInstance and never cleared here, so value lasts until a caller resets
     * it.
     */
    public static EmojiListener INSTANCE;

    public final Object target;
    public final int kind;
    /**
     * Untyped mutable slot; callers cast it back to whatever they stored.
     */
    public Object value;

    public EmojiListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public static EmojiListener getInstance() {
        if (INSTANCE == null) {
            // Double-checked locking: the lock is taken only while INSTANCE is still null, and the
            // second check stops two racing threads from each creating one.
            synchronized (EmojiListener.class) {
                if (INSTANCE == null) {
                    // The singleton has no target, so calling any of the target-casting methods on
                    // it fails.
                    INSTANCE = new EmojiListener(null, 0);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The cache cannot tell whether more pages follow, so the page never counts as the last.
     */
    public void onEmojisLoaded(List<StickerInfo> list, boolean refresh) {
        ((StickerFragment) ((ObjectHolder) target).value).onStickersLoaded(list, refresh, false);
    }

    /**
     * The picked emoji becomes a new overlay of the sticker, and the dialog closes.
     */
    public void onEmojiSelected(String emoji) {
        EmojiDialog dialog = (EmojiDialog) target;
        // A fresh TextInfo keeps the default black color and no font. emoji true marks it as an
        // emoji overlay instead of typed text.
        TextInfo info = new TextInfo();
        info.text = emoji;
        info.emoji = true;
        // Without a callback the emoji is dropped, but the dialog still closes.
        if (dialog.callback != null) {
            dialog.callback.addOrUpdateTextView(info);
        }
        dialog.dismiss();
    }

    /**
     * An open keyboard brings back the history and trending words over the results; a closed one
     * shows the results again.
     */
    @Override
    public void onKeyboardChanged(boolean open) {
        SearchActivity activity = (SearchActivity) target;
        // When the keyboard opens, the results area becomes INVISIBLE rather than GONE, so its
        // layout space is kept, and the empty text is hidden.
        if (open) {
            activity.historyRecycler.setVisibility(View.VISIBLE);
            activity.refreshLayout.setVisibility(View.INVISIBLE);
            activity.emptyText.setVisibility(View.GONE);
            return;
        }
        // Closing the keyboard leaves emptyText as the open branch set it.
        activity.historyRecycler.setVisibility(View.INVISIBLE);
        activity.refreshLayout.setVisibility(View.VISIBLE);
    }
}
