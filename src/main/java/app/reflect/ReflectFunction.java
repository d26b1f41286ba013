/*
 * Joins ReflectCallable with CallableFunction and adds the external, infix, inline and operator
 * flags.
 */
package app.reflect;

import functions.CallableFunction;

public interface ReflectFunction extends ReflectCallable, CallableFunction {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
