/*
 * A ReflectElement subtype with no members, returned by ReflectCallable.getReturnType.
 */
package app.reflect;

public interface ReflectClassifier extends ReflectElement {
}
