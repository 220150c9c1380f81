package consent.form;

/**
 * A callback used when a {@link ConsentForm} fails to load.
 */
public interface LoadFailureListener {

    /**
     * This is the only method, so a lambda can serve as this listener.
     */
    public void onConsentFormLoadFailure(FormError error);
}
