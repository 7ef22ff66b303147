package t3.common.license;

import java.io.Serializable;

import app.utils.TextUtils;

/**
 * Contact details collected for registration; all fields are public and may be null.
 */
public class RegistrationInfo implements Serializable {
    public String firstName;
    public String lastName;
    public String email;
    public String company;
    public String phone;

    /**
     * Determines whether there is enough information to register.
     *
     * @return true if and only if first name, last name and email are present and valid.
     */
    public boolean isValid () {
        // Null names count as empty, so whitespace-only or missing names fail; company and phone
        // are never checked.
        return TextUtils.isValidEmail (email)
            && !TextUtils.toStringOrEmpty (firstName).trim().isEmpty()
            && !TextUtils.toStringOrEmpty (lastName).trim().isEmpty();
    }
}
