/*
 * Thread subclass that adds no behaviour to Thread.
 */
package com.mirono.playback.base;

public class BaseThread extends Thread {

	@Override
	public void run() {

		super.run();

	}

}
