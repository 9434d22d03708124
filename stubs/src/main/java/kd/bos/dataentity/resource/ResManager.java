/*
 * Stand-in for the platform's resource manager, which is outside code not available here. No
 * translations exist, so the default-language text a caller passes is returned, formatted with
 * its arguments.
 */
package kd.bos.dataentity.resource;

public class ResManager {

	/**
	 * Returns the given text formatted with args; resource ID and system type name a translation
	 * that this stand-in does not hold.
	 */
	public static String loadKDString(String text, String resourceID, String systemType, Object... args) {
		return String.format(text, args);
	}
}
