/*
 * Validator accepting text that parses as an int of at least 1; null signals valid input and any
 * returned string is the error message.
 */
package t3.dataman.actions;

import org.eclipse.jface.dialogs.IInputValidator;

/*package*/class LoadCountValidator implements IInputValidator {
    /*package*/ final AppWindow owner;

    /*package*/ LoadCountValidator(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public String isValid(String newText) {
        try {
            int n = Integer.parseInt(newText);
            if (n <= 0) {
                return "At least 1 document needs to be loaded";
            }

            return null;
        } catch (NumberFormatException x) {
            // Covers empty text, non-digits and values beyond int range.
            return "Invalid input";
        }
    }

}
