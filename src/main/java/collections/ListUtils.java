/*
 * Indexes a list from its end; with size 4, position 1 reads index 3, and a position of 0 throws
 * IndexOutOfBoundsException.
 */
package collections;

import java.util.List;

public final class ListUtils {

    /**
     * The element counted from the end: 1 is the last one, 2 the one before it.
     */
    public static <T> T getFromEnd(List<T> list, int position) {
        return list.get(list.size() - position);
    }
}
