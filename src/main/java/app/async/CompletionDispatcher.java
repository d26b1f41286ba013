package app.async;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import callbacks.PageRequest;
import com.lanvedor.space.animated.main.data.CompleteListener;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.animated.main.module.search.widget.MySearchAdapter;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.List;

/**
 * Completion listener of the app's task sites. kind picks the branch and target holds that
 * branch's context object: kind 0 takes the search callback of MySearchActivity's "searchSticker"
 * call, kinds 2 and 3 the emitters of a found sticker's upload (UrlFetchTask, CompleteListener).
 */
public final class CompletionDispatcher implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public CompletionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(Task task) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                PageRequest request = (PageRequest) obj;
                List result = (List) task.getResult();
                MySearchActivity activity = (MySearchActivity) request.target;
                // The adapter is cleared only when request.firstPage is set. Otherwise new results are
                // appended to what is already shown.
                if (request.firstPage) {
                    MySearchAdapter adapter = activity.resultAdapter;
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null && result.size() > 0) {
                    MySearchAdapter adapter = activity.resultAdapter;
                    adapter.items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                // A null or empty result leaves the list unchanged. The empty text is shown only
                // if the adapter ends up with no items, which includes the case where it was
                // cleared and nothing came back.
                activity.loadingView.setVisibility(View.INVISIBLE);
                activity.refreshLayout.finishLoadMoreWithNoMoreData();
                if (activity.resultAdapter.items.size() == 0) {
                    activity.emptyText.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                ObservableEmitter emitter = (ObservableEmitter) obj;
                if (task.isSuccessful()) {
                    emitter.onNext((Uri) task.getResult());
                } else {
                    emitter.tryOnError(new Error("upload failed"));
                }
                // onComplete() runs after both onNext and onError, so the emitter is always closed.
                // An upload failure that UrlFetchTask already reported is not reported twice.
                emitter.onComplete();
                return;
            case 3:
                ObservableEmitter completer = ((CompleteListener) obj).completer;
                // The task's outcome is ignored; this kind always emits false.
                completer.onNext(Boolean.FALSE);
                completer.onComplete();
                return;
        }
    }
}
