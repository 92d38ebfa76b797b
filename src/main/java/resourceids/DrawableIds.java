package resourceids;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class DrawableIds {
    public static final int drawableId1 = 2130837505;
    public static final int drawableId2 = 2130837506;
    public static final int drawableId3 = 2130837522;
    public static final int drawableId4 = 2130837523;
}
