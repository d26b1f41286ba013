/*
 * Runs a follow-up step for a ReportActivity. Mode 0 posts an AddBlackEvent with the reported id
 * on the default EventBus, then blocks the sticker and closes the screen. Any other mode shows the
 * loading indicator and a thank-you toast, then closes the screen.
 */
package app.sticker.handlers;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.lanvedor.space.animated.main.bean.AddBlackEvent;
import com.lanvedor.space.animated.main.module.sticker.ReportActivity;
import com.lanvedor.space.packs.R;

import org.greenrobot.eventbus.EventBus;

import toast.ToastHelper;

public final class ReportClickTask implements Runnable {
    public final int mode;
    public final ReportActivity activity;

    public ReportClickTask(ReportActivity reportActivity, int mode) {
        this.mode = mode;
        this.activity = reportActivity;
    }

    @Override
    public final void run() {
        AddBlackEvent event;

        switch (mode) {
            case 0:
                event = new AddBlackEvent();
                event.setStickerId(this.activity.repId);
                // Posted before blockSticker and finish, so registered subscribers receive the id
                // while the activity is still open.
                EventBus.getDefault().post(event);
                this.activity.blockSticker();
                this.activity.finish();
                return;
            default:
                this.activity.loadingIndicator.setVisibility(View.VISIBLE);

                // On API 25 (N_MR1) the toast is built through ToastHelper from the resolved text;
                // other versions use the platform Toast with the resource id.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    Toast toast = ToastHelper.makeText(this.activity, Toast.LENGTH_SHORT, this.activity.getResources().getText(R.string.thank_report));
                    toast.show();
                } else {
                    Toast.makeText(this.activity, R.string.thank_report, Toast.LENGTH_SHORT).show();
                }
                this.activity.finish();
        }
    }
}
