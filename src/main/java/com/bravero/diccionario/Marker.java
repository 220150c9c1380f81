/*
 * Declares an interface with no methods, constants or nested types.
 */
package com.bravero.diccionario;

public interface Marker {
}
