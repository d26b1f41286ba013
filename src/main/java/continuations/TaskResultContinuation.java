/*
 * Converts the raw result of a Firebase callable into a List<StickerInfo> for the next step of a
 * Task chain.
 */
package continuations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvedor.space.animated.main.bean.StickerInfo;

import java.util.List;

/**
 * Reads a callable's answer (kind 1: "searchSticker") as the stickers it lists. The answer's data
 * is JSON-shaped (lists and maps), so it goes through Gson to become StickerInfo objects.
 */
public final class TaskResultContinuation implements Continuation<HttpsCallableResult, Object> {
    public final int kind;

    public TaskResultContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(@NonNull Task<HttpsCallableResult> task) {
        // getResult rethrows the task's failure, so a failed call fails the chained task instead
        // of reaching the conversion.
        Object data = task.getResult().getData();
        // An empty answer gives null rather than an empty list.
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        // The maps and lists are written back to a JSON string and parsed with a list TypeToken so
        // that Gson fills StickerInfo fields. The erased List type alone would give maps.
        return gson.fromJson(gson.toJson(data), new TypeToken<List<StickerInfo>>() {}.getType());
    }
}
