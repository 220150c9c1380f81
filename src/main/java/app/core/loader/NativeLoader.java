package app.core.loader;

import android.content.Context;

/** Loads a native library by name. */
public class NativeLoader {

    /**
     * The name is given without the "lib" prefix or ".so" suffix; the platform adds them.
     */
    public static void load(Context context, String name) {
        System.loadLibrary(name);
    }
}
