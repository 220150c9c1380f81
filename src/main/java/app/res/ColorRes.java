/*
 * Re-exports the app's one colour resource id as a constant.
 */
package app.res;

import com.bravero.diccionario.R;

/**
 * Colour ids.
 */
public final class ColorRes {
    public static final int negro = R.color.negro;
}
