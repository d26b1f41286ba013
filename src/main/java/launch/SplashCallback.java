/*
 * TimerTask for the splash delay. It runs on the Timer's thread and so hands the next step to the
 * UI thread.
 */
package launch;

import com.lanvedor.space.animated.main.SplashActivity;

import java.util.TimerTask;

import app.async.TaskRunnable;

/**
 * The splash timer's task: at its end the launch goes on, on the main thread.
 */
public final class SplashCallback extends TimerTask {

    public final SplashActivity target;

    public SplashCallback(SplashActivity target) {
        this.target = target;
    }

    @Override
    public void run() {
        // The activity's views may only be touched on the UI thread, so the work is posted there
        // as a TaskRunnable with code 12.
        target.runOnUiThread(new TaskRunnable(this, 12));
    }
}
