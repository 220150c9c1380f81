package app.dictionary.model;

/**
 * Kind of a saved entry; toString() gives the TIPO code stored in TAB_DATOS.
 */
public enum EntryType {
    FAVORITO("FAV"),
    HISTORIAL("HIS"),
    CARPETA("CAR"),
    // the ".." row of a folder: its code sorts before the others
    CARPETA_VOLVER("ANT");

    private final String code;

    EntryType(String code) {
        this.code = code;
    }

    /**
     * Returns the stored code, not the constant's name, so constants can be renamed without
     * touching saved rows.
     */
    @Override
    public String toString() {
        return code;
    }
}
