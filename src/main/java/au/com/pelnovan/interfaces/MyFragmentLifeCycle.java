package au.com.pelnovan.interfaces;

/**
 * Resume and pause events for fragments shown as tabs.
 */
public interface MyFragmentLifeCycle {
    void onResumeFragment();

    void onPauseFragment();
}
