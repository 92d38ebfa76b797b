/*
 * Function type returning base.UnitValue, used as the Setter's supertype.
 */
package app.reflect;

public interface KPropertyAccessor<R> extends KFunction<base.UnitValue> {
}
