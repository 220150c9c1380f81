package app.dictionary.model;

/**
 * A word of the history or the favourites, a folder, or a search result.
 */
public class WordEntry {
    public String word;
    // the word as typed; word may become the definition's title
    public String typedText;
    // FECHA_REGISTRO, also the folder's part of a path
    public long timestamp;
    public String note;
    /**
     * Holds an EntryType code (its toString()) and is compared as a string.
     */
    public String type;
    /**
     * Path of the parent folder, ending in a backslash; a folder's own path is folder + timestamp
     * + "\".
     */
    public String folder;
    public String icon;
    public String color;
    // position of the definition in the uncompressed dictionary
    public long offset;
    public long length;

    private String html;
    private String shareHtml;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getShareHtml() {
        return shareHtml;
    }

    public void setShareHtml(String shareHtml) {
        this.shareHtml = shareHtml;
    }
}
