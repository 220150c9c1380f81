package consent.form;

/**
 * A callback used when a consent form is shown.
 */
public interface FormShowListener {

    /**
     * Single-method interface, so a lambda or method reference can serve here.
     */
    public void onShow(FormError error);
}
