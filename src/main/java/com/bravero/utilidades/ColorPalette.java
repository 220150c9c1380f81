/*
 * Holds app-wide colour constants as hex strings, plus a colour set built once when the class
 * loads.
 */
package com.bravero.utilidades;

import java.util.Arrays;

public class ColorPalette {
    public static String grayLight;
    public static String black;
    public static String white;
    public static String darkGray;
    public static String defaultWhite;
    public static String defaultDark;
    public static app.theme.ColorSet colorPalette;

    static {
        ColorPalette.grayLight = "#afafaf";
        ColorPalette.black = "#000000";
        ColorPalette.white = "#ffffff";
        ColorPalette.darkGray = "#101010";
        ColorPalette.defaultWhite = "#ffffff";
        // Starts as the same string as darkGray.
        ColorPalette.defaultDark = ColorPalette.darkGray;
        // Built from eleven packed integer values, kept in this order.
        ColorPalette.colorPalette = app.theme.ColorSet.fromList(Arrays.asList(-13350562, -13877680, -6969946, -5194043, -7297874, -8875876, -10453621, -11243910, -12232092, -13154481, -14273992));
    }
}
