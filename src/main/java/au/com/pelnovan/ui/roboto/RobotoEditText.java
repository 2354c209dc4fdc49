package au.com.pelnovan.ui.roboto;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText of the Roboto family; only its type is used yet.
 */
public class RobotoEditText extends AppCompatEditText {

    public RobotoEditText(Context context) {
        super(context);
    }
}
