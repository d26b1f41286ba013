/*
 * A property read through get(receiver), so it is a UnaryFunction, with a member-function getter.
 */
package app.reflect;

import lambdas.UnaryFunction;

public interface ReflectPropertyGetter extends ReflectPropertyDescriptor, UnaryFunction {

    Object get(Object receiver);

    ReflectMemberFunction getGetter();
}
