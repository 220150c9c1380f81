package consent.form;

/**
 * Represents an error returned in ConsentForm cases.
 */
public class FormError {

    /**
     * Both fields are final and assigned only in the constructor, so an instance never changes.
     */
    private final int code;
    private final String message;

    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
