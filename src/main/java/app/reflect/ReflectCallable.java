/*
 * Describes a reflected element you can call, either with positional arguments or with an argument
 * map, along with its return type, type parameters, visibility and modifier flags.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends ReflectElement {

    Object call(Object... args);

    Object callBy(Map args);

    ReflectClassifier getReturnType();

    List getTypeParameters();

    ReflectVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

    List getParameters();
}
