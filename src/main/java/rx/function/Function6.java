/*
 * Callback taking six Object arguments and returning an Object result.
 */
package rx.function;

import ie.c_2;

public interface Function6 extends c_2 {

    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
