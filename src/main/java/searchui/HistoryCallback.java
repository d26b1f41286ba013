package searchui;

/**
 * A search screen as its history and trending words reach it.
 */
public interface HistoryCallback {

    /** Empties the stored history. */
    void clearHistory();

    /** Drops one stored word. */
    void removeHistory(String word);

    /** Puts the word in the search box and searches it. */
    void fillQuery(String query);
}
