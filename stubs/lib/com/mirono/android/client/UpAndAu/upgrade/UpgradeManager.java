// Stand-in for the upgrade library's installer (the real UpAndAu jar is not available here):
// it hands the package to the system installer.
package com.mirono.android.client.UpAndAu.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UpgradeManager {

	private static final UpgradeManager instance = new UpgradeManager();

	public static UpgradeManager GetInstance() {
		return instance;
	}

	public void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
