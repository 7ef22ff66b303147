/*
 * Visitor that maps each of the four license kinds to a fixed type string, for example TRIAL for a
 * TrialLicense. Each visit method forwards to a public name method, so a name can also be obtained
 * without a visit. The launcher compares the result with NON_COMMERCIAL, so these strings must
 * stay exactly as written.
 */
package t3.dataman.mongodb.app;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;

final class LicenseTypeNames implements LicenseVisitor<String>
{
    @Override
    public String visitNone(NoLicense l)
    {
        return noneName(l);
    }

    @Override
    public String visitLegacy(NonCommercialLicense l)
    {
        return nonCommercialName(l);
    }

    @Override
    public String visitTrial(TrialLicense l)
    {
        return trialName(l);
    }

    @Override
    public String visitRegistered(RegisteredLicense l)
    {
        return registeredName(l);
    }

    public String noneName(NoLicense l)
    {
        return "NONE";
    }

    public String nonCommercialName(NonCommercialLicense l)
    {
        return "NON_COMMERCIAL";
    }

    public String trialName(TrialLicense l)
    {
        return "TRIAL";
    }

    public String registeredName(RegisteredLicense l)
    {
        return "REGISTERED";
    }
}
