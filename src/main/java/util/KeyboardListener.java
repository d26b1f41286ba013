package util;

/**
 * Told by KeyboardWatcher when the soft keyboard opens (true) or closes (false) over a search
 * screen: open shows the history and trending words, closed the results.
 */
public interface KeyboardListener {
    /**
     * A single abstract method, so a lambda can serve as the listener.
     */
    void onKeyboardChanged(boolean open);
}
