/*
 * License kinds the form state can record: trial, non-commercial, registered.
 */
package t3.dataman.license.ui;

public enum LicenseType {
    Trial,
    NonCommercial,
    Registered
}
