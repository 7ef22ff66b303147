/*
 * Serializable wizard model shared by the license pages; restoreForm reads its key and customer
 * names.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import t3.common.license.RegistrationInfo;

class LicenseFormState implements Serializable {
    public LicenseType licenseType;
    public String licenseKey = null;
    public RegistrationInfo customer = new RegistrationInfo();
    public boolean validated = false;
}
