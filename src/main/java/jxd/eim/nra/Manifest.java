/*
 * Holds the app's custom permission names as constants, each prefixed with the application id set
 * in BuildConfig.
 */
package jxd.eim.nra;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jxd.eim.probation.permission.C2D_MESSAGE";
    public static final String MESSAGE="jxd.eim.probation.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="jxd.eim.probation.permission.MIPUSH_RECEIVE";
  }
}
