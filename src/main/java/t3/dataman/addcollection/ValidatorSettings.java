/*
 * Carries a validator document plus level and action strings, which default to "strict" and
 * "error", between the dialog and its caller.
 */
package t3.dataman.addcollection;

import app.utils.document.RootDocument;

public class ValidatorSettings
{
    public RootDocument document = null;

    public String validationLevel = "strict";

    public String validationAction = "error";

    public Throwable throwable = null;
}
