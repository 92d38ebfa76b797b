/*
 * Fixed integer ids for the item, header, footer and dialog layouts.
 */
package app.resources;

public final class LayoutResources {

	public static final int itemLayout = 2131493043;

	public static final int headerLayout = 2131493045;

	public static final int footerLayout = 2131493046;

	public static final int dialogLayout = 2131493048;

}
