// Stand-in for the native process library MironoGLib (its .so is not available here): it starts,
// finds and kills real processes of this machine by their executable's name.
package com.vooleglib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MironoGLib {

	/** Starts the executable at path in the background, marking it executable first. */
	public static void execute(String path) {
		try {
			new File(path).setExecutable(true, false);
			new ProcessBuilder(path).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The pid of a running process whose command line names the executable, or -1. */
	public static int isExeRunning(String name) {
		File[] entries = new File("/proc").listFiles();
		if (entries == null) {
			return -1;
		}
		for (File entry : entries) {
			if (!entry.getName().matches("\\d+")) {
				continue;
			}
			try {
				String cmdline = new String(Files.readAllBytes(Paths.get(entry.getPath(), "cmdline")), "UTF-8");
				for (String arg : cmdline.split("\0")) {
					if (!arg.startsWith("-") && new File(arg).getName().equals(name)) {
						return Integer.parseInt(entry.getName());
					}
				}
			} catch (Exception e) {
				// the process ended while it was read
			}
		}
		return -1;
	}

	/** Asks the named process to end (SIGTERM). */
	public static void killExe(String name) {
		killExeBySig(name, 15);
	}

	public static void killExeBySig(String name, int sig) {
		int pid = isExeRunning(name);
		if (pid > 0) {
			try {
				new ProcessBuilder("kill", "-" + sig, String.valueOf(pid)).start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
