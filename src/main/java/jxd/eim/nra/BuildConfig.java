package jxd.eim.nra;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jxd.eim.probation";

  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jqxProbation";
  public static final int VERSION_CODE = 2101;
  public static final String VERSION_NAME = "2.1.1";
  public static final boolean LOG_DEBUG = false;
}
