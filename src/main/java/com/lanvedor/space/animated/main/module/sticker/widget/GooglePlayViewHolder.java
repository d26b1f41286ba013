package com.lanvedor.space.animated.main.module.sticker.widget;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

public class GooglePlayViewHolder extends RecyclerView.ViewHolder {
    public GooglePlayViewHolder(View view) {
        super(view);
        TextView guideToGP = (TextView) view.findViewById(R.id.guide_to_gp);
        // Underline is added to the paint's flags, keeping anti-aliasing and the others.
        guideToGP.getPaint().setFlags(guideToGP.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
