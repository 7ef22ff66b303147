/*
 * Holds one notification's fixed kind and text, both required non-null, plus the package-visible
 * severity, license version and suppression flags that NotificationBuilder sets after
 * construction.
 */
package t3.dataman.notification;

import com.google.common.base.Preconditions;

import t3.common.license.Version;
import app.utils.AppSupport;

public class Notification {
	private final NotificationKind kind;
	private final String message;
	Severity severity = Severity.INFO;
	/**
	 * Read from the running license at construction; the bar honours a saved dismissal only while
	 * this version is equal.
	 */
	Version license = AppSupport.getLicenseInfo();
	boolean dontShowAgainOffered = false;
	public boolean silent = false;

	Notification(NotificationKind kind, String message) {
		Preconditions.checkNotNull(kind);
		Preconditions.checkNotNull(message);
		this.kind = kind;
		this.message = message;
	}

	public Severity getSeverity() {
		return severity;
	}

	public Version getLicense() {
		return license;
	}

	public NotificationKind getKind() {
		return kind;
	}

	public String getMessage() {
		return message;
	}

	public boolean isDontShowAgainOffered() {
		return dontShowAgainOffered;
	}

	public boolean isSilent() {
		return silent;
	}

}
