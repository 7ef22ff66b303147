package app.utils.connman;

import java.util.List;

import t3.common.license.License;

/** A ConnectionRestrictions implementation that can never be used */
public class NullConnection extends ConnectionRestrictions {
	/**
	 * The class holds no state, so one shared instance is enough. Every query answers false or 0,
	 * and every setter is ignored.
	 */
	public static final ConnectionRestrictions INSTANCE = new NullConnection();

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public void setEnabledState(boolean enabled) {
		// NOOP
	}

	@Override
	public boolean canHandle(ConnectionBase connection) {
		return false;
	}

	@Override
	public int getPriority(ConnectionBase connection) {
		return 0;
	}

	@Override
	public void setItems(List list) {
		// NOOP
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void onEvent(License license) {
		// NOOP
	}

}
