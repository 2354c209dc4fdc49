package au.com.pelnovan.interfaces;

/**
 * Told when the currency rates fetch has ended, whether it succeeded or not.
 */
public interface CurrencyFetchedListner {

    void onComplete();
}
