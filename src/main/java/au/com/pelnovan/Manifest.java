/*
 * Holds the constant name of the app's push-message permission.
 */
package au.com.pelnovan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.au.smarttrips.angastravel.permission.C2D_MESSAGE";
  }
}
