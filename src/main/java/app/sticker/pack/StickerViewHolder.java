/*
 * Holds one sticker tile's views; updateSelection keeps the check icon's visibility and the
 * content view's selected state in step.
 */
package app.sticker.pack;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public View contentView;
    public SimpleDraweeView image;
    public ImageView checkIcon;
    public ImageView badgeView;
    public View overlayView;

    /**
     * INVISIBLE rather than GONE keeps the icon's space. checkIcon and contentView must be
     * assigned first, since the constructor leaves them null.
     */
    public final void updateSelection(boolean selected) {
        if (selected) {
            checkIcon.setVisibility(View.VISIBLE);
            contentView.setSelected(true);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
            contentView.setSelected(false);
        }
    }

    public StickerViewHolder(View itemView) {
        super(itemView);
    }
}
