/*
 * A callback taking two ints. OptionsDialog passes the tapped row position and its selection
 * field.
 */
package app.dialog;

public interface OnPairSelectedListener {
    public void onPicked(int first, int second);
}
