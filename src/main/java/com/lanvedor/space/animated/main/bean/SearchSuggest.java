/*
 * Immutable row: type and word are final, so a suggestion never changes after construction, and an
 * adapter can pick its layout from getType.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * One row of the search suggestions. type: 0 a history word, 1 a trending word, 2 the history
 * header, 3 the trending header.
 */
public class SearchSuggest {

    public final int type;
    public final String word;

    public SearchSuggest(int type, String word) {
        this.type = type;
        this.word = word;
    }

    public int getType() {
        return type;
    }

    public String getWord() {
        return word;
    }
}
