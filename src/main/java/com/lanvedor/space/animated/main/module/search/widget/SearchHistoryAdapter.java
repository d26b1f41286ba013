/*
 * Builds the search screen's suggestion list from saved history words and from trending words read
 * from Firebase Remote Config. Entries are SearchSuggest objects whose type picks the row: 0 is a
 * history word, 1 a trending word, 2 the history header and 3 the trending header. setHistoryData
 * rebuilds the whole list and redraws it. Row clicks go to listener classes that are given this
 * adapter, and the activity it holds is the HistoryCallback passed to the constructor.
 */
package com.lanvedor.space.animated.main.module.search.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import searchui.ClearHistoryListener;
import searchui.HistoryCallback;
import searchui.HistoryClickListener;
import searchui.HistoryCloseListener;
import searchui.HistoryHeaderHolder;
import searchui.HistoryItemHolder;
import searchui.TrendingClickListener;

import app.sticker.ui.BasicViewHolder;
import app.sticker.ui.LabelViewHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.SearchSuggest;
import com.lanvedor.space.packs.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * History word adapter
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Holds the HistoryCallback passed in, cast to BaseActivity.
     */
    public final BaseActivity activity;
    public final ArrayList items = new ArrayList<SearchSuggest>();

    /**
     * A callback that is not also a BaseActivity makes the cast throw ClassCastException;
     * SearchActivity is both.
     */
    public SearchHistoryAdapter(HistoryCallback historyCallback) {
        activity = (BaseActivity) historyCallback;
    }

    /**
     * get trending s words
     */
    public static ArrayList<SearchSuggest> getTrendingSuggestions() {
        // Reads the "trending_se" config string as a JSON array of strings; for example
        // ["cat","dog"] gives two type-1 suggestions. Returns null, not an empty list, when the
        // string is empty, cannot be parsed, parses to JSON null or holds no words. Each call
        // parses again and returns a new list.
        List<String> words = null;
        String json_words = FirebaseRemoteConfig.getInstance().getString("trending_se");

        if (!TextUtils.isEmpty(json_words)) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {}.getType();
                words = gson.fromJson(json_words, listType);

            } catch (Exception e) {
                // unparsable config means no trending words
            }
        }
        if (words != null && words.size() > 0) {
            ArrayList<SearchSuggest> trending = new ArrayList<>();
            for (String word : words) {
                trending.add(new SearchSuggest(1, word));
            }
            return trending;
        }
        return null;
    }

    /**
     * show history and trending words
     *
     * @param suggestions search history
     */
    public final void setHistoryData(final ArrayList suggestions) {
        // The history header is inserted into the caller's own list, so that list gains an extra
        // first entry. With no history words, no header appears.
        items.clear();
        if (suggestions.size() > 0) {
            suggestions.add(0, new SearchSuggest(2, "history"));
            items.addAll(suggestions);
        }
        // getTrendingSuggestions is called up to three times here, and each call parses the config
        // anew. The trending header (type 3, empty word) is added only when there are trending
        // words; for example two history words and three trending words give 1+2+1+3 = 7 items.
        if (getTrendingSuggestions() != null && getTrendingSuggestions().size() > 0) {
            items.add(new SearchSuggest(3, ""));
            items.addAll(getTrendingSuggestions());
        }
        // A full redraw, because the list is rebuilt from scratch.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The stored type is used directly as the view type, so onCreateViewHolder and
        // onBindViewHolder must agree on the codes 0 to 3.
        SearchSuggest suggest = (SearchSuggest) items.get(position);
        return suggest.getType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchSuggest suggest = (SearchSuggest) items.get(position);

        // Type 3 headers need no binding. The history and trending listeners receive this adapter,
        // the holder and the word or suggestion.
        if (suggest.getType() == 0) {
            HistoryItemHolder itemHolder = (HistoryItemHolder) holder;
            final String word = suggest.getWord();
            itemHolder.titleText.setText(word);
            HistoryCloseListener closeListener = new HistoryCloseListener(this, holder, word);
            itemHolder.closeImg.setOnClickListener(closeListener);
            itemHolder.itemView.setOnClickListener(new HistoryClickListener(this, holder, word));
        } else if (suggest.getType() == 1) {
            LabelViewHolder itemHolder = (LabelViewHolder) holder;
            itemHolder.label.setText(suggest.getWord());
            itemHolder.itemView.setOnClickListener(new TrendingClickListener(this, holder, suggest));
        } else if (suggest.getType() == 2) {
            ((HistoryHeaderHolder) holder).deleteImg.setOnClickListener(new ClearHistoryListener(this));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
            HistoryItemHolder viewHolder = new HistoryItemHolder(v);
            viewHolder.titleText = v.findViewById(R.id.history_title_tv);
            viewHolder.closeImg = v.findViewById(R.id.close_img);
            return viewHolder;
        } else if (type == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hitory_header_layout, parent,
                    false);
            HistoryHeaderHolder headerHolder = new HistoryHeaderHolder(view);
            headerHolder.deleteImg = view.findViewById(R.id.delete_history);
            return headerHolder;
        } else if (type == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_word_layout, parent, false);
            LabelViewHolder viewHolder = new LabelViewHolder(v);
            viewHolder.label = v.findViewById(R.id.trending_word_tv);
            return viewHolder;
        } else if (type == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_header_layout, parent,
                    false);
            return new BasicViewHolder(view);
        }

        // Any type outside 0 to 3 yields null, so every SearchSuggest added must carry one of the
        // four codes.
        return null;
    }
}
