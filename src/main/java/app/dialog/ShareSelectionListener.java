/*
 * Callbacks a share sheet uses to report a tapped target or a confirmation.
 */
package app.dialog;

public interface ShareSelectionListener {
    void onItemSelected(int position, int selectedIndex);

    void onConfirm(int selectedIndex);
    // 主动点击取消不触发任何回调
}
