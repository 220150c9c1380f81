/*
 * Exposes one fixed timestamp, given in epoch milliseconds, as a constant.
 */
package app.res;

/**
 * Build date.
 */
public final class BuildInfo {
  public static final java.util.Date buildDate = new java.util.Date(1693450290448L);
}
