/*
 * Import handler bound to a LicenseManagementDialog. It checks the user's details, looks up the
 * pasted key, and stores an active license together with the user's name and email. It then sends
 * a registration record on a background thread. storeLicense runs LicenseDataCollector to fill the
 * package fields, and then reads them straight away into a BSON Document serialized as indented
 * JSON. That JSON is URL-encoded as form field lr. bindDialog must be called before importLicense
 * or reset, since both use the dialog.
 */
package t3.common.lic.dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.validator.routines.EmailValidator;
import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.common.license.LicenseManager2;
import t3.common.license.LicenseReport;
import app.utils.AppSupport;
import t3.utils.settings.AppSettings;

public class LicenseRegistrar implements LicenseImportHandler {

    private LicenseManagementDialog dialog;
    private LicenseManager2 licenseManager;
    /**
     * Defaults stay in the document when the license is not a registered one; both dates default
     * to the moment this registrar was created.
     */
    String customerName = "";
    String company = "";
    String edition = "";
    int numberUsers = 0;
    String licenseKey = "";
    Date validFrom = new Date();
    Date validUntil = new Date();

    public LicenseRegistrar() {
        licenseManager = new LicenseManager2();
    }

    public void bindDialog(LicenseManagementDialog dialog) {
        this.dialog = dialog;
        dialog.setImportHandler(this);
    }

    @Override
    public void importLicense(String rawLicenseText, String firstName,
            String lastName, String email) {
        // The key is pulled out of the raw pasted text before any checks; this local shadows the
        // licenseKey field.
        String licenseKey = LicenseReport.extractKey(rawLicenseText);
        // All three user fields are checked before the key lookup, so a bad email stops the import
        // even for a valid key.
        if (!EmailValidator.getInstance().isValid(email) || firstName.isEmpty() || lastName.isEmpty()) {
            dialog.showError("First Name, Last Name and Email are mandatory fields.");
            return;
        }
        try {
            License license = licenseManager.findByKey(licenseKey);
            // Only an active license is stored. resetStore runs before the new key is set, and the
            // dialog is refreshed from the stored values.
            if (license.getStatus().isActive()) {

                licenseManager.resetStore();
                licenseManager.setLicenseKey(licenseKey);
                storeLicense(firstName, lastName, email, license);

                dialog.showLicense(license);
                dialog.loadUserDetails();

            } else {
                // An inactive license shows its status description and changes nothing.
                dialog.showError(license.getStatus().getDescription());
            }
        } catch (SecurityException gsx) {
            // A SecurityException from the lookup is logged and shown as a corrupted-key message.
            Logger.error(gsx, "import of the registered license failed");
            dialog.showError("Your license key seems to be corrupted. Make sure you have copied all text between and including the --- markers at the start and end of the license key.");
            return;
        } catch (Exception ex) {
            // For other failures, a message appears only when verifyKey accepts the key; otherwise
            // no message is shown.
            if (licenseManager.verifyKey(licenseKey)) {
                dialog.showError("This license key is only recognized by newer versions of Studio 3T.");
            }
        }
    }

    @Override
    public void reset() {
        // Clears the license store and the saved name and email, then redisplays whatever license
        // is now effective.
        licenseManager.resetStore();

        //Remove any saved user info
        AppSettings.getInstance().setFirstName("");
        AppSettings.getInstance().setLastName("");
        AppSettings.getInstance().setEmail("");
        AppSettings.getInstance().save();

        dialog.showLicense(licenseManager.getEffectiveLicense());
        dialog.loadUserDetails();
    }

    public void storeLicense(String firstName, String lastName, String email,
            License license) {
        AppSettings.getInstance().setFirstName(firstName);
        AppSettings.getInstance().setLastName(lastName);
        AppSettings.getInstance().setEmail(email);
        AppSettings.getInstance().save();
        // The collector must run before the document is built, because the appended values are
        // read from the fields it fills.
        license.accept(new LicenseDataCollector(this));
        Document registrationDoc = new Document();
        registrationDoc
                .append("firstName", firstName)
                .append("lastName", lastName)
                .append("email", email)
                .append("version", AppSupport.getLicenseInfo().toFullString())
                //license details
                .append("customerName", customerName)
                .append("companyName", company)
                .append("edition", edition)
                .append("numberUsers", numberUsers)
                .append("validFrom", validFrom)
                .append("validUntil", validUntil)
                .append("licenseKey", licenseKey);
        String jsonString = registrationDoc.toJson(JsonWriterSettings.builder().indent(true).build());
        try {
            // Produces a form body such as lr=%7B... If UTF-8 encoding throws, the raw JSON
            // without the lr= prefix is posted.
            jsonString = "lr=" + URLEncoder.encode(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException uex) {
            Logger.error("Could not send Document due to unsupported encoding (UTF-8)\n" + uex);
        }
        // Posting runs on a separate thread so the network call does not block the dialog.
        new Thread(new RegistrationPoster(this, jsonString)).start();
    }
}
