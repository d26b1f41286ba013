/*
 * Builds a task that keeps its options, registry, label, key and the request's origin, and hands
 * the rest of its inputs to a ListHolder worker whose count addCount changes under the worker's
 * lock. The constructor passes options, error callback, response and defaults to BaseTask, then
 * creates the CallbackAdapter with this instance before the other fields are assigned.
 */
package app.runtime;

import api.Origin;
import api.Response;

import core.BaseTask;
import core.ErrorCallback;
import core.TaskOptions;
import core.TaskState;

import app.sticker.handlers.CallbackAdapter;
import listeners.ListenerRegistry;
import okio.Buffer;

public final class DecodeTask extends BaseTask {
    public final TaskOptions context;
    public final Origin listener;
    public final ListenerRegistry listeners;
    public final String label;
    public final String key;
    public final CallbackAdapter callback;
    public boolean finished;
    public final ListHolder worker;
    /**
     * Static, so one buffer is shared by every DecodeTask instance.
     */
    public static final Buffer scratch = new Buffer();

    public DecodeTask(ListenerRegistry listeners, Response response,
               SessionHelper context, SessionState request,
               TraceSink listener, Object trace,
               int requestCode, int enableReport, String label, String network,
               TaskOptions options, ErrorCallback errorCallback,
               api.Settings defaults) {
        super(new com.lanvedor.space.animated.main.data.DataUtil(9), options, errorCallback, response, defaults, false);
        this.callback = new CallbackAdapter(this);
        this.finished = false;
        this.context = options;
        this.listeners = listeners;
        this.label = label;
        // The network argument is stored as the key.
        this.key = network;
        // Taken from the request, not from the listener parameter, which goes to the worker.
        this.listener = request.origin;
        Object tag = listeners.tag;
        this.worker = new ListHolder(this, requestCode, options, trace, context, listener, request, enableReport);
    }

    // Adds the amount to the worker's count while holding its lock.
    public static void addCount(DecodeTask task, int amount) {
        TaskState state = task.worker;
        // Holding the lock keeps concurrent calls from losing updates, e.g. count 3 plus amounts 2
        // and 4 always ends at 9.
        synchronized (state.lock) {
            state.count += amount;
        }
    }
}
