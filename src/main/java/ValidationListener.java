/**
 * Callback for ValidationForm: onConfirm gets the answer, onCancel signals a timeout.
 */
public interface ValidationListener {
    void onConfirm(String input);
    void onCancel();
}
