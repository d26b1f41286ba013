/*
 * One class plays two roles in an RxJava chain. As a Function it turns the previous step's answer
 * into the next Observable; as an Observer it waits for the whole chain to end. target and source
 * change meaning with kind: a StorageReference and local File for kind 3, a StickerInfo and
 * DocumentReference for kind 2, and the UploadManager and StickerInfo for kind 1.
 */
package tasks;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.StorageReference;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.SetDataTask;
import com.lanvedor.space.animated.main.data.UrlFetchTask;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;

import upload.UploadManager;

/**
 * The steps of a found sticker's upload chain (ObjectHolder). kind 3 maps the document read's answer
 * to the file upload, kind 2 maps the uploaded file's URL to the document write, and kind 1 observes
 * the end and releases the sticker's id.
 */
public final class UploadStep implements Function<Object, ObservableSource<Object>>, Observer<Object> {
    public final int kind;
    public final Object target;
    public final Object source;
    /**
     * The answer of the step before that ends the chain here: the document existed, so only its
     * dCount was set.
     */
    public final boolean stopAnswer;

    public UploadStep(Object target, boolean stopAnswer, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.stopAnswer = stopAnswer;
        this.source = source;
    }

    /**
     * Builds the observing step: stopAnswer is false, the manager becomes target and the sticker
     * becomes source.
     */
    public UploadStep(int kind, UploadManager manager, StickerInfo sticker) {
        this(manager, false, sticker, kind);
    }

    @Override
    public ObservableSource<Object> apply(Object answer) {
        // An answer equal to stopAnswer ends the chain with no more work. For example, stopAnswer
        // true and an answer of true give an empty Observable that completes at once, so no upload
        // or write starts.
        if (Boolean.valueOf(stopAnswer).equals(answer)) {
            return Observable.empty();
        }
        // Any kind other than 3 is treated as the document write and goes to SetDataTask.
        if (kind == 3) {
            return Observable.create(new UrlFetchTask((File) source, (StorageReference) target));
        }
        return Observable.create(new SetDataTask((DocumentReference) source, (StickerInfo) target, 1));
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object result) {
    }

    @Override
    public void onError(Throwable error) {
        // An error ends the chain the same way as completion, so a failed upload still frees the
        // sticker's id and a later callback may start it again.
        onComplete();
    }

    @Override
    public void onComplete() {
        ((UploadManager) target).uploadingIds.remove(((StickerInfo) source).id);
    }
}
