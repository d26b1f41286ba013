/*
 * A RecyclerView holder for a loading row with an animated indicator and its container. The
 * constructor sets neither field, so both stay null until the adapter assigns them.
 */
package app.sticker.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView loadingIndicator;
        public ViewGroup container;

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
