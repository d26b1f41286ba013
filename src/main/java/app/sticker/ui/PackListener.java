package app.sticker.ui;

/**
 * The screen that owns an online pack list; the row's click handlers reach it through its adapter.
 */
public interface PackListener {
}
