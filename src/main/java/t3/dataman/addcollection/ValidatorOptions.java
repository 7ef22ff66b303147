/*
 * Holds the validation level and action choices shown in the dialog's combos. The dialog picks its
 * defaults by index, so the element order matters.
 */
package t3.dataman.addcollection;

public class ValidatorOptions
{
    public static final String[] LEVELS = { "off", "strict", "moderate" };

    public static final String[] ACTIONS = { "error", "warn" };

    private ValidatorOptions()
    {
        /* no-op */
    }
}
