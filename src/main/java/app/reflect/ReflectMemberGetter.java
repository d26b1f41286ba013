/*
 * A member function that is also a NullaryFunction, returned by ReflectProperty.getGetter.
 */
package app.reflect;

import lambdas.NullaryFunction;

public interface ReflectMemberGetter extends ReflectMemberFunction, NullaryFunction {
}
