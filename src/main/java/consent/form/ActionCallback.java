package consent.form;

/**
 * A callback used when a ConsentForm action completes.
 */
public interface ActionCallback {
    /**
     * No arguments, so this callback cannot tell success from failure.
     */
    void onComplete();
}
