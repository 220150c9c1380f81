/*
 * Declares two int constants whose values differ by exactly one.
 */
package app.res;

public final class ShortcutIds {
  public static final int shorcutdef = 0x7f030000;

  public static final int shorcutid = 0x7f030001;
}
