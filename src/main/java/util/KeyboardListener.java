package util;

/**
 * Told by ActivityWatcher when the soft keyboard opens (true) or closes (false) over a search
 * screen: open shows the history and trending words, closed the results.
 */
public interface KeyboardListener {
    void onKeyboardChanged(boolean open);
}
