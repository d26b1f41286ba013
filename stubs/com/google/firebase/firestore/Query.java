// Stand-in for Firebase Firestore: a query over one collection, run against the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    /** One where clause: field, operator ("==", "in", "array-contains", "array-contains-any"), value. */
    private static final class Filter {
        final String[] field;
        final String op;
        final Object value;

        Filter(String[] field, String op, Object value) {
            this.field = field;
            this.op = op;
            this.value = Values.normalize(value);
        }

        boolean matches(Object actual) {
            switch (op) {
                case "==":
                    return Values.equal(actual, value);
                case "in":
                    return Values.contains(value, actual);
                case "array-contains":
                    return Values.contains(actual, value);
                default:
                    for (Object item : (List<?>) value) {
                        if (Values.contains(actual, item)) {
                            return true;
                        }
                    }
                    return false;
            }
        }
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters = new ArrayList<>();
    private final List<String[]> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    /** startAfter position: order-by values, plus the document id when it came from a snapshot. */
    private Object[] cursor;
    private String cursorId;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        query.cursor = cursor;
        query.cursorId = cursorId;
        return query;
    }

    private Query where(String[] field, String op, Object value) {
        Query query = copy();
        query.filters.add(new Filter(field, op, value));
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(Values.path(field), "==", value);
    }

    public Query whereIn(String field, List<? extends Object> values) {
        return where(Values.path(field), "in", values);
    }

    public Query whereIn(FieldPath fieldPath, List<? extends Object> values) {
        return where(fieldPath.segments, "in", values);
    }

    public Query whereArrayContains(FieldPath fieldPath, Object value) {
        return where(fieldPath.segments, "array-contains", value);
    }

    public Query whereArrayContainsAny(FieldPath fieldPath, List<? extends Object> values) {
        return where(fieldPath.segments, "array-contains-any", values);
    }

    public Query orderBy(String field, Direction direction) {
        return orderBy(FieldPath.of(Values.path(field)), direction);
    }

    public Query orderBy(FieldPath fieldPath, Direction direction) {
        Query query = copy();
        query.orderFields.add(fieldPath.segments);
        query.orderDirections.add(direction);
        return query;
    }

    /**
     * Real Firestore rejects a limit that is not positive; here 0 gives an empty result and a
     * negative value returns every match, since run treats any limit below 0 as no limit.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** Starts after the given values of the order-by fields, in order. */
    public Query startAfter(Object... fieldValues) {
        Query query = copy();
        // Real Firestore throws when more values are given than there are order-by fields; here
        // the extra values are ignored, as run compares only as many values as both the cursor and
        // the order-by list hold.
        query.cursor = ((Collection<?>) Values.normalize(fieldValues)).toArray();
        query.cursorId = null;
        return query;
    }

    /** Starts after the given document in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.cursor = new Object[orderFields.size()];
        for (int i = 0; i < orderFields.size(); i++) {
            query.cursor[i] = Values.get(snapshot.data, orderFields.get(i));
        }
        query.cursorId = snapshot.getId();
        return query;
    }

    public Task<QuerySnapshot> get() {
        // The query runs at once, so the returned task is already complete, where the real SDK
        // completes it later.
        return Tasks.forResult(new QuerySnapshot(run()));
    }

    public Task<QuerySnapshot> get(Source source) {
        // The source is ignored and every read comes from the one in-memory store, whereas the
        // real SDK with CACHE reads only the local cache.
        return get();
    }

    /** Compares two documents' order-by values (at most count of them) under this query's directions. */
    private int compareValues(Object[] left, Object[] right, int count) {
        for (int i = 0; i < count; i++) {
            int c = Values.compare(left[i], right[i]);
            if (c != 0) {
                return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    /** Ties are broken by document id, in the direction of the last order-by. */
    private int compareIds(String left, String right) {
        int c = left.compareTo(right);
        return !orderDirections.isEmpty() && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING ? -c : c;
    }

    private List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> matched = new ArrayList<>();
        Map<QueryDocumentSnapshot, Object[]> keys = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documentsOf(path).entrySet()) {
            Map<String, Object> data = document.getValue();
            boolean matches = true;
            for (Filter filter : filters) {
                Object actual = Values.get(data, filter.field);
                matches &= actual != Values.MISSING && filter.matches(actual);
            }
            // A document without an order-by field is left out, as Firestore does.
            Object[] key = new Object[orderFields.size()];
            for (int i = 0; i < key.length; i++) {
                key[i] = Values.get(data, orderFields.get(i));
                matches &= key[i] != Values.MISSING;
            }
            if (matches && cursor != null) {
                int c = compareValues(key, cursor, Math.min(cursor.length, key.length));
                matches = c > 0 || (c == 0 && cursorId != null && compareIds(document.getKey(), cursorId) > 0);
            }
            if (matches) {
                QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(path + "/" + document.getKey(), data);
                keys.put(snapshot, key);
                matched.add(snapshot);
            }
        }
        matched.sort((left, right) -> {
            int c = compareValues(keys.get(left), keys.get(right), orderFields.size());
            return c != 0 ? c : compareIds(left.getId(), right.getId());
        });
        return limit < 0 || matched.size() <= limit ? matched : new ArrayList<>(matched.subList(0, (int) limit));
    }
}
