/*
 * Callable extended with lateinit and const flags, plus a Getter subtype.
 */
package app.reflect;

public interface KProperty<R> extends KCallable<R> {

    public abstract boolean isLateinit();

    public abstract boolean isConst();

    public interface Getter<R> extends KFunction<R> {

    }
}
