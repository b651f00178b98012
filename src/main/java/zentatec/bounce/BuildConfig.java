package zentatec.bounce;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
