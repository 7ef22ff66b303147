/*
 * Lists the supported server versions, each with display text, a version string and a stored
 * property string, and maps stored or displayed values back to a constant, falling back to AUTO.
 */
package t3.utils.settings;

import com.google.common.base.Strings;

public enum ServerVersion
{
	AUTO("Autodetect version", null, "AUTO"),
	V34("3.4.x or later", "version 3.4"),
	V32("3.2.x", "version 3.2"),
	V30("3.0.x", "version 3.0"),
	V26("2.6.x", "version 2.6");

	private final String userString;
	private final String versionString;
	private final String propertyString;

	/**
	 * The property string defaults to the version string.
	 */
	ServerVersion(String userString, String versionString) {
		this(userString, versionString, versionString);
	}
	ServerVersion(String userString, String versionString, String propertyString) {
		this.userString = userString;
		this.versionString = versionString;
		this.propertyString = propertyString;
	}

	public String getUserString() {
		return userString;
	}
	public String getVersionString() {
		return versionString;
	}
	String getPropertyString() { return propertyString; }

	public static ServerVersion fromPropertyString(String value) {
		if (Strings.isNullOrEmpty(value)) {
			return AUTO;
		}
		for (ServerVersion v : values()) {
			// Matches by prefix in declaration order, skipping AUTO, whose version string is null;
			// "version 3.2.1" yields V32, and anything unmatched, including "AUTO", yields AUTO.
			if (v != AUTO && value.startsWith(v.getPropertyString())) {
				return v;
			}
		}
		return AUTO;
	}
	public static ServerVersion fromUserString(String value) {
		if (Strings.isNullOrEmpty(value)) {
			return AUTO;
		}
		for (ServerVersion v : values()) {
			// Exact match only, so "3.2.x" gives V32 but "3.2" falls through to AUTO.
			if (v.getUserString().equals(value)) {
				return v;
			}
		}
		return AUTO;
	}
}
