/*
 * Answers the ConnectionRestrictions contract with fixed values: a limit of zero, never licensed,
 * never blocked, full or over the limit, and index zero. Its setters and list update change
 * nothing. Callers share the single INSTANCE, since it holds no fields.
 */
package app.utils.connman;

import java.util.List;

import t3.common.license.License;

/** A ConnectionRestrictions implementation that can never be used */
public class NullConnection extends ConnectionRestrictions {
	public static final ConnectionRestrictions INSTANCE = new NullConnection();

	@Override
	public int getLimit() {
		return 0;
	}

	@Override
	public boolean isLicensed() {
		return false;
	}

	@Override
	public boolean shouldNotifyRestrictions() {
		return false;
	}

	@Override
	public void setNotifyRestrictions(boolean enabled) {
		// NOOP
	}

	@Override
	public boolean isBlocked(ConnectionBase connection) {
		return false;
	}

	@Override
	public int getIndex(ConnectionBase connection) {
		return 0;
	}

	@Override
	public void updateItems(List<MongoConnectionInfo> list) {
		// NOOP
	}

	@Override
	public boolean isFull() {
		return false;
	}

	@Override
	public boolean exceedsLimit() {
		return false;
	}

	@Override
	public void setLicense(License license) {
		// NOOP
	}

}
