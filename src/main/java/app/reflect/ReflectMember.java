/*
 * Joins ReflectDeclaration and ReflectElement without adding any members.
 */
package app.reflect;

public interface ReflectMember extends ReflectDeclaration, ReflectElement {
}
