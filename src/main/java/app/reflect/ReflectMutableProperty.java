/*
 * A property that adds a setter function and a set(value) write to the get() read.
 */
package app.reflect;

public interface ReflectMutableProperty extends ReflectProperty, ReflectPropertyDescriptor {

    ReflectSetterFunction getSetter();

    void set(Object value);
}
