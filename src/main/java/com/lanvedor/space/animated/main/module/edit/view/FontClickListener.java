/*
 * Handles a tap on a font row by making its FontItem the single selected item, redrawing the list,
 * and applying that font to the edited text view. The position is read from the holder when the
 * tap happens, so one listener stays correct as rows move.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import editor.FontItem;
import model.TextInfo;
import textedit.TextStyleView;

/**
 * A tap on a font row: it becomes the only selected font, and the text being edited (the
 * TextStyleView held by the adapter's listener) takes it.
 */
public final class FontClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final FontViewHolder holder;

    public FontClickListener(FontAdapter adapter, FontViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter position is read at tap time. NO_POSITION means the row is being removed or
        // rebound, so the tap is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Every flag is cleared first, so exactly one item ends up selected even if several were
        // marked before.
        for (FontItem item : adapter.fonts) {
            item.selected = false;
        }
        FontItem picked = adapter.fonts.get(position);
        picked.selected = true;
        // A full refresh is used because both the previously selected row and the new one must
        // redraw.
        adapter.notifyDataSetChanged();
        if (adapter.fontListener != null) {
            TextStyleView view = (TextStyleView) adapter.fontListener.target;
            // TextInfo is created on first use so the font name has somewhere to be stored.
            if (view.textInfo == null) view.textInfo = new TextInfo();
            // A null fontFile is the default typeface, as in FontAdapter and DragTextView.
            view.textInfo.fontName = picked.fontFile;
            // The typeface is read from the assets "fonts" folder on every tap. The style is
            // always bold, including for the default typeface.
            view.textView.setTypeface(picked.fontFile == null ? null
                    : Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + picked.fontFile), Typeface.BOLD);
        }
    }
}
