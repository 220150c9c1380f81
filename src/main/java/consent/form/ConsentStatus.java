package consent.form;

public class ConsentStatus {
    /** Stub; always throws. */
    public boolean isAvailable() {
        // Throwing null raises a NullPointerException rather than any custom exception type.
        throw null;
    }

    /** Stub; always throws. */
    public int getStatus() {
        throw null;
    }
}
