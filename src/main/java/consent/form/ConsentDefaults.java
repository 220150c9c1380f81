/*
 * Declares an empty public class; it has no declared members.
 */
package consent.form;

public class ConsentDefaults {
}
