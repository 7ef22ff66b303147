/*
 * Visitor that turns each license kind into a dot-separated suffix, which UpdateChecker appends to
 * the license name for its update query. Each visit method delegates to one suffix method; for
 * example a trial with 5 days left on tampered settings yields ".5_days_left.tampered".
 */
package t3.utils.online;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;
import t3.utils.settings.AppSettings;

class LicenseMessageFormatter implements LicenseVisitor {
  final UpdateChecker updateChecker;

  LicenseMessageFormatter(UpdateChecker updateChecker) {
    this.updateChecker = updateChecker;
  }

  public String untilDateSuffix(RegisteredLicense license) {
    // Yields ".<notes>.until.<end date>", with the date formatted by the license's own formatter.
    return "." + license.getNotes() + ".until." + license.getDateFormatter().format(license.getEndDate());
  }

  public String daysLeftSuffix(TrialLicense license) {
    // The tampered flag comes from the global AppSettings here, while zeroDaysLeftSuffix takes it
    // from the NoLicense itself.
    return "." + license.getRemainingDays() + "_days_left" + (AppSettings.getInstance().isLicenseTampered() ? ".tampered" : "");
  }

  public String daysInUseSuffix(NonCommercialLicense license) {
    return "." + license.getDaysSinceAssigned() +"_days_in_use";
  }

  public String zeroDaysLeftSuffix(NoLicense none) {
    // Without a license no days are left.
    return ".0_days_left" + (none.isTampered() ? ".tampered" : "");
  }

  @Override
  public Object visitNone(NoLicense license) {
    return zeroDaysLeftSuffix(license);
  }

  @Override
  public Object visitLegacy(NonCommercialLicense license) {
    return daysInUseSuffix(license);
  }

  @Override
  public Object visitTrial(TrialLicense license) {
    return daysLeftSuffix(license);
  }

  @Override
  public Object visitRegistered(RegisteredLicense license) {
    return untilDateSuffix(license);
  }
}
