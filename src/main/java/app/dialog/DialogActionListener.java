package app.dialog;

/**
 * Callback pair for a dialog's confirm and cancel choices.
 */
public interface DialogActionListener {
    void onConfirm();
    void onCancel();
}
