/*
 * Holds one RecyclerView row view; the constructor leaves the image field null until code assigns
 * it.
 */
package app.sticker.trending;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
   public SimpleDraweeView image;

   public StickerViewHolder(View view) {
      super(view);
   }
}
