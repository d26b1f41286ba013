/*
 * Callback contract that reports a selected position as an int.
 */
package app.profile.ui;

public interface PositionCallback {
    void onPositionSelected(int position);
}
