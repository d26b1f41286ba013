/*
 * Tracks how many of the app's activities are started and posts a foreground or background AdEvent
 * on the EventBus when that count crosses between zero and one. The changingConfigurations flag
 * stops a configuration change from being seen as leaving and coming back. Only the start and stop
 * callbacks do work.
 */
package callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvedor.space.animated.main.bean.AdEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the app when it comes to the foreground (the first of its activities starts) and goes to
 * the background (the last one stops), by an AdEvent that MainActivity handles.
 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final Application application;
    /**
     * The number of started activities not yet stopped; it is 0 when the app is in the background.
     */
    public int startedCount;
    /** The last activity to stop is being recreated for a configuration change: no app switch. */
    public boolean changingConfigurations;

    public AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // For example, an activity rotating stops with the count going from 1 to 0 and the flag
        // set, so no background event is posted. Its copy then starts at 1 with the flag still
        // set, so no foreground event is posted either.
        if (startedCount == 1 && !changingConfigurations) {
            EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.AdEventTypeForeGround));
        }
        // Reset on every start, so the flag only covers the first start after the stop that set
        // it.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Going from one activity to another starts the new one before the old one stops, so the
        // count goes 1 to 2 to 1 and no event fires.
        startedCount--;
        // Reads the flag from the activity that is stopping, before the count is checked.
        changingConfigurations = activity.isChangingConfigurations();
        if (startedCount == 0 && !changingConfigurations) {
            EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.AdEventTypeBackGround));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
