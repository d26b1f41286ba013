/*
 * A named function that takes one argument, the type returned by ReflectMutableProperty.getSetter.
 */
package app.reflect;

import lambdas.UnaryFunction;

public interface ReflectSetterFunction extends ReflectNamedFunction, UnaryFunction {
}
