/*
 * Fixed integer ids for the item, header and footer views.
 */
package app.resources;

public final class IdResources {

	public static final int itemViewId = 2131297086;

	public static final int headerViewId = 2131297752;

	public static final int footerViewId = 2131298030;

}
