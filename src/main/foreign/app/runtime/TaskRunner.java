// Library roles moved unchanged out of src/main/java/app/runtime/TaskRunner.java: ShowcaseView, image picker
// crop, Firebase Performance, Pangle tracker, BottomBar tab, Fresco idle timer and others. Never built.
package app.runtime;

import android.content.Intent;
import android.net.Uri;
import com.adjust.sdk.m0_2;
import com.bytedance.sdk.openadsdk.core.rp.tV.EO;
import com.facebook.common.time.RealtimeSinceBootClock;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.FreeCropActivity;
import com.roughike.bottombar.BottomBarTab;
import java.io.IOException;

import api.Defaults;

import core.IdleTimer;

import executors.Worker;
import logging.Logger;
import results.ResultCallback;
import statemachine.State;
import statemachine.StateMachine;

/**
 * One Runnable type serves many jobs. The target's runtime type must match kind, or run() throws
 * ClassCastException.
 */
public final class TaskRunner implements Runnable {
    /**
     * The exception is ignored; kind 7 only calls send().
     */
    public TaskRunner(sending.Sender sender, Exception exception) {
        this.kind = 7;
        this.target = sender;
    }

    @Override
    public final void run() {
        // Each kind casts target to the type its case expects. Apart from the catches below, any
        // exception from the target propagates out of run.
        switch (this.kind) {
            case 0:
                SessionState session = (SessionState) this.target;
                // The task is handed to the executor before the pending limit is lifted, and the
                // limit is only raised under session.lock.
                session.executor.execute(session.task);
                synchronized (session.lock) {
                    // Integer.MAX_VALUE leaves the pending count effectively unlimited.
                    session.maxPending = Integer.MAX_VALUE;
                    // refresh runs while session.lock is still held, so it sees the raised limit
                    // before any other thread can change it.
                    session.refresh();
                }
                break;
            case 1:
                int i = ShowcaseView.f;
                // This task always fails with a NullPointerException.
                throw null;
            case 2:
                loading.Loader loader = (loading.Loader) this.target;
                try {
                    // Only IOException is caught; any other exception from load leaves run.
                    loader.load();
                } catch (IOException e) {
                    // The IOException is stored in loader.error and not rethrown, so callers must
                    // check that field.
                    loader.error = e;
                    int retries = loader.config.retries;
                    e.toString();
                }
                break;
            // The listener is called with a null argument. Kinds 7 and 8 likewise make one call on
            // their target, with 8 passing null.
            case 4:
                ((events.Listener) this.target).notify(null);
                break;
            case 5:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // r is set only while i is still null; once i holds a value, this run changes
                // nothing.
                if (appStartTrace.i == null) {
                    appStartTrace.r = true;
                }
                break;
            case 6:
                // Nothing happens when d holds no callback. The Uri is read from c only after that
                // check.
                m0_2 pending = (m0_2) this.target;
                ResultCallback callback = (ResultCallback) pending.d;
                if (callback != null) {
                    Uri uri = (Uri) pending.c;
                    FreeCropActivity activity = (FreeCropActivity) callback.activity;
                    activity.h.setVisibility(View.GONE);
                    // Throws IndexOutOfBoundsException if b_4 is empty. Otherwise the cropped
                    // image's path replaces the first item and is added at the end.
                    activity.b_4.remove(0);
                    // A new ImageItem carries the cropped path, and the other items in b_4 are
                    // passed back unchanged.
                    ImageItem imageItem = new ImageItem();
                    imageItem.b = uri.getPath();
                    activity.b_4.add(imageItem);
                    Intent intent = new Intent();
                    // The whole list goes back under "extra_result_items" with result code 1004
                    // before the activity is finished.
                    intent.putExtra("extra_result_items", activity.b_4);
                    activity.setResult(1004, intent);
                    activity.finish();
                }
                break;
            case 7:
                ((sending.Sender) this.target).send();
                break;
            case 8:
                ((dispatching.Dispatcher) this.target).dispatch(null);
                break;
            case 9:
                EO controller = (EO) this.target;
                // Everything below is skipped when IlO returns null. current is read once from
                // cl() and reused for every comparison that follows.
                if (tracking.Tracker.IlO(controller) != null) {
                    long current = controller.cl();
                    // Long.MIN_VALUE is treated as unset, and the block below is skipped.
                    if (current > 0 && controller.vCE() && tracking.Tracker.MY(controller) != Long.MIN_VALUE) {
                        try {
                            // Equal values take the first branch. Any mismatch takes the second,
                            // which always ends by passing 0L and then false to IlO.
                            if (tracking.Tracker.MY(controller) == current) {
                                if (!tracking.Tracker.EO(controller) && tracking.Tracker.tV(controller) >= 400) {
                                    tracking.Tracker.IlO(controller, 701, 800);
                                    tracking.Tracker.IlO(controller, true);
                                }
                                // For example, a tV of 400 with a Cc of 100 stores 500.
                                long next = tracking.Tracker.tV(controller) + tracking.Tracker.Cc(controller);
                                tracking.Tracker.IlO(controller, next);
                            } else {
                                if (tracking.Tracker.EO(controller)) {
                                    tracking.Tracker.MY(controller, tracking.Tracker.vCE(controller) + tracking.Tracker.tV(controller));
                                    tracking.Tracker.IlO(controller, 702, 800);
                                    tracking.Tracker.vCE(controller);
                                    tracking.Tracker.Bc(controller);
                                }
                                tracking.Tracker.IlO(controller, 0L);
                                tracking.Tracker.IlO(controller, false);
                            }
                        } catch (Throwable t) {
                            // Any Throwable from the block above is swallowed and its message
                            // discarded, so the checks on zPa and MY() below still run.
                            t.getMessage();
                        }
                    }
                    // The two calls below run only when zPa() is positive, and the IlO call is
                    // made only when MY differs from current.
                    if (controller.zPa() > 0) {
                        if (tracking.Tracker.MY(controller) != current) {
                            tracking.Tracker.IlO(controller, current, controller.zPa());
                        }
                        tracking.Tracker.EO(controller, current);
                    }
                    if (!controller.MY()) {
                        if (tracking.Tracker.lEW(controller) != null) {
                            // Reposts this same runner after Cc(controller), so it repeats until
                            // MY() is true or lEW returns null.
                            tracking.Tracker.lEW(controller).postDelayed(this, tracking.Tracker.Cc(controller));
                        }
                    } else {
                        tracking.Tracker.IlO(controller, controller.zPa(), controller.zPa());
                    }
                }
                break;
            case 10:
                // Kind 10 expects target to be an IdleTimer, which onIdleTimeout casts and locks.
                onIdleTimeout();
                break;
            case 11:
                Worker worker = (Worker) this.target;
                String name = worker.name;
                try {
                    // poll returns null on an empty queue, which only logs a warning. The counter
                    // is still decremented in the finally block.
                    Runnable runnable = (Runnable) worker.queue.poll();
                    if (runnable != null) {
                        runnable.run();
                    } else {
                        int level = Worker.LOG_LEVEL;
                        Logger.warn("%s: Worker has nothing to run", Worker.class, name);
                    }
                } finally {
                    // Runs even if the task throws. Each pass runs at most one queued task, and a
                    // new worker is started only while work remains.
                    int remaining = worker.pending.decrementAndGet();
                    if (!worker.queue.isEmpty()) {
                        worker.startWorker();
                    } else {
                        int level = Worker.LOG_LEVEL;
                        // remaining is the count after this worker's own decrement.
                        Logger.error(name, Worker.class, "%s: worker finished; %d workers left", Integer.valueOf(remaining));
                    }
                }
                break;
            case 12:
                StateMachine stateMachine = (StateMachine) this.target;
                // When not ready, this is a no-op.
                if (stateMachine.isReady()) {
                    stateMachine.transition(State.Initial, Defaults.EMPTY);
                    break;
                }
                break;
            default:
                // Any kind outside 0–12 treats the target as a BottomBarTab. The tab is left
                // untouched when r is set or d is null.
                BottomBarTab bottomBarTab = (BottomBarTab) this.target;
                if (!bottomBarTab.r && bottomBarTab.d != null) {
                    bottomBarTab.clearAnimation();
                    bottomBarTab.d.a(bottomBarTab);
                    bottomBarTab.d.c();
                }
                break;
        }
    }

    // Stops the handler after more than two seconds without activity, otherwise checks again later.
    private final void onIdleTimeout() {
        // scheduled and lastActive are read and written only under the timer's monitor.
        synchronized ((IdleTimer) this.target) {
            IdleTimer timer = (IdleTimer) this.target;
            // scheduled is cleared on every run, before either branch stops the handler or calls
            // scheduleCheck.
            timer.scheduled = false;
            // Strictly greater: with lastActive 10000, now 12001 stops, while 12000 schedules
            // another check.
            if (((RealtimeSinceBootClock) timer.clock).now() - timer.lastActive > 2000L) {
                inactivity.InactivityHandler handler = (inactivity.InactivityHandler) ((IdleTimer) this.target).handler;
                // With delegateStop set, only the listener is told, and nothing stops if
                // stopListener is null.
                if (handler.delegateStop) {
                    lifecycle.StopListener stopListener = handler.stopListener;
                    if (stopListener != null) {
                        stopListener.onStop();
                    }
                } else {
                    // Without delegateStop, the handler is stopped directly.
                    handler.stop();
                }
            } else {
                ((IdleTimer) this.target).scheduleCheck();
            }
        }
    }
}
