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
        // setFlags overwrites every existing paint flag, so underline is left as the only flag
        // set.
        guideToGP.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
