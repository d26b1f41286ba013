/*
 * The constructor only passes the view up; titleText and closeImg stay null until the adapter
 * assigns them.
 */
package searchui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One history word with its remove button. The adapter sets both views after construction.
 */
public final class HistoryItemHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageView closeImg;

    public HistoryItemHolder(View itemView) {
        super(itemView);
    }
}
