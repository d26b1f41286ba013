/*
 * An OkHttp callback for a search request that turns the response into a page and posts the result
 * to the main thread through the owner's handler. A parsed page goes to SwitchRunnable, while a
 * network error, a bad status or unreadable JSON goes to TaskRunnable. Both runnables receive this
 * object, so they can read owner and target.
 */
package app.receivers;

import androidx.annotation.NonNull;

import app.async.SearchApi;
import app.async.SwitchRunnable;
import app.async.TaskRunnable;

import com.google.gson.Gson;
import com.lanvedor.space.animated.main.bean.STResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The answer of one call of the sticker search API (kind 4): owner is the SearchApi that made it,
 * target the request it answers. The page is handed to SwitchRunnable, a failure to TaskRunnable,
 * both on the main thread.
 */
public final class CallbackTask implements Callback {
    /**
     * Stored for the runnables; it does not change how this class handles a response.
     */
    public final int kind;
    /**
     * Must be a SearchApi, because every path casts it to reach getMainHandler.
     */
    public final Object owner;
    public final Object target;

    public CallbackTask(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /**
     * A response that is not a 2xx, has no body or does not read as a page counts as a failure.
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        STResponse page = null;
        try {
            if (response.isSuccessful() && response.body() != null) {
                // Reads the whole body as a string and maps it with Gson. A body of literal null
                // also leaves page null, which counts as a failure.
                page = new Gson().fromJson(response.body().string(), STResponse.class);
            }
        } catch (Exception e) {
            // A read error or malformed JSON counts the same as a failed status.
            page = null;
        } finally {
            // Closes the response on every path, which frees the connection even when parsing
            // threw.
            response.close();
        }
        if (page == null) {
            ((SearchApi) owner).getMainHandler().post(new TaskRunnable(this, 0));
            return;
        }
        ((SearchApi) owner).getMainHandler().post(new SwitchRunnable(0, this, page));
    }

    /**
     * Runs on OkHttp's thread, so it posts to the main handler just as onResponse does.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        ((SearchApi) owner).getMainHandler().post(new TaskRunnable(this, 0));
    }
}
