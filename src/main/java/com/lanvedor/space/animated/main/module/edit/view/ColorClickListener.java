/*
 * Keeps the adapter and the holder of one swatch. On a tap it reads the holder's current position
 * rather than one stored at binding, so a row that has moved still picks its own colour.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.ColorItem;

/**
 * A tap on a swatch: it becomes the only selected one and its colour goes to the adapter's
 * listener.
 */
public final class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ColorClickListener(ColorAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION comes while a layout is pending or after the row was removed, and the tap is
        // then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (ColorItem item : adapter.mColors) {
            item.selected = false;
        }
        ColorItem picked = adapter.mColors.get(position);
        picked.selected = true;
        // Every row is redrawn, because the position of the previously selected swatch is not
        // tracked.
        adapter.notifyDataSetChanged();
        ColorListener listener = adapter.mListener;
        // A listener of neither type, or a null one, still sees the selection change on screen but
        // gets no colour.
        if (listener instanceof ColorSelectListener) {
            ((ColorSelectListener) listener).setBackgroundColor(picked.colorRes);
        } else if (listener instanceof StickerEditListener) {
            ((StickerEditListener) listener).onTextColor(picked.colorRes);
        }
    }
}
