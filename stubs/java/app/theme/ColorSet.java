/*
 * Stand-in for the TextDrawable library's colour generator: a fixed list of colours,
 * one chosen for each key.
 */
package app.theme;

import java.util.List;

public class ColorSet {
    private final List<Integer> colors;

    private ColorSet(List<Integer> colors) {
        this.colors = colors;
    }

    public static ColorSet fromList(List<Integer> colors) {
        return new ColorSet(colors);
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
