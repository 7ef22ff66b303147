/*
 * Classifies the running platform from the os.name system property and caches the result in a
 * static field on first use. The isWindows, isMac, isLinux and isOther helpers all compare against
 * that cached value.
 */
package app.utils;

import java.lang.management.ManagementFactory;

/**
 * Simple constants for operating system detection.
 */
public enum OperatingSystem {
	WINDOWS,
	MAC,
	LINUX,
	OTHER;
	
	private static OperatingSystem operatingSystem;
	
	public static OperatingSystem get() {
		if (operatingSystem == null) {
			// When the property is missing it defaults to "generic", which matches no test and
			// becomes OTHER.
			String os = System.getProperty("os.name", "generic").toLowerCase();
			// Mac is tested before Windows because "darwin" contains "win".
			if ((os.indexOf("mac") >= 0) || (os.indexOf("darwin") >= 0)) {
				operatingSystem = MAC;
			} else if (os.indexOf("win") >= 0) {
				operatingSystem = WINDOWS;
			} else if (os.indexOf("nux") >= 0) {
				operatingSystem = LINUX;
			} else {
				operatingSystem = OTHER;
			}
		}
		return (operatingSystem);
	}

	public static boolean isWindows() {
		return (WINDOWS.equals(get()));
	}

	public static boolean isMac() {
		return (MAC.equals(get()));
	}

	public static boolean isLinux() {
		return (LINUX.equals(get()));
	}

	public static boolean isOther() {
		return (OTHER.equals(get()));
	}
	
	public static String getFullName() {
		return (System.getProperty("os.name"));
	}
	
	/**
	 * Scans the JVM's input arguments for a -javaagent flag whose text contains "idea".
	 */
	public static boolean isDevEnvironment() {
		return ManagementFactory
			.getRuntimeMXBean()
			.getInputArguments()
			.stream()
			.anyMatch(arg -> arg.startsWith("-javaagent") && arg.contains("idea"));
	}

	public static boolean isHighSierra() {
		return isMac() && System.getProperties().get("os.version").toString().contains("10.13");
	}
}
