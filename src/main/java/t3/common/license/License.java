package t3.common.license;

import java.util.EnumSet;

import app.utils.Edition;
import app.utils.EditionUtils;
import app.utils.StudioFeature;

/**
 * An app edition license.
 *
 */
public interface License {
    /**
     * Shared singleton for the absent license; the code compares against it with ==.
     */
    NoLicense NONE = NoLicense.INSTANCE;

    default boolean isExpired() {
        return false;
    }

    default boolean isExpiredOrTrial() {
        return isExpired() || isTrial();
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isUnlocked() {
        return !isLocked();
    }

    String getName();

    default boolean isTrial(){
        return false;
    }

    <T> T accept(LicenseVisitor<T> visitor);

    EnumSet<Edition> getEditions();

    /**
     * Tells whether this license is good for enterprise edition features.
     *
     * @return true if this license is good for enterprise edition.
     */
    default boolean isEnterprise () {
        return getEdition() == Edition.ENTERPRISE;
    }

    /**
     * Tells whether this license is good for Pro edition features.
     *
     * @return true if this is a professional license.
     */
    default boolean isPro () {
        return getEdition() == Edition.PRO;
    }

    /**
     * Tells whether this license is being used for the core app edition.
     *
     * @return true if this is a core license.
     */
    default boolean isCore () {
        return getEdition() == Edition.CORE;
    }

    /**
     * Licenses with no editions report CORE, so isCore is true for an empty edition set.
     */
    default Edition getEdition() {
        return (Edition) EditionUtils.highestEdition(getEditions()).orElse(Edition.CORE);
    }

    /**
     * Only NoLicense overrides this to true.
     */
    default boolean isNone() {return false;}

    default boolean isRegistered() {return false;}

    /**
     * Commercial use needs a license in force that is a trial or a registered license not limited
     * to non-commercial use.
     */
    default boolean isCommercial() {
        return getStatus().isActive() && !isLocked() && (isTrial() || isRegistered());
    }

    /**
     * Kerberos and LDAP connections need a license in force whose edition has that feature.
     */
    default boolean allowsExternalAuth() {
        return getStatus().isActive() && getEdition().hasFeature(StudioFeature.KERBEROS_AND_LDAP_AUTH);
    }

    LicenseStatus getStatus();
}
