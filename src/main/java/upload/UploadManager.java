/*
 * An eagerly created singleton whose uploadingIds set marks the stickers in flight. UploadStep
 * removes an id when its chain ends or fails.
 */
package upload;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the found stickers being uploaded, so a second callback for one sticker starts no
 * second upload.
 */
public final class UploadManager {
    private static final UploadManager instance = new UploadManager();

    public final Set<String> uploadingIds = new HashSet<>();

    public static UploadManager getInstance() {
        return instance;
    }
}
