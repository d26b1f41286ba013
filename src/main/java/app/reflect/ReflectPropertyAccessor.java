/*
 * Combines the getter view that takes a receiver with the descriptor, and adds nothing.
 */
package app.reflect;

public interface ReflectPropertyAccessor extends ReflectPropertyGetter, ReflectPropertyDescriptor {
}
