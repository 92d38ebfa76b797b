/*
 * Holds a fixed array of six integer ids and four constants naming positions 0 through 3 within
 * it.
 */
package app.attrs;

public final class AttrIds {
    public static final int[] ATTRS = new int[]{2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745};
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
}
