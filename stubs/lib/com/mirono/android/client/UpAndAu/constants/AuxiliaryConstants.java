// Stand-in for the upgrade library's constants (the real UpAndAu jar is not available here).
package com.mirono.android.client.UpAndAu.constants;

public class AuxiliaryConstants {
	/** Whether the library measures the proxy's speed before a check; this stand-in never does. */
	public static boolean isCheckProxySpeed = true;
}
