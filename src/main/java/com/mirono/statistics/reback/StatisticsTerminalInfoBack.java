/*
 * A one-method callback that receives the report outcome as a status string.
 */
package com.mirono.statistics.reback;

/**
 * Hears how a terminal-info report ended: "0" when the server accepted it, "1" otherwise.
 */
public interface StatisticsTerminalInfoBack {
	public void reBack(String status);
}
