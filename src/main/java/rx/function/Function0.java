/*
 * Callback with no arguments that returns an Object result.
 */
package rx.function;

import ie.c_2;

public interface Function0 extends c_2 {

    Object invoke();
}
