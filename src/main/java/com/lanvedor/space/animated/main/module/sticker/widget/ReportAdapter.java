/*
 * Shows each string in items as one text row and gives every row a ReportSubmitClickListener bound
 * to this adapter. Callers fill the public items list directly and must notify the adapter
 * themselves. The ReportListener passed to the constructor is kept in a public field.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import app.sticker.ui.LabelViewHolder;
import app.sticker.ui.ReportListener;
import app.sticker.ui.ReportSubmitClickListener;

/**
 * The report reasons of ReportActivity, one text row each; tapping any reason submits the report.
 */
public class ReportAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    public final ArrayList<String> items = new ArrayList<>();
    public final ReportListener listener;

    public ReportAdapter(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_report_item_layout, viewGroup, false);
        LabelViewHolder holder = new LabelViewHolder(view);
        // The label view is looked up once per holder, so binding only sets text.
        holder.label = (TextView) view.findViewById(R.id.reason_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        // The click listener is built from the adapter alone, without the position or the reason
        // text. A new one is set on every bind.
        holder.itemView.setOnClickListener(new ReportSubmitClickListener(this));
    }
}
