// Stand-in for a device vendor's library that reads the box's hid (not available here): it gives
// the device's serial as the hid.
package com.mirono.util.device;

import android.os.Build;

public class LetongUtil {

	public static String getLetongHid() {
		return Build.SERIAL;
	}
}
