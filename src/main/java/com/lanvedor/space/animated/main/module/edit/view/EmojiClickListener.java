/*
 * Binds one emoji string to the adapter at construction, so each cell gets its own listener.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;

/**
 * A tap on an emoji cell hands that emoji to the adapter's listener.
 */
public final class EmojiClickListener implements View.OnClickListener {
    public final EmojiAdapter adapter;
    public final String emoji;

    public EmojiClickListener(EmojiAdapter adapter, String emoji) {
        this.adapter = adapter;
        this.emoji = emoji;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so one set or cleared after binding takes effect; with
        // none set, taps do nothing.
        if (adapter.listener != null) {
            adapter.listener.onEmojiSelected(emoji);
        }
    }
}
