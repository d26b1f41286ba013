package textedit;

import model.TextInfo;

/**
 * Receiver of what the text and emoji dialogs produce (MaskPicFragment).
 */
public interface TextEditCallback {
    /**
     * Adds an overlay for info, or refreshes the one that already holds this same object.
     */
    void addOrUpdateTextView(TextInfo info);
}
