/*
 * A ReflectFunction subtype that adds nothing, and which ReflectSetterFunction extends.
 */
package app.reflect;

public interface ReflectNamedFunction extends ReflectFunction {
}
