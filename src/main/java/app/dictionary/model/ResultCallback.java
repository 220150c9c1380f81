package app.dictionary.model;

/**
 * Callback that receives the result of an asynchronous step (a search, a dialog choice).
 */
public interface ResultCallback {
    /**
     * Untyped: what param and the return value hold depends on the step.
     */
    Object onResult(Object param);
}
