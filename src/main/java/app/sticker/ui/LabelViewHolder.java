/*
 * A RecyclerView holder for a text row. The constructor leaves label null, so the adapter must
 * assign it before binding.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public LabelViewHolder(View itemView) {
            super(itemView);
        }
    }
