/*
 * Property callable with no arguments: get returns its value, getDelegate its delegate, and
 * getGetter a no-argument Getter.
 */
package app.reflect;

/**
 * 代表变量或属性或委托属性
 */
public interface KProperty0<R> extends KProperty<R>, functions.NoArgFunction<R> {


    /** 得到属性值 */
    public abstract R get();

    public abstract Object getDelegate();

    public interface Getter<R> extends KProperty.Getter<R>, functions.NoArgFunction<R> {

    }

    public abstract Getter<R> getGetter();
}
