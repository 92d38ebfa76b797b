/*
 * Subtype of KCallable that adds no members of its own.
 */
package app.reflect;

public interface KFunction<R> extends KCallable<R> {
}
