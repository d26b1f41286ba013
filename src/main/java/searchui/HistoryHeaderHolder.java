/*
 * The constructor only passes the view up; deleteImg stays null until the adapter assigns it.
 */
package searchui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The history header with its clear-all button, set by the adapter after construction.
 */
public final class HistoryHeaderHolder extends RecyclerView.ViewHolder {
    public ImageView deleteImg;

    public HistoryHeaderHolder(View itemView) {
        super(itemView);
    }
}
