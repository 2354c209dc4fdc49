package au.com.pelnovan.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import au.com.pelnovan.R;

import org.json.JSONArray;

/**
 * Lists the companies a user belongs to and reports the one tapped.
 */
public class CompanySelectionDialog {

    /**
     * Told which company was tapped.
     */
    public interface CompanySelectionListener {

        /**
         * @param index 1-based position of the company in the array given to the dialog.
         */
        void companySelected(int index);
    }

    private final Context context;
    private final JSONArray companies;
    private final CompanySelectionListener listener;

    /**
     * @param companies User records, each with a "companyname".
     */
    public CompanySelectionDialog(Context context, JSONArray companies, CompanySelectionListener listener) {
        this.context = context;
        this.companies = companies;
        this.listener = listener;
    }

    public void showDialog() {
        String[] names = new String[companies.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = companies.optJSONObject(i) == null ? "" : companies.optJSONObject(i).optString("companyname");
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.company_selection_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.companySelected(which + 1);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
