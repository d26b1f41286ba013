/*
 * A RecyclerView holder that just wraps its item view and keeps no view references.
 */
package app.sticker.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BasicViewHolder extends RecyclerView.ViewHolder {
    public BasicViewHolder(View itemView) {
        super(itemView);
    }
}
