// Stand-in for Firebase Firestore: the write-time field operations the app uses.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class FieldValue {
    private static final int INCREMENT = 0;
    private static final int ARRAY_UNION = 1;
    private static final int ARRAY_REMOVE = 2;

    private final int kind;
    private final Object operand;

    private FieldValue(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    /**
     * Only the long form exists here; Firestore also offers increment(double), delete() and
     * serverTimestamp().
     */
    public static FieldValue increment(long delta) {
        return new FieldValue(INCREMENT, delta);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(ARRAY_UNION, Values.normalize(elements));
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(ARRAY_REMOVE, Values.normalize(elements));
    }

    /** The field's new value, given what it holds now (null when absent). */
    Object applyTo(Object current) {
        if (kind == INCREMENT) {
            if (current instanceof Long) {
                return (Long) current + (Long) operand;
            }
            return current instanceof Number ? ((Number) current).doubleValue() + (Long) operand : operand;
        }
        List<Object> result = new ArrayList<>();
        if (current instanceof List) {
            result.addAll((List<?>) current);
        }
        for (Object element : (List<?>) operand) {
            if (kind == ARRAY_REMOVE) {
                result.removeIf(item -> Values.equal(item, element));
            } else if (!Values.contains(result, element)) {
                result.add(element);
            }
        }
        return result;
    }
}
