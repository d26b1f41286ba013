/*
 * Handles a dialog button click by action code: code 5 leaves the dialog open, code 1 logs an
 * analytics event and then dismisses, and every other code only dismisses.
 */
package app.sticker.handlers;

import android.content.DialogInterface;

import analytics.Analytics;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public DismissClickListener(int action) {
        this.action = action;
    }

    private final void ignoreClick(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;

            case 1:
                // The cancel-click event is logged before the dialog closes.
                Analytics.logEvent("event_failed_click_cancel_whatsapp");
                dialog.dismiss();
                return;

            case 2:
                dialog.dismiss();
                return;

            case 3:
                dialog.dismiss();
                return;

            case 4:
                dialog.dismiss();
                return;

            // Returns without dismissing, so the dialog stays shown after the click.
            case 5:
                return;

            default:
                dialog.dismiss();
                return;
        }
    }
}
