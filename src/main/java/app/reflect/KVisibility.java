package app.reflect;

/***
 * 可见性修饰符。包括：public、protected、private、internal
 *
 */
public enum KVisibility {
    /** public修饰符 */
    PUBLIC,

    /** protected修饰符 */
    PROTECTED,

    /** internal修饰符 */
    INTERNAL,

    /** private修饰符 */
    PRIVATE
}
