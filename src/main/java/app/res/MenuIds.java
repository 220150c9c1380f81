/*
 * Holds four constant menu IDs with consecutive integer values; the class cannot be extended.
 */
package app.res;

public final class MenuIds {
    public static final int menuseleccion = 2131558400;
    public static final int mnfavoritos = 2131558401;
    public static final int mnhistorial = 2131558402;
    public static final int principal = 2131558403;
}
