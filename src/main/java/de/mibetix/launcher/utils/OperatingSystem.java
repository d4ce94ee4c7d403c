package de.mibetix.launcher.utils;

/**
 * The operating system families the launcher tells apart.
 */
public enum OperatingSystem {

	MAC, LINUX, WINDOWS;

	/**
	 * Read from the os.name property; any system that is neither macOS nor Windows counts as
	 * LINUX.
	 */
	public static OperatingSystem getOperatingSystem() {
		String name = System.getProperty("os.name", "").toLowerCase();
		if (name.startsWith("mac")) {
			return MAC;
		}
		if (name.startsWith("windows")) {
			return WINDOWS;
		}
		return LINUX;
	}

}
