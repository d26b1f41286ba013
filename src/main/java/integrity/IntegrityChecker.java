/*
 * Asks ModelRunner to classify one text for the integrity-detection task and reports whether the
 * label is anything other than "none". A null result or a null label counts as "none". A
 * prediction that throws, or that is skipped because CrashGuard reports this instance as crashing,
 * leaves the label null and so reports flagged. When the guard is already active on entry, or the
 * outer block throws, the answer is false.
 */
package integrity;

import guard.CrashGuard;
import model.ModelRunner;
import model.ModelTask;

public final class IntegrityChecker {
    public static final IntegrityChecker INSTANCE = new IntegrityChecker();
    public static boolean enabled;
    public static boolean failed;

    public final boolean isFlagged(String text) {
        String checkText;
        if (CrashGuard.isCrashing(this)) {
            return false;
        }
        try {
            // stays null when the prediction is guarded or fails, which counts as flagged
            checkText = null;
            if (!CrashGuard.isCrashing(this)) {
                try {
                    // All 30 features are zero, so only the text carries input.
                    float[] features = new float[30];
                    for (int i = 0; i < 30; i++) {
                        features[i] = 0.0f;
                    }
                    ModelRunner runner = ModelRunner.INSTANCE;
                    // One feature row and one text go in, so the first label belongs to this text.
                    String[] classify = ModelRunner.predict(ModelTask.MTML_INTEGRITY_DETECT, new float[][]{features}, new String[]{text});
                    if (classify != null) {
                        checkText = classify[0];
                        if (checkText == null) {
                            checkText = "none";
                        }
                    } else {
                        checkText = "none";
                    }
                } catch (Throwable throwable) {
                    CrashGuard.handleThrowable(this, throwable);
                }
            }
            // For example, a null label gives true, because "none".equals(null) is false.
            return !"none".equals(checkText);
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(this, throwable);
            return false;
        }
    }
}
