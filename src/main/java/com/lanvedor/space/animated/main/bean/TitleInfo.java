/*
 * Holds one feed title. The no-arg constructor serves documents read from the store, and the
 * (title, sort) constructor builds a fixed title with no id, sub-tags or selection.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.ArrayList;

/**
 * One feed title: a Firestore "category" document or one of the fixed titles (Hot, Daily, AniHot,
 * AniDaily). selectedTags is local state: the sub-tag tab the user picked.
 */
public class TitleInfo {

    public String id;
    public String title;
    /** Position among the categories; the "category" query orders by it. */
    public long sort;
    /**
     * Nothing here gives subTags a default, so a title built without them has null here.
     */
    public ArrayList<String> subTags;
    /**
     * This stays null until a tab is picked. The setter stores the given list itself, so later
     * edits to that list by the caller show up here.
     */
    public ArrayList<String> selectedTags;
    public long subStickerSort;

    public TitleInfo() {
    }

    public TitleInfo(String title, long sort) {
        this.title = title;
        this.sort = sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getSubTags() {
        return subTags;
    }

    public void setSubTags(ArrayList<String> subTags) {
        this.subTags = subTags;
    }

    public ArrayList<String> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(ArrayList<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public void setSubStickerSort(long subStickerSort) {
        this.subStickerSort = subStickerSort;
    }
}
