/*
 * Declares a string constant with the app's C2D_MESSAGE permission name.
 */
package co.belridex.belridex;

public final class Manifest {
  public static final class permission {
    /**
     * C2D_MESSAGE 사용
     */
    public static final String C2D_MESSAGE="co.belridex.belridex.permission.C2D_MESSAGE";
  }
}
