// Library roles moved unchanged out of src/main/java/app/async/SwitchRunnable.java: EventBus, Fresco, Firebase
// Storage, Guava, gms tasks, Facebook login button, kotlinx coroutines, Adjust, SimpleCropView, Pangle video
// player and others. Never built.
package app.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import common.ValueHolder;

import com.adjust.sdk.m0_2;
import com.adjust.sdk.scheduler.AsyncTaskExecutor;
import com.adjust.sdk.scheduler.SingleThreadCachedScheduler;
import com.facebook.FacebookButtonBase;
import com.facebook.imagepipeline.producers.x_2;
import com.facebook.internal.a0_2;
import com.facebook.internal.d0_2;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.storage.u_2;
import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lzy.imagepicker.ui.FreeCropActivity;
import completion.TaskCompletion;

import concurrent.FutureUtils;

import contexts.EmptyContext;

import core.AppHandle;

import coroutines.BaseDispatcher;
import coroutines.ExceptionHandlers;
import coroutines.ExecutorDispatcher;
import coroutines.ResumableContinuation;

import crash.CrashShield;

import crop.CropHolder;

import debug.DebugLog;

import drawables.LayerFader;

import drawee.ImageController;
import drawee.ProgressSubscriber;

import events.Event;
import events.EventRelay;

import executors.OrderedExecutor;

import futures.PendingResult;
import futures.ResultCallback;

import handlers.HandlerDispatcher;

import hierarchy.ImageHierarchy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import lang.VoidValue;

import lifecycle.ActivityTracker;

import limits.BoundedDispatcher;

import listeners.ListCallback;

import app.media.PooledDispatcher;

import network.ConnectivityCallback;
import network.ConnectivityReceiver;
import network.NetworkMonitor;

import objects.ObjectsHelper;

import org.json.JSONObject;

import stickers.ImagePickerState;

import player.VideoPlayer;

import requests.RequestHandler;

import signals.SignalsCallback;

import stickers.StickerPackInstaller;

import strings.StringUtils;

import sync.LockOwner;
import sync.LockWaiter;

import updates.WorkUpdate;

import work.WorkItem;

/**
 * A Runnable whose behavior is chosen by kind. owner and payload are cast per branch. payload is
 * mutable because kinds 18 and 21 replace it with the task currently being run.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * The argument order differs from the other two-object constructor: the first object becomes
     * payload and the second becomes owner. The boolean is not stored.
     */
    public SwitchRunnable(Object obj, boolean z, Object obj2, int i) {
        this.kind = i;
        this.owner = obj2;
        this.payload = obj;
    }

    /**
     * Kind 1, with a fresh ListHolder(5) as the store of pending posts that run() polls from.
     */
    public SwitchRunnable(ah.e eventBus) {
        this.kind = 1;
        this.owner = eventBus;
        // Each instance gets its own fresh holder, so posts queued for one runnable are never
        // polled by another.
        this.payload = new ListHolder(5);
    }

    /**
     * Kind 21 starts with no payload. drainQueue sets it to each runnable while that runnable
     * executes.
     */
    public SwitchRunnable(OrderedExecutor executor) {
        this.kind = 21;
        // payload is left null, so toString reports the executor's state until a task starts.
        this.owner = executor;
    }

    /**
     * owner and payload are cast to whatever the kind's branch expects, so a mismatched pairing
     * fails with ClassCastException only when run() executes. Kinds without a case of their own,
     * such as 6, fall to the VideoPlayer default.
     */
    @Override
    public final void run() {
        // Counts the tasks run in one pass of kind 18; no other kind uses it.
        int taskCount = 0;
        switch (this.kind) {
            case 1:
                // owner is the event bus, and payload must be a ListHolder such as the one created
                // in the ah.e constructor.
                ah.e eventBus = (ah.e) this.owner;
                // Each run consumes exactly one pending post. Running with an empty holder throws,
                // so every scheduling of this runnable must follow one added post.
                ListCallback pendingPost = ((ListHolder) this.payload).poll();
                if (pendingPost != null) {
                    eventBus.c(pendingPost);
                    return;
                }
                // The exception makes a scheduling with no matching post fail loudly instead of
                // doing nothing.
                throw new IllegalStateException("No pending post available");
            case 2:
                // payload is the progress subscriber, and owner is the data source that reported
                // the progress.
                ProgressSubscriber subscriber = (ProgressSubscriber) this.payload;
                com.facebook.datasource.b dataSource = (com.facebook.datasource.b) this.owner;
                // Both the finished flag and the progress are read before the current-source
                // check, but they are used only when the source is still current.
                boolean finished = dataSource.h();
                float progress = dataSource.c();
                // The subscriber's id lets the controller test whether this source is still its
                // current one.
                String subscriberId = subscriber.id;
                ImageController controller = subscriber.controller;
                // Progress from a data source that is no longer current for this subscriber is
                // dropped, and a() is called on that source. Progress is applied only while
                // unfinished and only when layer 3 of the fader holds a drawable.
                if (!controller.isCurrentDataSource(subscriberId, dataSource)) {
                    // The stale source is logged with no throwable before a() is called on it.
                    controller.logMessage("ignore_old_datasource @ onProgress", null);
                    dataSource.a();
                    return;
                } else if (!finished) {
                    ImageHierarchy hierarchy = controller.hierarchy;
                    LayerFader fader = hierarchy.fadeDrawable;
                    if (fader.getDrawable(3) != null) {
                        // This increment is paired with endBatch() two lines down. Any new return
                        // between them would leave batchCount raised.
                        fader.batchCount++;
                        hierarchy.setProgress(progress);
                        fader.endBatch();
                        return;
                    }
                    // Without a drawable in layer 3, the progress value is discarded and
                    // batchCount is not touched.
                    return;
                } else {
                    // A finished but current source gets no update, and unlike a stale source, a()
                    // is not called on it.
                    return;
                }
            case 3:
                // owner is the upload task. The path comes from its o field and the app handle
                // from the chain k.b.a.
                u_2 uploadTask = (u_2) this.owner;
                StickerPackInstaller.getInstance();
                String path = StickerPackInstaller.getPath(uploadTask.o);
                AppHandle app = uploadTask.k.b.a;
                // checkNotDeleted() runs before the handle's context is read and passed on.
                app.checkNotDeleted();
                ((RequestHandler) this.payload).handle(app.context, path);
                return;
            // owner's callback receives payload as the Activity. Nothing here checks either object
            // for null.
            case 4:
                ((ActivityTracker) this.owner).callback.onActivity((Activity) this.payload);
                return;
            case 5:
                // Exactly one of onFailure or onSuccess is called per run.
                ResultCallback resultCallback = (ResultCallback) this.owner;
                PendingResult pendingResult = (PendingResult) this.payload;
                Object value;
                try {
                    // An ExecutionException is unwrapped to its cause. Other runtime exceptions
                    // and errors are passed through as they are.
                    value = FutureUtils.getDone(pendingResult);
                } catch (ExecutionException ex) {
                    // getCause() can be null for an ExecutionException built without a cause, and
                    // it is passed on unchanged.
                    resultCallback.onFailure(ex.getCause());
                    return;
                } catch (RuntimeException | Error ex) {
                    resultCallback.onFailure(ex);
                    return;
                }
                // onSuccess sits outside the try, so an exception it throws propagates instead of
                // being reported through onFailure.
                resultCallback.onSuccess(value);
                return;
            // The relay is used only to reach its observer, which receives payload as an Event.
            case 7:
                ((EventRelay) this.owner).observer.onEvent((Event) this.payload);
                return;
            case 8:
                // payload is the repository whose target holds the TaskCompletion, and owner is
                // the Callable that produces the result.
                StickerPackRepository repository = (StickerPackRepository) this.payload;
                TaskCompletion completion = (TaskCompletion) repository.target;
                try {
                    // The IllegalStateException thrown below is inside this try. The catch
                    // (Exception) clause therefore passes it to setTaskError. The throw from the
                    // cancellation branch, by contrast, propagates out of run().
                    if (completion.trySetResult(((Callable) this.owner).call())) {
                        // A true result from trySetResult ends the run. False means the completion
                        // was already set.
                        return;
                    }
                    throw new IllegalStateException("Cannot set the result of a completed task.");
                } catch (CancellationException unused) {
                    if (completion.trySetCancelled()) {
                        return;
                    }
                    throw new IllegalStateException("Cannot cancel a completed task.");
                } catch (Exception ex) {
                    // Only Exception subclasses land here. An Error thrown by call() escapes run()
                    // and leaves the completion unset.
                    repository.setTaskError(ex);
                    return;
                }
            case 9:
                // CrashShield guards both this runnable and the button. If either is marked as
                // crashing, the step is skipped, and throwables are handed to handleThrowable
                // instead of propagating.
                if (!CrashShield.isObjectCrashing(this)) {
                    try {
                        // owner is the kind 10 runnable that posted this one, and that runnable's
                        // owner is the LoginButton.
                        LoginButton loginButton = (LoginButton) ((SwitchRunnable) this.owner).owner;
                        a0_2 appSettings = (a0_2) this.payload;
                        int loginStyle = LoginButton.z;
                        if (!CrashShield.isObjectCrashing(loginButton)) {
                            try {
                                // Settings are applied only when present, when c is set, and when
                                // the button is VISIBLE (0).
                                if (appSettings != null && appSettings.c && loginButton.getVisibility() == 0) {
                                    loginButton.f(appSettings.b);
                                }
                            } catch (Throwable th) {
                                CrashShield.handleThrowable(loginButton, th);
                            }
                        }
                        // This return also covers a button already marked as crashing, in which
                        // case its settings are skipped without any report.
                        return;
                    } catch (Throwable th2) {
                        CrashShield.handleThrowable(this, th2);
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                if (!CrashShield.isObjectCrashing(this)) {
                    try {
                        // payload must be a String. This lookup runs on whatever thread runs this
                        // runnable; only applying its result moves to the UI thread.
                        a0_2 fetchedSettings = d0_2.f((String) this.payload, false);
                        // A failure in getActivity() or runOnUiThread is caught below and handed
                        // to CrashShield together with this runnable.
                        FacebookButtonBase button = (LoginButton) this.owner;
                        int buttonStyle = LoginButton.z;
                        // The settings go to the UI thread as a kind 9 runnable whose owner is
                        // this runnable. Case 9 reaches the button back through owner.owner, so
                        // both kinds depend on that nesting.
                        button.getActivity().runOnUiThread(new SwitchRunnable(9, this, fetchedSettings));
                        return;
                    } catch (Throwable th3) {
                        CrashShield.handleThrowable(this, th3);
                        return;
                    }
                } else {
                    return;
                }
            // owner is the continuation and payload the dispatcher. Kind 14 makes the same call
            // with these roles swapped.
            case 11:
                ((ResumableContinuation) this.owner).resumeUndispatched((ExecutorDispatcher) this.payload);
                return;
            // owner's d_3 must be the AsyncTaskExecutor, and payload is handed to onPostExecute as
            // the result.
            case 12:
                ((AsyncTaskExecutor) ((x_2) this.owner).d_3).onPostExecute(this.payload);
                return;
            // The payload runs first, without taking the queue lock. Queued runnables are taken
            // only afterwards.
            case 13:
                ((SingleThreadCachedScheduler) this.owner).tryExecuteRunnable((Runnable) this.payload);
                while (true) {
                    SingleThreadCachedScheduler scheduler = (SingleThreadCachedScheduler) this.owner;
                    Runnable queued;
                    synchronized (scheduler.queue) {
                        // On teardown the loop stops with isThreadProcessing left as it was.
                        if (scheduler.isTeardown) {
                            return;
                        }
                        if (scheduler.queue.isEmpty()) {
                            // The flag is cleared in the same locked step that finds the queue
                            // empty.
                            scheduler.isThreadProcessing = false;
                            return;
                        }
                        // Reading and removing index 0 under one lock keeps first-in, first-out
                        // order, and no other code that locks queue can take the same entry.
                        queued = (Runnable) scheduler.queue.get(0);
                        scheduler.queue.remove(0);
                    }
                    // Each queued runnable runs outside the lock, so new work can be added while
                    // it runs.
                    scheduler.tryExecuteRunnable(queued);
                }
            case 14:
                ((ResumableContinuation) this.payload).resumeUndispatched((HandlerDispatcher) this.owner);
                return;
            // The same WorkItem is both the listener's owner and its first argument, and owner is
            // passed as the update.
            case 15:
                ((WorkItem) this.payload).listener.onUpdate((WorkItem) this.payload, (WorkUpdate) this.owner);
                return;
            // Kinds 16 and 17 each undo one registration: owner is the monitor, and payload is the
            // callback or receiver to remove.
            case 16:
                ((NetworkMonitor) this.owner).connectivityManager.unregisterNetworkCallback((ConnectivityCallback) this.payload);
                return;
            case 17:
                ((NetworkMonitor) this.owner).context.unregisterReceiver((ConnectivityReceiver) this.payload);
                return;
            case 18:
                // Each task's throwable goes to the exception handler, so one failing task does
                // not stop the loop. taskCount is never reset. Once it reaches 16, every later
                // task re-checks isDispatchNeeded.
                BoundedDispatcher boundedDispatcher;
                BaseDispatcher dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th4) {
                        // handleException receives EmptyContext.INSTANCE, so no coroutine context
                        // from the failing task is passed along.
                        ExceptionHandlers.handleException(EmptyContext.INSTANCE, th4);
                    }
                    boundedDispatcher = (BoundedDispatcher) this.owner;
                    // A null next task ends the loop, and run() returns without dispatching again.
                    Runnable nextTask = boundedDispatcher.nextTask();
                    if (nextTask == null) {
                        return;
                    }
                    this.payload = nextTask;
                    // after 16 tasks, hand the worker back if the dispatcher wants to
                    if (++taskCount < 16) {
                        continue;
                    }
                    // Example: the first 16 tasks run back to back. After the 16th task, and after
                    // every later one, isDispatchNeeded decides whether the 17th and later tasks
                    // run here or in a fresh dispatch.
                    dispatcher = boundedDispatcher.dispatcher;
                    if (dispatcher.isDispatchNeeded(boundedDispatcher)) {
                        break;
                    }
                }
                // payload already holds the next task, so the re-dispatched run starts there.
                dispatcher.dispatch(boundedDispatcher, this);
                return;
            case 19:
                PooledDispatcher collector = (PooledDispatcher) this.owner;
                // secondary must be a non-null HashMap, since size() is called on it before any
                // check.
                HashMap signals = (HashMap) collector.secondary;
                // A non-empty signals map wins and is sent as a JSON object. Otherwise a non-null
                // primary string is reported as a failure. With neither, an empty string is
                // reported as collected.
                int signalCount = signals.size();
                SignalsCallback signalsCallback = (SignalsCallback) this.payload;
                if (signalCount > 0) {
                    // The map goes through org.json's JSONObject, so the callback receives the
                    // whole map as one JSON object string.
                    signalsCallback.onSignalsCollected(new JSONObject(signals).toString());
                    return;
                }
                String failure = (String) collector.primary;
                if (failure == null) {
                    signalsCallback.onSignalsCollected("");
                    return;
                } else {
                    signalsCallback.onSignalsCollectionFailed(failure);
                    return;
                }
            case 20:
                // The waiter is completed with owner as the lock owner and VoidValue.INSTANCE as
                // the value.
                VoidValue empty = VoidValue.INSTANCE;
                ((LockWaiter) this.payload).complete((LockOwner) this.owner, empty);
                return;
            case 21:
                try {
                    // drainQueue catches RuntimeExceptions from tasks itself, so only Errors reach
                    // the catch below.
                    drainQueue();
                    return;
                } catch (Error error) {
                    // The state is reset to 1 under the queue lock before the Error is rethrown.
                    // drainQueue returns at once while the state is 4, so leaving 4 behind would
                    // make every later drain return without running anything.
                    synchronized (((OrderedExecutor) this.owner).queue) {
                        ((OrderedExecutor) this.owner).workerState = 1;
                    }
                    // The original Error is rethrown unchanged after the reset.
                    throw error;
                }
            case 22:
                x_2 producer = (x_2) this.owner;
                // producer.c holds the crop holder. Its target is the FreeCropActivity that
                // supplies the view, the format and the folder.
                CropHolder cropHolder = (CropHolder) producer.c;
                // Without a crop holder nothing is saved, but the view is still invalidated when C
                // is set.
                if (cropHolder != null) {
                    FreeCropActivity freeCropActivity = (FreeCropActivity) cropHolder.target;
                    FreeCropImageView freeCropImageView = freeCropActivity.d;
                    Date date = new Date(System.currentTimeMillis());
                    // SimpleDateFormat here uses the default locale and time zone, so the
                    // timestamp follows the device's settings.
                    StringBuilder nameBuilder = StringUtils.concat("scv", new SimpleDateFormat("yyyyMMdd_HHmmss").format(date), ".");
                    Bitmap.CompressFormat format = freeCropActivity.f_3;
                    String message = "getMimeType CompressFormat = " + format;
                    // The message is built on every run but is logged only when DebugLog.enabled
                    // is set.
                    if (DebugLog.enabled) {
                        Log.i("SimpleCropView", message);
                    }
                    String extension;
                    // Only JPEG maps to "jpeg"; every other format maps to "png". The resulting
                    // name has the form "scvyyyyMMdd_HHmmss.png".
                    switch (format) {
                        case JPEG:
                            // Example: CompressFormat.JPEG yields "jpeg", while PNG and WEBP both
                            // yield "png".
                            extension = "jpeg";
                            break;
                        default:
                            extension = "png";
                            break;
                    }
                    String fileName = nameBuilder.append(extension).toString();
                    // The ImagePickerState singleton supplies the crop cache folder for this
                    // activity.
                    File folder = ImagePickerState.getInstance().getCropCacheFolder(freeCropActivity);
                    // The output Uri points to the generated file name inside that folder.
                    Uri fromFile = Uri.fromFile(new File(folder, fileName));
                    // The compress format is set before the submit, so the written bitmap matches
                    // the extension in the file name.
                    freeCropImageView.setCompressFormat(format);
                    // payload is the bitmap to save. It travels with the target Uri and the
                    // activity's k inside the m0_2 handed to M.submit.
                    freeCropImageView.M.submit(new m0_2(freeCropImageView, (Bitmap) this.payload, fromFile, freeCropActivity.k, 5));
                }
                FreeCropImageView freeCropImageView2 = (FreeCropImageView) producer.d_3;
                if (freeCropImageView2.C) {
                    freeCropImageView2.invalidate();
                    return;
                }
                return;
            case 23:
                FreeCropImageView freeCropImageView3 = (FreeCropImageView) ((x_2) this.owner).d_3;
                // d is set from x before the new drawable is applied through FreeCropImageView.f.
                // Kind 24 does the same with the view as owner, while kind 23 reaches the view
                // through x_2.d_3.
                freeCropImageView3.d = freeCropImageView3.x;
                FreeCropImageView.f(freeCropImageView3, new BitmapDrawable(freeCropImageView3.getResources(), (Bitmap) this.payload));
                return;
            case 24:
                FreeCropImageView freeCropImageView4 = (FreeCropImageView) this.owner;
                freeCropImageView4.d = freeCropImageView4.x;
                FreeCropImageView.f(freeCropImageView4, new BitmapDrawable(freeCropImageView4.getResources(), (Bitmap) this.payload));
                return;
            case 25:
                VideoPlayer videoPlayer = (VideoPlayer) this.owner;
                // The handler is ensured first. If it is still null, the payload is dropped and no
                // message is sent. Kinds 25, 26 and the default send 111, 110 and 107
                // respectively.
                VideoPlayer.ensureHandler(videoPlayer);
                // getHandler is called again rather than cached, so both the check and the send
                // read the current handler.
                if (VideoPlayer.getHandler(videoPlayer) != null) {
                    // The payload becomes the message's obj, and sendToTarget posts the message to
                    // the handler's looper instead of handling it here.
                    VideoPlayer.getHandler(videoPlayer).obtainMessage(111, (SurfaceTexture) this.payload).sendToTarget();
                }
                return;
            case 26:
                VideoPlayer videoPlayer2 = (VideoPlayer) this.owner;
                VideoPlayer.ensureHandler(videoPlayer2);
                if (VideoPlayer.getHandler(videoPlayer2) != null) {
                    VideoPlayer.getHandler(videoPlayer2).obtainMessage(110, (SurfaceHolder) this.payload).sendToTarget();
                }
                return;
            default:
                VideoPlayer videoPlayer3 = (VideoPlayer) this.owner;
                VideoPlayer.ensureHandler(videoPlayer3);
                if (VideoPlayer.getHandler(videoPlayer3) != null) {
                    VideoPlayer.getHandler(videoPlayer3).obtainMessage(107, (com.bykv.vk.openvk.IlO.IlO.IlO.EO.a_2) this.payload).sendToTarget();
                }
        }
    }

    /**
     * Only one drainer runs at a time. State 4 marks a worker as running, and a drainer that finds
     * 4 on entry returns at once. workerRunCount grows once per successful claim. The state
     * returns to 1 in the same locked step that finds the queue empty. Tasks run outside the lock.
     */
    public void drainQueue() {
        // workerRunning records whether this call already holds the claim, so a later pass never
        // mistakes its own state 4 for another worker.
        boolean workerRunning = false;
        boolean interrupted = false;
        try {
            while (true) {
                OrderedExecutor executor = (OrderedExecutor) this.owner;
                synchronized (executor.queue) {
                    // The claim happens once per call. Later passes keep the state at 4 and only
                    // poll.
                    if (!workerRunning) {
                        // another worker is already draining the queue
                        if (executor.workerState == 4) {
                            return;
                        }
                        // Example: three separate drains that each find the state other than 4
                        // raise workerRunCount by three.
                        executor.workerRunCount++;
                        executor.workerState = 4;
                        workerRunning = true;
                    }
                    // payload doubles as the running task, and toString reports that task while
                    // payload is non-null.
                    this.payload = (Runnable) executor.queue.poll();
                    if (this.payload == null) {
                        executor.workerState = 1;
                        // Returning here releases the claim, so the next drain call can claim
                        // again.
                        return;
                    }
                }
                // Thread.interrupted() clears the flag, so one task's interrupt does not reach the
                // next. Any interrupt seen is restored on exit.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException ex) {
                    // A RuntimeException is logged and draining continues. Errors propagate to
                    // run(), which resets the state.
                    OrderedExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), ex);
                } finally {
                    // The payload is cleared after each task, so toString shows the state rather
                    // than a finished task.
                    this.payload = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                // A new holder is linked after the helper's current tail e_3 and becomes the new
                // tail, with owner's callback as its value, before helper.toString() is built.
                com.facebook.internal.m0_2 helper = ObjectsHelper.toStringHelper(this);
                ValueHolder holder = new ValueHolder(20);
                ((ValueHolder) helper.e_3).next = holder;
                helper.e_3 = holder;
                holder.value = (ResultCallback) this.owner;
                return helper.toString();
            case 21:
                // A running task takes precedence: while payload is set, the state is not printed.
                Runnable runnable = (Runnable) this.payload;
                if (runnable != null) {
                    // Example: a running task prints as SequentialExecutorWorker{running=}
                    // followed by the task's own toString inside the braces.
                    return "SequentialExecutorWorker{running=" + runnable + "}";
                }
                // Example: an idle worker with state 1 prints
                // SequentialExecutorWorker{state=IDLE}.
                StringBuilder sb = new StringBuilder("SequentialExecutorWorker{state=");
                // States 1 to 4 map to names. Any other value prints as "null".
                int state = ((OrderedExecutor) this.owner).workerState;
                String stateName;
                if (state == 1) {
                    stateName = "IDLE";
                } else if (state == 2) {
                    stateName = "QUEUING";
                } else if (state == 3) {
                    stateName = "QUEUED";
                } else if (state == 4) {
                    stateName = "RUNNING";
                } else {
                    stateName = "null";
                }
                sb.append(stateName);
                sb.append("}");
                return sb.toString();
            default:
                // All other kinds use Object's default toString.
                return super.toString();
        }
    }
}
