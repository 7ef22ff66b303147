/*
 * Queries for license expiry and license-group membership.
 */
package t3.common.license;

public interface LicenseChecker {

    boolean isExpired();

    boolean isGroupValid();

    LicenseGroup getGroup();
}
