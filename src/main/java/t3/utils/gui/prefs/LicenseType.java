/*
 * Two license kinds that decide which update and telemetry controls appear.
 */
package t3.utils.gui.prefs;

public enum LicenseType {
    CommercialLicenseUser,
    NonCommercialLicenseUser
}
