package t3.dataman.dialog;

/**
 * Compile-time switch; false here.
 */
public class SplashFlags {
  public static final boolean ENABLE_PREVIEW = false;
}
