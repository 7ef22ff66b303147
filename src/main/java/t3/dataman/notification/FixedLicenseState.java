/*
 * Answers license checks with fixed values (expired, group invalid, GROUP_A), so the trial samples
 * always append the non-commercial link.
 */
package t3.dataman.notification;

import t3.common.license.LicenseChecker;
import t3.common.license.LicenseGroup;

final class FixedLicenseState implements LicenseChecker {
	@Override
	public boolean isExpired() {
		return true;
	}

	@Override
	public boolean isGroupValid() {
		return false;
	}

	@Override
	public LicenseGroup getGroup() {
		return LicenseGroup.GROUP_A;
	}

}
