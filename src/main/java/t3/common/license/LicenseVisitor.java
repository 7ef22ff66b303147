package t3.common.license;

/**
 * Double dispatch over the four license kinds; return values are left to the caller.
 */
public interface LicenseVisitor<T> {
    T visitRegistered(RegisteredLicense license);

    T visitTrial(TrialLicense license);

    T visitLegacy(NonCommercialLicense license);

    T visitNone(NoLicense license);
}
