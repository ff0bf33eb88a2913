// Stand-in for the platform's licence check. It always refuses: no setting, date or key makes it
// grant anything.
package com.ixbeto.license.util;

public class LicenseGezUtils {

	/** Is the named module licensed? Never. */
	public static boolean isInLicense(String module) {
		return false;
	}

	/** Is function funcID licensed? Never. */
	public static boolean checkFunction(byte funcID) {
		return false;
	}
}
