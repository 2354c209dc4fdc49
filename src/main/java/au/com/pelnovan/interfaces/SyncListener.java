package au.com.pelnovan.interfaces;

/**
 * Told when a trip sync has finished, whether it succeeded or failed.
 */
public interface SyncListener {
    void syncCompleted();
}
