/*
 * Declares a single callback, onChanged, which receives a ChangeEvent.
 */
package app.settings.callback;

public interface SettingsListener {
    void onChanged(ChangeEvent event);
}
