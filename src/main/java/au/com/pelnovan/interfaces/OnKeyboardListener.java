package au.com.pelnovan.interfaces;

/**
 * Told when the soft keyboard is shown or hidden.
 */
public interface OnKeyboardListener {
    void keyboardShown();

    void keyboardHidden();
}
