/*
 * Reports one selected integer value back to the code that asked for it.
 */
package app.dialog;

public interface IntCallback {
    void onSelected(int value);
}
