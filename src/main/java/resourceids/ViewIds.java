package resourceids;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class ViewIds {
    public static final int viewId1 = 2131361794;
    public static final int viewId2 = 2131361813;
}
