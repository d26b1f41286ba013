/*
 * A callable that also reports const and lateinit flags, and which every property type here builds
 * on.
 */
package app.reflect;

public interface ReflectPropertyDescriptor extends ReflectCallable {

    boolean isConst();

    boolean isLateinit();
}
