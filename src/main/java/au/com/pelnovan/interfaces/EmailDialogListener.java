package au.com.pelnovan.interfaces;

/**
 * Answer of the email picker dialog.
 */
public interface EmailDialogListener {

    /**
     * @param email The text entered, trimmed.
     */
    void onYesClick(String email);

    void onNoClick();
}
