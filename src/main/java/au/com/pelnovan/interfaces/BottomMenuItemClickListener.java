package au.com.pelnovan.interfaces;

/**
 * Listener type of the bottom panel. The code declares no callback on it.
 */
public interface BottomMenuItemClickListener {
}
