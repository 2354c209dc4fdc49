package au.com.pelnovan.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes the app: started with CLEAR_TOP, it finishes itself and every activity of the task
 * below it, leaving no screen of the app.
 */
public class ClosingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
