/*
 * Callback taking three Object arguments and returning an Object result.
 */
package rx.function;

import ie.c_2;

public interface Function3 extends c_2 {

    Object invoke(Object p1, Object p2, Object p3);
}
