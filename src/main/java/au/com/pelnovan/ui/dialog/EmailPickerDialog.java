/*
 * Shows a non-cancelable dialog with one email field under the given title and hands the entered
 * text, or the cancel, to an EmailDialogListener. The text is not checked as an address.
 */
package au.com.pelnovan.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.EmailDialogListener;

/**
 * Asks for an email address.
 */
public class EmailPickerDialog {

    private final Context context;
    private final String title;
    private final EmailDialogListener listener;

    public EmailPickerDialog(Context context, String title, EmailDialogListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void showDialog() {
        final EditText input = new EditText(context);
        // Brings up the email keyboard layout; it does not check the format of the text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.login_email_hint);
        // Not cancelable, so the listener always gets OK or Cancel, never a silent dismiss.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces are trimmed but nothing else is checked, so an empty field
                        // arrives as an empty string.
                        listener.onYesClick(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNoClick();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
