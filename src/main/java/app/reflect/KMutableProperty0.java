package app.reflect;

public interface KMutableProperty0<R> extends KProperty0<R>, KProperty<R> {
    /**
     * A setter: a subtype of {@link KFunction} which can be used to modify the mutable property.
     */
    public static interface Setter<R> extends KPropertyAccessor<R>, functions.OneArgFunction<R, base.UnitValue> {
    }

    /** 得到set方法 */
    public abstract Setter<R> getSetter();
}
