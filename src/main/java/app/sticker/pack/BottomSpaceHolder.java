/*
 * Gives a RecyclerView holder for a trailing spacer row that has no data to bind.
 */
package app.sticker.pack;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the empty row at the end of the local sticker grid; it is never bound.
 */
public final class BottomSpaceHolder extends RecyclerView.ViewHolder {
    /**
     * Only wraps the inflated spacer view; it stores no references of its own.
     */
    public BottomSpaceHolder(View view) {
        super(view);
    }
}
