/*
 * Joins the Firebase upload and the download-URL request into one RxJava Single. The bytes are
 * stored, the URL is then requested, and either its string form or the first error is emitted.
 */
package upload;

import com.google.firebase.storage.StorageReference;

import io.reactivex.rxjava3.core.Single;

/**
 * Uploads bytes to Storage and gives the stored file's download URL.
 */
public final class StorageUploader {

    private StorageUploader() {
    }

    /**
     * A null ref (no place to store fileName) fails at once.
     */
    public static Single<String> upload(StorageReference ref, String fileName, byte[] bytes) {
        if (ref == null) {
            return Single.error(new IllegalArgumentException("no storage location for " + fileName));
        }
        // Nothing is uploaded until the Single is subscribed, and each subscription uploads the
        // bytes again.
        return Single.create(emitter -> ref.putBytes(bytes)
                .continueWithTask(uploaded -> ref.getDownloadUrl())
                .addOnSuccessListener(uri -> emitter.onSuccess(uri.toString()))
                .addOnFailureListener(emitter::onError));
    }
}
