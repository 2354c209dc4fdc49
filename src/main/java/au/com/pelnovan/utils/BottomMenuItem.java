package au.com.pelnovan.utils;

/**
 * One entry of the bottom panel.
 */
public class BottomMenuItem {
}
