/*
 * Adds no methods of its own; it only extends c_2.
 */
package rx.function;

import ie.c_2;

public interface FunctionMarker5 extends c_2 {
}
