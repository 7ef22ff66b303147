package t3.common.license;

/**
 * Double dispatch over the four license kinds; return values are left to the caller.
 */
public interface LicenseVisitor {
    Object visitRegistered(RegisteredLicense license);

    Object visitTrial(TrialLicense license);

    Object visitLegacy(NonCommercialLicense license);

    Object visitNone(NoLicense license);
}
