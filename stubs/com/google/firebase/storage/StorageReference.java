// Stand-in for Firebase Storage's StorageReference: a path in the local bucket folder; download URLs are file:// Uris.
// An object's custom metadata is kept beside it, in "<name>.metadata" (a properties file).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** Slashes are normalised, so "a//b/" under "x" gives "x/a/b". */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(storage.root(), path);
    }

    public UploadTask putBytes(byte[] bytes) {
        return upload(null, bytes, null);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return upload(uri, null, metadata);
    }

    /**
     * The upload finishes and its result is set before this returns, unlike the real SDK, which
     * uploads in the background.
     */
    private UploadTask upload(Uri source, byte[] bytes, StorageMetadata metadata) {
        UploadTask task = new UploadTask(this);
        File target = file();
        target.getParentFile().mkdirs();
        try (InputStream in = source == null ? null
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            long total = 0;
            if (in == null) {
                out.write(bytes);
                total = bytes.length;
            } else {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; total += n) {
                    out.write(buffer, 0, n);
                }
            }
            if (metadata != null) {
                try (OutputStream kept = new FileOutputStream(target.getPath() + ".metadata")) {
                    metadata.customMetadata.store(kept, null);
                }
            }
            task.source.setResult(task.new TaskSnapshot(total));
        } catch (Exception e) {
            target.delete();
            task.source.setException(e);
        }
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        // A missing object fails with FileNotFoundException, where the real SDK fails with a
        // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location " + getPath()));
    }
}
