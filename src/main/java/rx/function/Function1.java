/*
 * Callback taking one Object argument and returning an Object result.
 */
package rx.function;

import ie.c_2;

public interface Function1 extends c_2 {

    Object invoke(Object p1);
}
