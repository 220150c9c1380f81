package consent.form;

/**
 * A callback used when a {@link ConsentForm} has been loaded.
 */
public interface LoadSuccessListener {

  /**
   * Receives the loaded form; a single method, so a lambda fits.
   */
  public void onConsentFormLoadSuccess(ConsentForm form);
}
