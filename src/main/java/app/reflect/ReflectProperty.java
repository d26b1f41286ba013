/*
 * A property read with no receiver through get(), which also exposes its delegate and getter.
 */
package app.reflect;

import lambdas.NullaryFunction;

public interface ReflectProperty extends ReflectPropertyDescriptor, NullaryFunction {

    Object get();

    Object getDelegate();

    ReflectMemberGetter getGetter();
}
