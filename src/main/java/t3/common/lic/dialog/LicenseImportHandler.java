/*
 * Callback the license dialog uses to import or reset licenses. LicenseRegistrar implements it.
 */
package t3.common.lic.dialog;

interface LicenseImportHandler {

    void importLicense(String rawLicenseText, String firstName, String lastName, String email);

    void reset();

}
