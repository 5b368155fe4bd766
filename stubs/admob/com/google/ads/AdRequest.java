/*
 * Stand-in for the old AdMob SDK's ad request, which is an outside ad service and not rebuilt
 * here: test devices only matter to the real service, so it takes them and does nothing.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Ignored here; the AdMob SDK adds the device to the request.
	 */
	public void addTestDevice(String device) {
	}
}
