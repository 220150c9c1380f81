package consent.form;

public interface ConsentForm {
    /**
     * A callback used when a consent form is dismissed.
     */
    interface DismissListener {

        /**
         * This is the only method, so a lambda can implement this listener.
         */
        public void onDismiss(FormError error);
    }
}
