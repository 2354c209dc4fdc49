package au.com.pelnovan.interfaces;

/**
 * Answer of a yes/no dialog.
 */
public interface YesNoListener {

    void onYesClick();

    void onNoClick();
}
