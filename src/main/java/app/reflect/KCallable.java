package app.reflect;

import java.util.List;
import java.util.Map;

/**
 * Describes a callable element: its parameters, return and type parameters, modifier flags, and
 * the two ways to invoke it.
 */
public interface KCallable<R> extends ReflectElement {

    /**
     * The parameters of this callable.
     */
    public abstract List<ParameterInfo> getParameters();

    /**
     * 返回值类型
     */
    public abstract TypeInfo getReturnType();

    /**
     * 类型参数
     */
    public abstract List<Object> getTypeParameters();

    /**
     * 可见性修饰符
     */
    public abstract KVisibility getVisibility();

    /**
     * final修饰符
     */
    public abstract boolean isFinal();

    /**
     * open修饰符
     */
    public abstract boolean isOpen();

    /**
     * abstract修饰符
     */
    public abstract boolean isAbstract();

    /**
     * Tells whether the callable carries the suspend modifier.
     */
    boolean isSuspend();

    /**
     * Calls this callable with the given arguments.
     */
    R call(Object ... args);

    /**
     * Calls this callable with a map between parameters and their values.
     */
    R callBy(Map<ParameterInfo, ? extends Object> map);
}
